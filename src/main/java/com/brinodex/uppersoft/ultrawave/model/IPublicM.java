package com.brinodex.uppersoft.ultrawave.model;

public interface IPublicM {
	/** Margins of the plot in the drawing panel, in pixels: left, top, right, bottom. */
	int[] drawRec = { 60, 20, 20, 30 };
}

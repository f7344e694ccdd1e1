package com.brinodex.uppersoft.ultrawave.manipulate.tree;

/**
 * The shape of the chosen function, for the generator window's preview.
 */
public class WaveForm {
	public int[] points = new int[0];
}

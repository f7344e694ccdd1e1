package com.brinodex.vds.ball.select;

/**
 * The ball's axes and its tap; the names are the labels that the settings show.
 */
public enum Vec {
	X, Y, Z;
}

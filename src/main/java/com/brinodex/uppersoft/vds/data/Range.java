package com.brinodex.uppersoft.vds.data;

/**
 * The limits of a value, left the lower and right the upper one.
 */
public class Range {
	public int left, right;

	public Range(int left, int right) {
		this.left = left;
		this.right = right;
	}
}

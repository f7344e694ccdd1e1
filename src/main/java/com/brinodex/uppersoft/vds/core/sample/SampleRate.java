/*
 * Names the sample rates; SAMPLE_100M is its one constant.
 */
package com.brinodex.uppersoft.vds.core.sample;

public enum SampleRate {
	SAMPLE_100M;

}

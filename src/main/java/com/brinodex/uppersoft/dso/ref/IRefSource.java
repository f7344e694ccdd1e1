package com.brinodex.uppersoft.dso.ref;

import java.nio.ByteBuffer;

/**
 * A channel whose screen may become a reference waveform.
 */
public interface IRefSource {
	/** The screen's ADC values, null before any. */
	ByteBuffer getADC_Buffer();

	int getVoltbaseIndex();

	int getPos0ForADC();
}

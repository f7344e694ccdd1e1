package com.brinodex.uppersoft.dso.function.ref;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A waveform kept for comparison, drawn beside the channels.
 */
public interface IReferenceWaveForm {
	/** r is the grid of 10 by 8 divisions. */
	void paint(Graphics2D g, Rectangle r);
}

package com.brinodex.uppersoft.dso.ref;

import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.wf.WaveForm;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A channel's screen as it was: its ADC values, volt base and zero position. Its file: "SPBREF",
 * then little-endian ints volt base index, zero position and count, then the values.
 */
public class RefWaveForm implements IReferenceWaveForm {
	public static final String HEAD = "SPBREF";
	public static final Color COLOR = Color.WHITE;

	protected int vbIdx, pos0;
	protected byte[] adc;

	public void paint(Graphics2D g, Rectangle r) {
		g.setColor(COLOR);
		WaveForm.paintTrace(g, r, ByteBuffer.wrap(adc), r.y + r.height / 2 - pos0, false);
	}

	public void save(File f) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(HEAD.length() + 12 + adc.length).order(ByteOrder.LITTLE_ENDIAN);
		bb.put(HEAD.getBytes("ASCII"));
		bb.putInt(vbIdx);
		bb.putInt(pos0);
		bb.putInt(adc.length);
		bb.put(adc);
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(bb.array());
		} finally {
			out.close();
		}
	}
}

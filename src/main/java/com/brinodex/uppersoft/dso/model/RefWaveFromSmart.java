/*
 * Builds a reference waveform either from a live channel's ADC buffer or from a file. The file
 * holds a head, a volt-base index, a zero position and a sample count, followed by the samples.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import com.brinodex.uppersoft.vds.core.data.CByteArrayInputStream;

import java.io.File;
import java.nio.ByteBuffer;

public class RefWaveFromSmart extends RefWaveForm {
	public RefWaveFromSmart() {
	}

	/**
	 * Null when the channel shows nothing yet.
	 */
	public RefWaveForm createFromWF(ControlManager cm, IRefSource src, WaveFormManager wfm) {
		ByteBuffer bb = src.getADC_Buffer();
		if (bb == null)
			return null;
		adc = new byte[bb.remaining()];
		// duplicate() copies the samples without moving the source buffer's own position.
		bb.duplicate().get(adc);
		vbIdx = src.getVoltbaseIndex();
		pos0 = src.getPos0ForADC();
		return this;
	}

	/**
	 * Null when f is no reference waveform file.
	 */
	public RefWaveForm loadFromFile(File f, ControlManager cm) {
		CByteArrayInputStream ba = new CByteArrayInputStream(f);
		byte[] head = new byte[HEAD.length()];
		ba.get(head, 0, head.length);
		vbIdx = ba.nextInt();
		pos0 = ba.nextInt();
		int n = ba.nextInt();
		// Rejects a wrong head, fewer than 2 samples, or a count larger than the bytes left after
		// the three ints.
		if (!HEAD.equals(new String(head)) || n < 2 || n > ba.available()) {
			ba.dispose();
			return null;
		}
		adc = new byte[n];
		ba.get(adc, 0, n);
		ba.dispose();
		return this;
	}
}

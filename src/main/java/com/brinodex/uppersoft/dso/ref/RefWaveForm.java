package com.brinodex.uppersoft.dso.ref;

import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.model.machine.AbsMacType;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;
import com.brinodex.uppersoft.vds.core.rt.WFDrawRTUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * A channel's screen as it was: its ADC values, volt base and zero position. Its file: "SPBREF",
 * then little-endian ints volt base index, zero position and count, then the values.
 */
public class RefWaveForm implements IReferenceWaveForm {
	public static final String HEAD = "SPBREF";
	public static final Color COLOR = Color.WHITE;

	protected int vbIdx, pos0;
	protected byte[] adc;

	/**
	 * By the model's painter, as the channel was drawn: the values over the width of r, zero
	 * pos0 pixels over its middle.
	 */
	public void paint(Graphics2D g, Rectangle r) {
		int mid = r.y + r.height / 2 - pos0;
		IntBuffer ib = IntBuffer.allocate(adc.length);
		for (byte v : adc)
			ib.put(mid - (int) Math.round(v * (double) r.height / WaveForm.ADC_PER_DIV / MainWindow.DIVS_Y));
		ib.flip();
		g.setColor(COLOR);
		g.setClip(r);
		IPaintOne po = ((AbsMacType) Platform.getControlManager().getMachine()).getPaintOne();
		po.paintRef(g, WFDrawRTUtil.getDrawModeFromLength(adc.length), r.x, true, r.y, r.height, false, ib, -1, 0, 0);
		g.setClip(null);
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

package com.brinodex.uppersoft.dso.wf;

import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.model.machine.AbsMacType;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.paint.IPaintOne;
import com.brinodex.uppersoft.vds.core.rt.WFDrawRTUtil;
import com.brinodex.uppersoft.vds.core.wf.WaveFormInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * One channel on the screen: its zero mark on the left edge and its trace, drawn by the model's
 * painter from the ADC bytes of the latest frame (signed, 25 counts a division).
 */
public class WaveForm implements IRefSource {
	public static final int ADC_PER_DIV = 25;
	public static final Color[] COLORS = { Color.YELLOW, Color.CYAN, Color.MAGENTA, new Color(0x3399ff) };

	public WaveFormInfo wfi;
	protected DataHouse dh;
	private ByteBuffer adc;

	public WaveForm(DataHouse dh, WaveFormInfo wfi) {
		this.dh = dh;
		this.wfi = wfi;
	}

	public int getPos0ForADC() {
		return wfi.ci.getPos0();
	}

	public int getVoltbaseIndex() {
		return wfi.ci.getVoltbaseIndex();
	}

	public ByteBuffer getADC_Buffer() {
		return adc;
	}

	public void setADC_Buffer(ByteBuffer bb) {
		adc = bb;
	}

	public Color getColor() {
		return COLORS[wfi.ci.getNumber() % COLORS.length];
	}

	/**
	 * r is the grid of 10 by 8 divisions; pos0 counts pixels up from its middle.
	 */
	public void paint(Graphics2D g, Rectangle r) {
		ChannelInfo ci = wfi.ci;
		if (!ci.isOn())
			return;
		g.setColor(getColor());
		int y0 = r.y + r.height / 2 - ci.getPos0();
		g.fill(new Polygon(new int[] { r.x - 10, r.x - 2, r.x - 10 }, new int[] { y0 - 5, y0, y0 + 5 }, 3));
		ByteBuffer bb = adc;
		if (bb == null)
			return;
		int p = bb.position(), n = bb.limit() - p;
		if (n < 2)
			return;
		double py = r.height / (double) MainWindow.DIVS_Y / ADC_PER_DIV;
		IntBuffer ib = IntBuffer.allocate(n);
		for (int i = 0; i < n; i++) {
			int v = bb.get(p + i);
			ib.put(y0 - (int) Math.round((ci.isInverse() ? -v : v) * py));
		}
		ib.flip();
		g.setClip(r);
		IPaintOne po = ((AbsMacType) dh.controlManager.getMachine()).getPaintOne();
		po.paintONE(g, WFDrawRTUtil.getDrawModeFromLength(n), r.x, true, r.y, r.height, false,
				new WFTimeScopeContext(), ib, -1);
		g.setClip(null);
	}
}

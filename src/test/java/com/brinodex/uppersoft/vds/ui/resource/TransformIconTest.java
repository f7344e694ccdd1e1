/*
 * Checks that TransformIcon draws its source at twice its size, moved by its own offsets from the
 * paint point, and leaves every other pixel untouched.
 */
package com.brinodex.uppersoft.vds.ui.resource;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class TransformIconTest {

	@Test
	public void paintsScaledAndMoved() {
		BufferedImage src = new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = src.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 20);
		g.dispose();
		TransformIcon icon = new TransformIcon(src, 2, 3, 4);
		assertEquals(20, icon.getIconWidth());
		assertEquals(40, icon.getIconHeight());

		BufferedImage dst = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		g = dst.getGraphics();
		icon.paintIcon(null, g, 1, 1);
		g.dispose();
		int red = Color.RED.getRGB(), black = Color.BLACK.getRGB();
		// Painted at (1, 1) with offsets 3 and 4, the 20 by 40 red block spans x 4 to 23 and y 5
		// to 44; each black probe sits one pixel past an edge.
		assertEquals(red, dst.getRGB(4, 5));
		assertEquals(red, dst.getRGB(23, 44));
		assertEquals(black, dst.getRGB(3, 5));
		assertEquals(black, dst.getRGB(24, 44));
		assertEquals(black, dst.getRGB(23, 45));
	}
}

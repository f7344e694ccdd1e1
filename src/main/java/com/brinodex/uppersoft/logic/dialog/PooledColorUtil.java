/*
 * Holds a Device and offers a color picker plus one held Color. getPooledColorForRGB hands the
 * previous Color to DisposeUtil.tryDispose before creating the next one, so each call replaces the
 * held Color.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.utils.DisposeUtil;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;

public class PooledColorUtil {
	private Device dev;

	public PooledColorUtil(Device dev) {
		super();
		this.dev = dev;
	}

	/**
	 * 
	 * @param shell
	 * @param aRgb
	 * @return old RGB if no new choice
	 */
	public RGB openColorDialog(Shell shell, RGB aRgb) {
		ColorDialog cd = new ColorDialog(shell);
		cd.setRGB(aRgb);
		RGB rgb = cd.open();
		if (rgb == null) {
			// On cancel, the caller's RGB comes back unchanged, so the result is never null unless
			// aRgb was.
			return aRgb;
		} else {
			return rgb;
		}
	}

	private Color pooledColor;

	public Color getPooledColorForRGB(RGB rgb) {
		dispose();
		pooledColor = new Color(dev, rgb);
		return pooledColor;
	}

	public RGB getRGB() {
		// Requires an earlier getPooledColorForRGB call; otherwise pooledColor is null here.
		return pooledColor.getRGB();
	}

	public void dispose() {
		DisposeUtil.tryDispose(pooledColor);
	}

}

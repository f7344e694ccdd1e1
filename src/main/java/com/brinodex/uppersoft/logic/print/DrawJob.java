package com.brinodex.uppersoft.logic.print;

import com.brinodex.uppersoft.common.aspect.Disposable;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Screen snapshot of the main pane for printing. It owns an Image that dispose must release.
 */
public class DrawJob implements Disposable {
	public static final int NoBGPrint = 0;
	public static final int BGPrint = 1;

	private Image image;
	private Composite mainCom;
	protected Point size;
	private Display display = Display.getDefault();

	/** For a job that draws the chart itself at the given size, with no snapshot. */
	protected DrawJob(Point size) {
		this.size = size;
	}

	public DrawJob() {
		Rectangle r = display.getClientArea();

		mainCom = Platform.getPlatform().getSinglePane().getMainCom();

		// Sized to the whole display so any pane size fits.
		image = new Image(display, r.width, r.height);

		updateImage();
	}

	public void updateImage() {

		Rectangle r = display.getClientArea();

		// copyArea reads what is on screen, so the shell is brought to the front first.
		mainCom.getShell().setActive();
		GC gc = new GC(mainCom);

		Rectangle imgr = image.getBounds();
		// The image only grows, never shrinks. For example, going from 1280x1024 to 1920x1080
		// recreates it.
		if (r.width > imgr.width || r.height > imgr.height) {
			System.err.println("recreate image!");
			DisposeUtil.tryDispose(image);
			image = new Image(display, r.width, r.height);
		}
		gc.copyArea(image, 0, 0);

		// Records the pane size. drawSelf draws only that part of the larger image, so only the
		// pane is printed.
		size = mainCom.getSize();

		gc.dispose();
	}

	/** Within r, the background bg turns white and white, the traces' default, turns bg. */
	public void whiten(Rectangle r, RGB bg) {
		ImageData d = image.getImageData();
		int white = d.palette.getPixel(ImageShop.RGB_WHITE), back = d.palette.getPixel(bg);
		for (int x = r.x; x < r.x + r.width; x++)
			for (int y = r.y; y < r.y + r.height; y++) {
				int p = d.getPixel(x, y);
				d.setPixel(x, y, p == back ? white : p == white ? back : p);
			}
		DisposeUtil.tryDispose(image);
		image = new Image(display, d);
	}

	@Override
	public void dispose() {
		DisposeUtil.tryDispose(image);
	}

	public void draw(GC gc, Transform transform, Rectangle clientRect) {

		scaleDraw(gc, transform, clientRect);

		drawSelf(gc, transform);

	}

	/**
	 * Only shrinks, never enlarges, keeping the aspect ratio. Example: pane 1000x800 on a 500x600
	 * area gives 0.5 and 0.75, so 0.5 is used.
	 */
	private void scaleDraw(GC gc, Transform transform, Rectangle clientRect) {
		int w = size.x;
		int h = size.y;

		double scaleX = ((double) clientRect.width) / w;
		double scaleY = ((double) clientRect.height) / h;

		double scale = 1.0;
		if (scaleX < 1.0 || scaleY < 1.0) {
			scale = scaleX < scaleY ? scaleX : scaleY;
		}
		transform.scale((float) scale, (float) scale);

		gc.setTransform(transform);
	}

	public void drawSelf(GC gc, Transform transform) {
		// the pane part of the image, not a clipping: GTK limits that to the page in dots, which a
		// printer's transform in points misses
		gc.drawImage(image, 0, 0, size.x, size.y, 0, 0, size.x, size.y);
	}

}

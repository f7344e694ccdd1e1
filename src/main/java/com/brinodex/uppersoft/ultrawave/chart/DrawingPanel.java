package com.brinodex.uppersoft.ultrawave.chart;

import com.brinodex.uppersoft.common.aspect.Disposable;
import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.model.IPublicM;
import com.brinodex.uppersoft.ultrawave.operation.Operation;
import com.brinodex.uppersoft.ultrawave.operation.PointOP;
import com.brinodex.uppersoft.ultrawave.pref.PropertiesItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class DrawingPanel implements PaintListener, Disposable,Localizable {

	private BackgroundDraw background;
	private MarkDraw markDraw2D;
	private Composite mainCom;
	private WaveForm wf;
	

	private int left = IPublicM.drawRec[0];
	private int top = IPublicM.drawRec[1];
	private int right = IPublicM.drawRec[2];
	private int botton = IPublicM.drawRec[3];
	
	private Stack<Operation> redo = new Stack<Operation>();
	private Stack<Operation> undo = new Stack<Operation>();
	
	/**需要乘以横坐标的系数*/
	private double xpp;
	/**需要乘以纵坐标的系数*/
	private double ypp;

	private int editMode = -1;
	public BackgroundDraw getBackgroundDraw() {
		return background;
	}

	public MarkDraw getMarkDraw() {
		return markDraw2D;
	}

	public Composite getComposite() {
		return mainCom;
	}

	public void setCursor(Cursor cursor){
		mainCom.setCursor(cursor);
	}
	
	
	private Point lastSize = new Point(0, 0);
	private Point size = new Point(0, 0);

	public Point getLastSize() {
		return lastSize;
	}

	public Point getSize() {
		return size;
	}

	protected static WaveFormCurveRenderer dfrender = new WaveFormCurveRenderer();
	public WaveFormCurveRenderer getDefaultRenderer(){
		return dfrender;
	}
	
	public DrawingPanel(Composite com) {
		mainCom = com;
		background = new BackgroundDraw(this);
		markDraw2D = new MarkDraw(this);

		ad = new DrawingPanelMouseAdapter(this);
		com.addMouseListener(ad);
		com.addMouseMoveListener(ad);
		
		com.addPaintListener(this);
	}

	public void updateBound() {
		// A zero width or height leaves the child drawers on their previous bounds.
		lastSize = size;
		size = mainCom.getSize();
		if (size.x == 0 || size.y == 0)
			return;
		background.updateBound(size);
		markDraw2D.updateBound(size);
	}

	public GraphicContext getGraphicContext(GC gc) {
		GraphicContext gx = new GraphicContext();
		gx.gc = gc;
		Point sz = getSize();
		gx.r.x = left;
		gx.r.y = top;
		gx.r.width = sz.x - left - right;
		gx.r.height = sz.y - top - botton;
		if (wf != null) {
			gx.linevisible= isLineVisible;
			int max = wf.getLimitMax() - wf.getLimitMin();

			int num = wf.getLimitNum();
			// Scale factors, so the first sample sits on the left margin and the last on the
			// right (unzoomed). Width 600 and 301 samples give xpp 2.0; height 400 with limits
			// 0..20000 gives ypp 0.02 pixels per count. Each zoom step doubles xpp.
			xpp = gx.r.width * zoom / (num - 1.0);
			System.out.println("xpp:"+xpp);
			ypp = gx.r.height / 1.0 / max;

		}
		return gx;
	}

	public void paintControl(PaintEvent e) {
		GC gc = e.gc;

		// With buffering off only the background is painted, with no marks.
		if (enablebuf) {
			drawingPaint(gc);
		} else {
			GraphicContext gx = getGraphicContext(gc);
			background.draw(gx);
		}
	}

	public void drawingPaint(GC gc) {
		GraphicContext gx = getGraphicContext(gc);
		background.draw(gx);
		
		markDraw2D.draw(gx);
	}

	public void drawingPrint(GC gc) {
		GraphicContext gx = getGraphicContext(gc);
		RGB bgrgb = background.getBackgroundRGB();
		// Printing draws on a white background, then restores the previous colour and rebuilds the
		// cached image for the screen.
		background.setBackgroundRGB(PropertiesItem.RGB_WHITE);
		background.updateBgImg();
		background.draw(gx);
		background.setBackgroundRGB(bgrgb);
		background.updateBgImg();
	}

	public void delegateDraw(GC gc) {
		if (!enablebuf)
			return;

		// The context is built before the null check, which also refreshes xpp and ypp.
		GraphicContext gx = getGraphicContext(gc);

		if (wf == null)
			return;
		int max = wf.getLimitMax();
		int min = wf.getLimitMin();
		int limitNum = wf.getRealLinitNum() - 1;
		int num = wf.getNum();

		background.drawLable(gx, limitNum, max - min);

		int[] adc = wf.getIntADCollection();
		List<Point> points = new ArrayList<Point>();
		Point t = new Point(0, 0);
		// Above 20,000,000 samples the data is reduced to 1000 columns. The first num % 1000
		// columns take pac + 1 samples and the rest take pac, so every sample is read once. For
		// 20,000,500 samples, 500 columns of 20,001 plus 500 of 20,000 cover them all. The x
		// position uses the column index 0..999.
		if (num > 20000000) {
			// reduce to 1000 columns, each drawn as its max and min
			int id;

			int pac = num / 1000;

			int extra = num % 1000;
			int pointer = 0;
			for (int i = 0; i < extra; i++) {
				getPointMaxAndMin(pointer, pac+1, adc, t);
				id = i;
				points.add(getPiexl(id, t.x));
				points.add(getPiexl(id, t.y));
				pointer += pac+1;
			}
			for (int i = extra; i < 1000; i++) {
				getPointMaxAndMin(pointer, pac, adc, t);
				id = i;
				points.add(getPiexl(id, t.x));
				points.add(getPiexl(id, t.y));
				pointer += pac;
			}
		} else {

			for (int i = 0; i < num; i++) {
				t = getPiexl(i, adc[i]);
				points.add(t);
				// When a sample is wider than a pixel, a second point at the same y holds the
				// level until the next sample, drawing a step in line view. It is skipped for the
				// last sample so the line stops at the right edge.
				if (xpp > 1 && i<num-1 && isLineVisible){
					points.add(new Point((int)(t.x + xpp), t.y));
				}
			}
		}

		if(points.isEmpty()) return;
		
		new WaveFormCurveRenderer(). draw(points, gx);
	}

	private void getPointMaxAndMin(int start, int pac, int[] adc, Point p) {
		// p.x receives the maximum and p.y the minimum of adc[start .. start + pac - 1]. pac must
		// be at least 1.
		p.x = p.y = adc[start];
		for (int j = 1; j < pac; j++) {
			if (adc[start+j] > p.x)
				p.x = adc[start+j];
			if (adc[start+j] < p.y)
				p.y = adc[start+j];
		}
	}

	private boolean dragging = false;
	private boolean dragMark = false;
	private boolean enablebuf = true;
	private DrawingPanelMouseAdapter ad;
	public void syncSetEnablebuf(boolean e){
		
	}
	
	public void setEnablebuf(boolean e) {
		if(mainCom.isDisposed()) return;
		
		if (enablebuf != e) {
			enablebuf = e;
			background.updateBgImg();
		}
	}

	public boolean isEnablebuf() {
		return enablebuf;
	}

	public void setDragging(boolean d) {
		if (!enablebuf)
			return;
		if (d != dragging) {
			dragging = d;
			background.updateBgImg();
		}
	}

	public boolean isDragging() {
		return dragging;
	}

	public void setDragMark(boolean d) {
		if (!enablebuf)
			return;
		if (d != dragMark) {
			dragMark = d;
			background.updateBgImg();
		}
	}

	public boolean isDragMark() {
		return dragMark;
	}

	public void redraw(boolean update) {
		if (update) {
			background.updateBgImg();
		}
		mainCom.redraw();
	}

	
	public void redraw() {
		// While dragging, the cached background is reused instead of being rebuilt on every
		// repaint.
		redraw(!dragging&&!dragMark);
	}

	public void dispose() {
		background.dispose();
		markDraw2D.dispose();
	}

	public void localize() {

	}

	public void setWaveForm(WaveForm waveForm) {
		if (waveForm == null)
			return;
		wf = waveForm;
		
		// A new waveform drops the line anchor and both histories, so undo never replays
		// operations made on the previous waveform. A null argument is ignored and the current
		// waveform is kept.
		ad.clearAction();
		
		
		redo.clear();
		undo.clear();
		
		redraw();
	}

	public WaveForm getWaveForm() {
		return wf;
	}

	public WaveFormCurveRenderer getWaveFormCurve() {
		return null;
	}

	/**
	 * The when after modify point and you do somethingElse,please call this
	 * first.
	 * 
	 * @param op
	 */
	public void update(Operation op) {
		// A new edit discards the redo branch.
		undo.push(op);
		redo.clear();
	}

	public boolean undo() {
		if (undo.isEmpty()){ 
			return false;
		}
		Operation op = undo.pop();
		op.undo();
		redo.add(op);
		
		redraw();
		return true;
	}

	public boolean redo() {
		if (redo.isEmpty())
			return false;
		Operation op = redo.pop();
		op.redo();
		undo.add(op);
		redraw();
		return true;
	}

	/**
	 * Use when you are in the middle of a modifing.But now ,this isn't ready.
	 * So it does nothing.
	 * 
	 * @param op
	 * @param gc
	 */
	public void update(Operation op, GC gc) {

	}
	
	/**
	 * get the mark pointe from a axis point
	 * 
	 * @param piexl
	 * @return
	 */
	public Point getPoint(int piexl) {
		// This converts the pixel x to a sample index, clamps it to the last sample, and returns
		// the on-screen position of that sample's value.
		int x = (int) ((piexl - left + xoffset) / xpp);
		int num = wf.getNum();
		int[] adc = wf.getIntADCollection();
		if (x >= num) {
			x = num - 1;
		}

		return getPiexl(x, adc[x]);
	}
	
	/**
	 * get the mark pointe from a axis point
	 * 
	 * @param piexl
	 * @return
	 */
	public Point getPoint(Point piexl) {
		return getPoint(piexl.x,piexl.y);
	}
	
	/**
	 * use the mouse's x,y position to get the Point in the wave point
	 * collection.And if can't find the point it will give you a fake point.
	 * 
	 * @param x0
	 *            of current Compisite
	 * @param y0
	 *            of current Compisite
	 */
	public Point getPoint(int x0, int y0) {
		int x = (int) Math.round((x0 - left + xoffset) / xpp);
		// This is the inverse of getPiexl(int, int), rounded to the nearest sample and value.
		int y = (int) Math.round((size.y - y0 - botton) / ypp) + wf.getLimitMin();
		return new Point(x, y);
	}

	/**
	 * get compisite point with wave(x,y)
	 */
	public Point getPiexl(int p) {
		return getPiexl(p,wf.getIntADCollection()[p]);
	}
	
	/**
	 * get compisite point with wave(x,y)
	 */
	public Point getPiexl(Point p) {
		return getPiexl(p.x,p.y);
	}
	/**
	 * get compisite point with wave(x,y)
	 * 
	 * @param x0
	 *            :0~maxnum
	 * @param y0
	 *            :-10000~10000
	 * @return the exact piexl position in Compisite
	 */
	public Point getPiexl(int x0, int y0) {

		int x = (int) Math.round(x0 * xpp) + left - xoffset;
		// Screen y grows downward, so the value is flipped: getLimitMin() lands on size.y - botton
		// and getLimitMax() on top.
		int y = size.y - (int) Math.round((y0 - wf.getLimitMin()) * ypp) - botton;

		return new Point(x, y);
	}

	public boolean isPointOut(int x, int y) {
		if (x < left || x > size.x - right) {
			return true;
		}
		// The top edge counts as outside, while the left and right edges are inside.
		if (y <= top || y > size.y - botton) {
			return true;
		}
		return false;
	}

	public void modifyPoint(Point p) {
		if(wf==null){
			return;
		}
		if(p.x>=wf.getLimitNum()){//For Point Mode
			return;
		}
		
		// Values are stored offset by 10000, so p.y = -2500 is stored as 7500. Points whose stored
		// value falls outside the waveform limits are ignored.
		int value = p.y + 10000;
		if (value> wf.getLimitMax() || value < wf.getLimitMin()) {
			return;
		} 
		
			PointOP op = new PointOP();
			op.addPoint(p.x, p.y + 10000);
			update(op);
			redraw();
	}
	
	private boolean isLineVisible = true;

	private int zoom =1;
	/** Pixels of the zoomed time axis scrolled off to the left. */
	private int xoffset;
	public void setLineVisible(boolean isLineVisible) {
		this.isLineVisible = isLineVisible;
	}
	
	public void zoomIn(int xTime){
		zoomAt(xTime, zoom * 2);
	}
	
	public void zoomOut(int xTime){
		zoomAt(xTime, Math.max(1, zoom / 2));
	}

	/** The sample under the clicked x stays there, as far as the ends of the waveform allow. */
	private void zoomAt(int xTime, int z) {
		double sample = (xTime - left + xoffset) / xpp;
		xpp = xpp * z / zoom;
		zoom = z;
		int width = size.x - left - right;
		xoffset = (int) Math.max(0, Math.min(sample * xpp - (xTime - left), width * (zoom - 1)));
		redraw();
	}
	
	public int getEditMode() {
		return editMode;
	}

	public void setEditMode(int editMode) {
		this.editMode = editMode;

		Cursor cursor;
		switch (editMode) {
		case 0: // point
		case 1: // line
			cursor = mainCom.getDisplay().getSystemCursor(SWT.CURSOR_CROSS);
			break;
		case 2: // pencil
			cursor = mainCom.getDisplay().getSystemCursor(SWT.CURSOR_HAND);
			break;
		case 3: // zoom in
			cursor = mainCom.getDisplay().getSystemCursor(SWT.CURSOR_UPARROW);
			
			break;
		case 4: // zoom out
			cursor = mainCom.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING);
			break;
		default:
			cursor = mainCom.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
			break;
		}
		setCursor(cursor);
	}

}

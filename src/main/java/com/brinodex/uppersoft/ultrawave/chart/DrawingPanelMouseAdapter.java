/*
 * Turns mouse events on the drawing panel into waveform edits chosen by the panel's edit mode:
 * point and line clicks become PointOP or LineOP records, a pencil press, drag and release builds
 * one HandOP, and zoom clicks rescale the time axis. Finished edits go to the panel's update,
 * which pushes them on the undo stack. The down flag ties mouseDown, mouseMove and mouseUp into
 * one pencil stroke, while lastPoint chains line-mode clicks until clearAction resets it.
 */
package com.brinodex.uppersoft.ultrawave.chart;

import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.operation.HandOP;
import com.brinodex.uppersoft.ultrawave.operation.LineOP;
import com.brinodex.uppersoft.ultrawave.operation.PointOP;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;

public class DrawingPanelMouseAdapter implements MouseListener,
MouseMoveListener{

	private DrawingPanel dp;
	private Point tmpPoint ;
	private Platform platform ;	
	
	private Point lastPoint;
	private HandOP op;
	private WaveForm wf;
	/**
	 * True from a pencil press inside the plot until the next release; while set, mouseMove routes
	 * to mouseDrag.
	 */
	private boolean down;
	
	public DrawingPanelMouseAdapter(DrawingPanel dp){
		this.dp =dp;
		tmpPoint= new Point(0,0);
		platform = Platform.getPlatform();
	}


	public void mouseDoubleClick(MouseEvent e) {
		platform.getActionFactory().bgColor.doSetBackground();
	}


	public void mouseUp(MouseEvent e) {
		//Hand monitor
		if(!down &&dp.getEditMode()== 2){
			return;
		}
		
		wf=dp.getWaveForm();
		if (wf == null) return ;
		
		//we can't modify point in BG; a pencil stroke still ends there.
		if (dp.isPointOut(e.x, e.y) && dp.getEditMode() != 2) {
			down = false;
			return;
		}
		
		Point p = new Point(e.x, e.y);
		
		switch (dp.getEditMode()) {
		case 0: // point
			addPointOP(p);
			break;
		case 1: // line
			if (lastPoint != null) {
				addLineOP(lastPoint, p);
			}else{
				addPointOP(p);
			}
			// Each click becomes the start of the next segment, so successive clicks form a
			// polyline.
			lastPoint = p;
			break;
		case 2: // pencil
			down = false;
			op.endOP();
			dp.update(op);
			break;
		case 3: // zoom in
			dp.zoomIn(e.x);
			break;
		case 4: // zoom out
			dp.zoomOut(e.x);
			break;

		default:
			break;
		}
	}


	/**
	 * add a PointOP to DrawingPanel,and redraw.
	 * 
	 * @param p :The mouse position
	 */
	private void addPointOP(Point p) {
		PointOP op = new PointOP();
		op.addPoint(dp.getPoint(p));
		dp.update(op);
		dp.redraw();
	}


	/**
	 * add a LineOP to DrawingPanel,and redraw
	 * 
	 * @param p1 : The previous mouse position
	 * @param p2 : The mouse position
	 */
	private void addLineOP(Point p1,Point p2) {
		Point pt1 = dp.getPoint(p1);
		Point pt2 = dp.getPoint(p2);
		// Both clicks map to the same sample, so a point at the second click is recorded instead
		// of a line.
		if(pt1.x==pt2.x){
			addPointOP(p2);
		}else{
			LineOP op = new LineOP();
			op.addLine(pt1, pt2);
			dp.update(op);
			dp.redraw();
		}
	}


	public void mouseDown(MouseEvent e) {
		if(dp.isPointOut(e.x, e.y)){
			return ;
		}
		if(dp.getEditMode()!= 2){//Drawing Mode
			return;
		}
		
		wf=dp.getWaveForm();
		if(wf==null){
			return ;
		}
		
		
		if(down) {
			return;
		}
		down =true;
		op = new HandOP();
	}


	public void mouseDrag(MouseEvent e) {
		if(dp.isPointOut(e.x, e.y)){
			return ;
		}
			Point p = new Point(e.x, e.y);
			
			// Only reached while down is set, so op holds the HandOP created in mouseDown.
			op.addPoint(p);
			dp.redraw();
	}
	
	public void mouseMoveWithoutDrag( MouseEvent e) {
		tmpPoint.x=e.x;
		tmpPoint.y=e.y;
		dp.getMarkDraw().isMarksSelected(tmpPoint);
	}

	public void mouseMove( MouseEvent e) {
		if(down){
			mouseDrag(e);
		}else{
			mouseMoveWithoutDrag(e);
		}
	}


	public void clearAction() {
		// The next line-mode click then records only a point.
		lastPoint =null;
	}

	
	
}

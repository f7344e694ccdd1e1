/*
 * Handles mouse input on a SinglePane's horizontal chart areas: picking the mark under the
 * pointer, dragging it, drawing a selection rectangle and auto-scrolling past the chart edges. A
 * left press either selects a mark or starts a rectangle at firstP. Moves update the cursor line,
 * the dragged mark or the rectangle, and a release clears the rectangle and ends scrolling. The
 * stop and overshoot fields are shared with a background thread that posts slider scrolls to the
 * UI thread until stop becomes true.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.MarkModel;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class ChartHorizontalMouseAdapter implements MouseListener,MouseMoveListener {

	private SinglePane sp;
	private Cursor verticalResizeCursor;
	private Cursor arrowCursor;
	
	private Point firstP=null;
	
	private boolean isDown;
	private boolean stop;

	public ChartHorizontalMouseAdapter(SinglePane sp){
		this.sp=sp;
		Display display=sp.getComposite().getDisplay();
		verticalResizeCursor= display.getSystemCursor(SWT.CURSOR_SIZEWE);
		arrowCursor = display.getSystemCursor(SWT.CURSOR_ARROW);
	}
	
	@Override
	public void mouseDoubleClick(MouseEvent e) {
		
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if(e.button==1)
			setDown(true);
		DataModel dm= sp.getDataModel();
		if(dm==null)
			return;
		Control con=(Control)e.widget;
		judgeMarkSelect(e);
		Mark mark = dm.getMarkModel().selecteMark;
		// A left press away from every mark starts a selection rectangle at the press point.
		if(e.button==1&&mark==null){
			firstP = new Point(e.x,e.y);
		}
		if(e.button==3 && mark != null && con == sp.getMarkerCom()){
			//鼠标右键操作
			sp.showMarkderComMenu(e.x,e.y,mark);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		if(firstP != null){
			firstP = null;
			// Passing the now-null firstP as both corners clears the rectangle.
			sp.setRectangle(firstP, firstP);
		}
		if(e.button==1)
			setDown(false);
		DataModel dm= sp.getDataModel();
		if(dm==null)
			return;
		// If auto-scroll was running (stop false), the mark is placed at the release x. Setting
		// stop then ends the scroll thread's loop.
		if(!stop)
			setMarkPosition(dm,e.x);
		stop=true;
	}
	private int overshoot=0;
	private MoveRunnable moveRunnable;
	
	protected void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		DataModel dm= sp.getDataModel();
		if(dm==null)
			return;
		int x = e.x;
		// Stores the pointer x on the pane for the cursor line, then requests a repaint.
		sp.cursor = x;
		sp.requestRefresh();
		if (isDown) {
			if(stop)
				setMarkPosition(dm,x);
			// With a chart 500 pixels wide, x = 530 gives overshoot 30 and x = -10 gives -10.
			// Inside the chart overshoot is 0 and stop becomes true.
			if (e.x > sp.getChartComposite().getSize().x) {
				overshoot=e.x - sp.getChartComposite().getSize().x ;
			} else if (e.x < 0){
				overshoot=e.x ;
			} else {
				overshoot=0;
				stop=true;
			}
			
			// Auto-scroll starts when a selected mark is dragged past either chart edge. overshoot holds
			// that distance in pixels, and it continues until stop is set on mouse up or on return
			// inside.
			if(overshoot!=0 && stop && dm.getMarkModel().selecteMark!= null){
				stop = false;
				dm.getMarkModel().selecteMark.setPosition(0);
				moveRunnable = new MoveRunnable();
				moveRunnable.start();
			}
		} else {
			judgeMarkSelect(e);
		}
		if(firstP != null){
			sp.setRectangle(firstP,new Point(e.x,e.y));
		}
	}

	protected void judgeMarkSelect(MouseEvent e) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		int x = e.x;
		Control con = (Control) e.widget;
		MarkModel mm = dm.getMarkModel();
		for (Iterator<Mark> mi = mm.iterator(); mi.hasNext();) {
			Mark mark = mi.next();
			// Screen x of a mark is its position times 100 divided by getPointOneBulk, minus the
			// slider offset. A mark is hit within 2 pixels, so p = 150 matches x from 148 to 152,
			// and the first hit in iteration order wins.
			int p=mark.getPosition()*100/dm.getDataFeeder().getPointOneBulk()-sp.getSlider().getSelection();  
			if (p - 2 > x || p + 2 < x)
				continue;
			mm.selecteMark = mark;
			con.setCursor(verticalResizeCursor);
			return;
		}
		// No mark is in range, so the selection is cleared and the arrow cursor restored.
		mm.selecteMark = null;
		con.setCursor(arrowCursor);
	}

	protected void setMarkPosition(DataModel dm,int x) {
		Mark mark = dm.getMarkModel().selecteMark;
		// Slider offset plus screen x gives the absolute chart pixel that the feeder maps back to
		// a mark position.
		dm.getDataFeeder().setScreenPositionForMark(mark,sp.getSlider().getSelection()+x);
		sp.requestMeasurePaneUpdate();
	}
	
	class MoveRunnable extends Thread{
		/**
		 * Loops until stop is set, queueing one DragMoveRunner on the display every 100 ms.
		 */
		public void run(){
			while(!stop){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sp.getComposite().getDisplay().asyncExec(dragMoveRunner);
			}
		}
	}

	private DragMoveRunner dragMoveRunner = new DragMoveRunner();

	class DragMoveRunner implements Runnable {
		public void run() {
			// Moves the slider by the current overshoot, so the farther the pointer is past the
			// edge, the bigger each step; then redraws.
			sp.getSlider().setSelection(sp.getSlider().getSelection()+overshoot);
			sp.getChartComposite().redraw();
		}
	}
}

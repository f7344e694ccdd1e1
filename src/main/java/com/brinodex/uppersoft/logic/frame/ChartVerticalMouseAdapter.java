/*
 * Handles mouse input on the chart's stack of channel and bus rows. It finds the row under the
 * pointer and selects it on press, scrolls the vertical slider with the wheel, and moves focus on
 * enter and exit. On hover it shows a tooltip with the row's value and the duration of that value
 * around the pointer. judgeMouseHint stores the found row in the ViewModel as the hint view, which
 * mouseDown and mouseHover then read.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.utils.StringPool;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.IView;
import com.brinodex.uppersoft.logic.model.ViewModel;
import com.brinodex.uppersoft.logic.util.UnitConversionUtil;

import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Slider;

public class ChartVerticalMouseAdapter implements MouseListener,
		MouseMoveListener, MouseWheelListener, MouseTrackListener {

	private SinglePane sp;

	private boolean isDown;


	public ChartVerticalMouseAdapter(SinglePane sp) {
		this.sp = sp;
	}

	protected void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	protected void judgeMouseHint(MouseEvent e, DataModel dm) {
		// Subtracts the top indent and then each row height from y; the first row that takes y
		// below zero is under the pointer. With indent 10 and rows of 20, y = 45 becomes 35, 15,
		// then -5 on the second row. Below the last row the hint stays null.
		int y = e.y;
		ViewModel vm = dm.getViewModel();
		ListIterator<IView> li = vm.listIterator();
		y-=vm.getIndentY();
		vm.setHintOnce(true);
		vm.setHintIView(null);
		while(li.hasNext()){
			IView iv = li.next();
			y -= iv.getHeight();
			if (y < 0 && vm.isHintOnce()){
				vm.setHintIView(iv);
				vm.setHintOnce(false);
				break;
			}
		}

	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {

	}

	@Override
	public void mouseDown(MouseEvent e) {
		if(e.button==3){
			// The right-button press point is stored in sp.popupPoint: on GTK the context menu takes the
			// release.
			sp.popupPoint.x=e.x;
			sp.popupPoint.y=e.y;
		}
		setDown(true);
		Control con= (Control)e.widget;
		if(!con.isFocusControl())
			con.setFocus();
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		judgeMouseHint(e, dm);

		ViewModel vm = dm.getViewModel();
		IView hintIView = vm.getHintIView();
		if (hintIView == null)
			return;
		vm.setSelectedIView(hintIView);
		sp.requestRefresh();
	}

	@Override
	public void mouseUp(MouseEvent e) {
		setDown(false);
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
	}

	@Override
	public void mouseMove(MouseEvent e) {
		
	}

	@Override
	public void mouseScrolled(MouseEvent e) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		Slider s=sp.getSliderV();
		// Each wheel notch moves the vertical slider by 30; positive counts (scrolling up) lower
		// the selection, and the pane is then told the slider moved.
		s.setSelection(s.getSelection()-e.count*30);
		sp.sliderVmove(true);
	}
	@Override
	public void mouseEnter(MouseEvent e) {
		Control c=(Control)e.widget;
		// Entering the control takes focus, and leaving passes focus to the next control in tab
		// order.
		c.setFocus();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		Control c=(Control)e.widget;
		c.traverse(SWT.TRAVERSE_TAB_NEXT);
	}
	@Override
	public void mouseHover(MouseEvent e) {
		DataModel dm= sp.getDataModel();
		
		if(dm==null)
			return;
		
		judgeMouseHint(e, dm);

		ViewModel vm = dm.getViewModel();
		IView hintIView = vm.getHintIView();
		if (hintIView == null)
			return;
		
		// Slider offset plus pointer x is converted to a sample index; an index outside the data
		// shows no tooltip.
		int pos = dm.getDataFeeder().screenChangePosition(e.x+sp.getSlider().getSelection());
		short[] data = dm.getLogicData().data;
		if(pos<0 || pos >= data.length) return;
		int mask = 0;
		int shift = 0;
		if(hintIView instanceof BusView){
			BusView bv= (BusView)hintIView;
			List<ChannelView> lbv = bv.getChannelViewList();
			for(int i =0;i < lbv.size();i++){
				// A bus mask ORs one bit per channel, and with shift = 0 the value stays unshifted. A
				// single channel is shifted down to 0 or 1.
				mask += 1<<(lbv.get(i).getChannelBitIndex());
			}
		}else{
			ChannelView cv = (ChannelView)hintIView;
			shift = cv.getChannelBitIndex();
			mask = 1 << shift;
		}
		// Counts the run of equal masked samples around pos, first rightward, then leftward. For
		// single-bit samples 1,1,0,0,0,1 and pos 3, len ends at 3.
		int i = pos + 1;
		int len = 1;
		int value = data[pos]&mask;
		while(i < data.length){
			if(value == (data[i]&mask)){
				i++;
				len++;
			}else{
				break;
			}
		}
		i= pos - 1;
		while(i >= 0){
			if(value == (data[i]&mask)){
				i--;
				len++;
			}else{
				break;
			}
		}
		value = value>>shift;
		// Nanoseconds per sample is 1e9 over the sampling rate, so at 1,000,000 Hz a run of 3
		// samples is 3000 ns before formatting.
		double time = 1000000000.0/dm.getLogicData().samplingRate;
		String s = UnitConversionUtil.getInterval_nS(len * time);
		sp.chartComposite.setToolTipText(hintIView.getName() +"=" + value + StringPool.LINE_SEPARATOR + "Width=" + s);
	}
}

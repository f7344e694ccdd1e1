/*
 * Turns mouse input on the pane's controls into view-model changes: a press selects the row under
 * the pointer, a left click on a bus's expand icon toggles that bus, a right click on the tree
 * list opens its menu, and dragging a row's bottom border resizes that row. judgeMouseHint is the
 * shared hit test; it sets the hint row and leaves in iv the row whose border is under the
 * pointer, which mouseMove then resizes while isDown is set. The wheel scrolls the pane's vertical
 * slider, and entering or leaving a control moves focus.
 */
package com.brinodex.uppersoft.logic.treelist;

import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.IView;
import com.brinodex.uppersoft.logic.model.ViewModel;

import java.util.ListIterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Slider;

/**
 * TreeList composite Mouse Adapter, expand or collapse BusView,resize row's
 * size of BusView or ChannelView.
 */
public class TreeListMouseAdapter implements MouseListener, MouseMoveListener,
		MouseWheelListener, MouseTrackListener {
	private SinglePane sp;
	/**
	 * Bounds of the expand icon; only its width is used, to hit-test clicks.
	 */
	private Rectangle imageBounds;
	private Cursor horizontalResizeCursor, arrowCursor;
	private boolean isDown;
	/**
	 * Pointer y at the press or at the last accepted resize step; drag deltas are measured from
	 * it.
	 */
	private int y1;
	/**
	 * Row whose bottom border lies within one pixel of the pointer, or null when there is none.
	 */
	private IView iv;

	public TreeListMouseAdapter(SinglePane sp) {
		this.sp = sp;
		Display display = sp.getComposite().getDisplay();
		horizontalResizeCursor = display.getSystemCursor(SWT.CURSOR_SIZENS);
		arrowCursor = display.getSystemCursor(SWT.CURSOR_ARROW);
		imageBounds = Platform.getPlatform().getImageShop()
				.getImage("expand.gif").getBounds();
	}

	protected void setDown(boolean down) {
		this.isDown = down;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {

	}

	@Override
	public void mouseDown(MouseEvent e) {
		Control con = (Control) e.widget;
		if (!con.isFocusControl()) {
			con.setFocus();
		}
		setDown(true);
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		// Runs the hit test first so the hint row and iv match the press position.
		judgeMouseHint(e, dm);
		y1 = e.y;
		int x1 = e.x;

		ViewModel vm = dm.getViewModel();
		IView hintIView = vm.getHintIView();
		if (hintIView == null)
			return;
		vm.setSelectedIView(hintIView);

		// process expand else
		if (e.widget instanceof TreeList) {
			// process icon click
			if (hintIView instanceof BusView && e.button == 1) {
				BusView busView = (BusView) hintIView;
				int indent = TreeList.DefaultIconIndent;
				// With indent 16 and a 16-pixel icon, clicks at x 17 to 31 toggle the bus.
				if (x1 > indent && x1 < (indent + imageBounds.width)) {
					busView.setExpand(!busView.isExpand());
					sp.requestSizeRefresh();
					return;
				}
			}
			// Repaints so the new selection shows.
			sp.requestRefresh();
			if (e.button == 3) {
				TreeList tl = (TreeList) e.widget;
				tl.showMenu(e.x, e.y, hintIView);
			}

		} else {
			sp.requestRefresh();
		}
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
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		int y = e.y;
		if (isDown) {
			if (iv == null)
				return;
			// y1 only advances when a height is accepted, so a rejected step keeps measuring from
			// the old point; heights below 16 + 14 = 30 are rejected.
			int dy = y - y1;
			int height = iv.getHeight() + dy;
			if (height < TreeList.DefaultIconWidth + 14)
				return;
			y1 = y;
			iv.setHeight(height);
			sp.requestSizeRefresh();
		} else {
			// With no button held, this only updates the hint row and the cursor.
			judgeMouseHint(e, dm);
		}
	}

	protected void judgeMouseHint(MouseEvent e, DataModel dm) {
		Control con = (Control) e.widget;
		int y = e.y;
		ViewModel vm = dm.getViewModel();
		ListIterator<IView> li = vm.listIterator();
		y -= vm.getIndentY();
		vm.setHintOnce(true);
		while (li.hasNext()) {
			iv = li.next();
			y -= iv.getHeight();
			// y has dropped below zero inside this row, so the pointer is in it; the hint-once
			// flag keeps only the first such row.
			if (y < 0 && vm.isHintOnce()) {
				vm.setHintIView(iv);
				vm.setHintOnce(false);
			}
			// near a row border: offer resizing
			if (y < 2 && y > -2) {
				con.setCursor(horizontalResizeCursor);
				return;
			}
		}
		iv = null;
		con.setCursor(arrowCursor);
	}

	@Override
	public void mouseScrolled(MouseEvent e) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		Slider s = sp.getSliderV();
		// The count is multiplied by 30 and subtracted, then the pane moves the view to match the
		// slider.
		s.setSelection(s.getSelection() - e.count * 30);
		sp.sliderVmove(true);
	}

	@Override
	public void mouseEnter(MouseEvent e) {
		Control c = (Control) e.widget;
		c.setFocus();
	}

	@Override
	public void mouseExit(MouseEvent e) {
		Control c = (Control) e.widget;
		// Leaving the control passes focus on to the next control in tab order.
		c.traverse(SWT.TRAVERSE_TAB_NEXT);
	}

	@Override
	public void mouseHover(MouseEvent e) {
	}
}

/*
 * Shows one DataModel as a chart pane built on inherited widgets: a tree list, a chart, a ruler
 * strip, a marker strip, and horizontal and vertical sliders, all wired up in customizeContents.
 * setDataModel swaps the displayed model. It saves the outgoing model's sash weights, slider
 * selections and maximized state into that model, restores the incoming model's values, then
 * rebuilds the mark menus and re-fits the sliders. The chart's paint listener asks the model's
 * data render to draw, then triggers repaints of the ruler, marker strip and tree list. Selections
 * from every wired menu item arrive in handleEvent, which dispatches on the source widget.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.logic.action.ActionFactory;
import com.brinodex.uppersoft.logic.dialog.ChartPropertyDialog;
import com.brinodex.uppersoft.logic.dialog.MarkerPropertyDialog;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.IView;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.ViewModel;
import com.brinodex.uppersoft.logic.model.feed.IDataFeeder;
import com.brinodex.uppersoft.logic.model.feed.IDataRender;
import com.brinodex.uppersoft.logic.treelist.TreeList;
import com.brinodex.uppersoft.logic.treelist.TreeListMouseAdapter;

import java.util.ListIterator;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class SinglePane extends PrototypeSinglePane implements Listener {
	private TreeList treelist;
	private DataModel dm;
	private TreeListMouseAdapter tlma;
	private ChartVerticalMouseAdapter cvma;
	private ChartHorizontalMouseAdapter chma;

	public SinglePane(Composite parent, int style) {
		super(parent, style);
		treelist = new TreeList(treeListCom, SWT.DOUBLE_BUFFERED, this);
		treelist.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The default weights hold until a model is set; after that each model carries its own
		// weights.
		sashForm.setWeights(DataModel.DefaultWeights);
		customizeContents();
	}

	protected void customizeContents() {
		tlma = new TreeListMouseAdapter(this);
		chma = new ChartHorizontalMouseAdapter(this);
		cvma = new ChartVerticalMouseAdapter(this);
		treelist.addMouseListener(tlma);
		treelist.addMouseMoveListener(tlma);
		treelist.addMouseWheelListener(tlma);
		treelist.addMouseTrackListener(tlma);
		// Both chart adapters are registered on chartComposite, so each click and move reaches
		// both of them; only the vertical adapter also gets track and wheel events there.
		chartComposite.addMouseListener(chma);
		chartComposite.addMouseMoveListener(chma);
		chartComposite.addMouseListener(cvma);
		chartComposite.addMouseMoveListener(cvma);
		chartComposite.addMouseTrackListener(cvma);
		chartComposite.addMouseWheelListener(cvma);

		// The ruler and marker strips get only the horizontal adapter, so they react to clicks and
		// drags but not to the wheel.
		rulerComposite.addMouseListener(chma);
		rulerComposite.addMouseMoveListener(chma);

		markerCom.addMouseMoveListener(chma);
		markerCom.addMouseListener(chma);
		
		chartComposite.addControlListener(new ControlAdapter() {

			public void controlResized(ControlEvent e) {
				// Passing false re-fits the slider thumbs and recomputes the view without asking
				// for an extra redraw.
				coordinateSize(false);
			}

		});
		sliderV.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Vertical scrolling recomputes the view for the new selection before redrawing.
				// Horizontal scrolling below only schedules a repaint.
				sliderVmove(true);
			}

		});
		slider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				requestRefresh();
			}

		});

		chartComposite.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (dm == null)
					return;
				// The render is fetched on every paint, so it is handed the current model just
				// before drawing.
				IDataRender r = dm.getDataFeeder().getDataRender();

				if (r != null) {
					r.setDataModel(dm);
					// The grid goes first so that the data is drawn over it, and the track
					// rectangle goes last so that it stays on top.
					drawGrid(e.gc, dm.meridian, dm.parallel);// 网格最底
					r.render(e.gc);
					rulerComposite.redraw();
					markerCom.redraw();
					if (rectangle != null)
						drawTrackRectangle(e.gc);
				}
				// The tree list is repainted even when the model has no render.
				treelist.redraw();
			}

		});
		rulerComposite.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (dm == null)
					return;
				IDataRender r = dm.getDataFeeder().getDataRender();

				if (r != null) {
					// cursor is -1 until it is assigned elsewhere.
					r.rulerPaint(e.gc, cursor);
				}
			}
		});
		markerCom.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				if (dm == null)
					return;
				IDataRender r = dm.getDataFeeder().getDataRender();
				if (r != null) {
					r.markPaint(e.gc);
				}
			}
		});
		// Every fixed menu item shares this pane as its listener, so handleEvent must tell them
		// apart by widget.
		markerPropertyMenuItem.addListener(SWT_Selection, this);
		removeMenuItem.addListener(SWT_Selection, this);
		propertyMenuItem.addListener(SWT_Selection, this);
		goToTheEndMenuItem.addListener(SWT_Selection, this);
		goToTheBeginningMenuItem.addListener(SWT_Selection, this);
		insertMarkerMenuItem.addListener(SWT_Selection, this);

		zoomOutFullMenuItem.addListener(SWT_Selection, this);
		zoomOutMenuItem.addListener(SWT_Selection, this);
		zoomInMenuItem.addListener(SWT_Selection, this);
	}

	public DataModel getDataModel() {
		return dm;
	}

	public void setDataModel(DataModel m) {
		if (dm != null) {
			// The view state is written back into the outgoing model, so switching back to it
			// restores the same scroll and layout.
			dm.weights = sashForm.getWeights();
			dm.sliderValue = slider.getSelection();
			dm.sliderVValue = sliderV.getSelection();
			dm.maximized = getMaximized();
		}
		dm = m;
		if (dm != null) {
			// Re-applies the model's own regulation index through its setter.
			dm.setIndexInRegulationList(dm.getIndexInRegulationList());
			sashForm.setWeights(dm.weights);
			// The ranges come first, so the selections are not clamped to the outgoing model's.
			slider.setMaximum(dm.getAllPointWidth());			
			sliderV.setMaximum(dm.getViewModel().getWholeHeight());
			slider.setSelection(dm.sliderValue);
			sliderV.setSelection(dm.sliderVValue);
			setMaximized(dm.maximized);
			chartComposite.setBackground(dm.getBgColor());
			measureCom.updateDataModel(dm);

			Platform.getPlatform().getMainFrame().updateDataModelInfo(dm);
		}
		// These also run when m is null. updateMarkMenu then only empties the menus, and
		// coordinateSize returns early.
		updateMarkMenu();
		coordinateSize(false);
	}

	/**
	 * Opens a shell holding a pane with no data model and runs the SWT event loop until the shell
	 * is closed.
	 */
	public static void main_hide(String[] args) {
		try {
			Shell shell = new Shell();
			shell.setLayout(new FillLayout());
			new SinglePane(shell, SWT.NONE);
			shell.open();
			shell.layout();
			Display display = shell.getDisplay();
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int cursor = -1;

	/**
	 * Each thumb is set to the visible chart size, so one thumb spans one screen. For example, an
	 * 800x400 chart gives a horizontal thumb of 800 and a vertical thumb of 400.
	 */
	protected void coordinateSize(boolean redraw) {
		if (dm == null)
			return;
		Point size = chartComposite.getSize();
		sliderV.setThumb(size.y);
		slider.setThumb(size.x);
		sliderVmove(redraw);
	}

	public void sliderVmove(boolean redraw) {
		if (dm == null)
			return;
			
		Point size = chartComposite.getSize();
		
		dm.getViewModel().produceView(sliderV.getSelection(), size);
		
		if (redraw)
			requestRefresh();
	}

	/**
	 * A regulation change alters the total point width, so only the horizontal range is reset
	 * here.
	 */
	public void updateOnRegulationChange() {
		if (dm == null)
			return;
		slider.setMaximum(dm.getAllPointWidth());
		requestRefresh();
	}

	public void requestRefresh() {
		chartComposite.redraw();
	}

	/**
	 * Use this when the total view height changes: it resets the vertical range and thumb, then
	 * recomputes and redraws.
	 */
	public void requestSizeRefresh() {
		if (dm == null)
			return;

		sliderV.setMaximum(dm.getViewModel().getWholeHeight());
		sliderV.setThumb(chartComposite.getSize().y);
		sliderVmove(true);
	}

	public void drawTrackRectangle(GC gc) {
		Display d = composite.getDisplay();
		gc.setForeground(d.getSystemColor(SWT.COLOR_DARK_YELLOW));
		gc.setLineStyle(SWT.LINE_DASHDOTDOT);
		gc.drawRectangle(rectangle);
	}

	/**
	 * Draws a mark as a flag: the name on a box in the mark's colour, centred on position, with
	 * white top and left edges and dark gray bottom and right edges, then a stem and a downward
	 * triangle. For example, a 40 px name at position 100 gives a box from 80 to 120 and text at
	 * 81. The triangle's base runs from 95 to 105 at y+3, and its tip is at (100, y+8).
	 */
	public void drawMark(GC gc, Mark m, int position) {
		String name = m.getName();

		Color c = m.getColor();
		Display d = composite.getDisplay();
		gc.setForeground(d.getSystemColor(SWT.COLOR_BLACK));
		gc.setBackground(c);

		Point p = gc.stringExtent(name);

		int w = p.x;
		int x = position - w / 2;
		int y = p.y;
		gc.drawString(name, x + 1, 0);
		gc.setForeground(d.getSystemColor(SWT.COLOR_WHITE));

		gc.drawLine(x, 0, x + w, 0);
		gc.drawLine(x, 0, x, y);

		gc.setForeground(d.getSystemColor(SWT.COLOR_DARK_GRAY));
		gc.drawLine(x, y, x + w, y);
		gc.drawLine(x + w, 0, x + w, y);

		gc.setForeground(c);
		gc.drawLine(position, y, position, y + 3);
		gc.fillPolygon(new int[] { position - 5, y + 3, position + 5, y + 3,
				position, y + 8 });
	}

	/**
	 * Meridians are drawn every 10 px, from 0 up to the width inclusive. Parallels are drawn under
	 * each view at a running height that starts at the indent. For example, an indent of 5 with
	 * view heights of 30 and 40 gives lines at 35 and 75.
	 */
	protected void drawGrid(GC gc, boolean meridian, boolean parallel) {
		int width = chartComposite.getSize().x;
		int height = chartComposite.getSize().y;
		gc.setForeground(dm.getGridColor());
		gc.setLineStyle(SWT.LINE_SOLID);
		if (meridian)
			for (int i = 0; i <= width; i += 10)
				gc.drawLine(i, 0, i, height);
		if (parallel) {
			ViewModel vm = dm.getViewModel();
			int h = vm.getIndentY();
			for (ListIterator<IView> li = vm.listIterator(); li.hasNext();) {
				IView iv = li.next();
				h += iv.getHeight();
				gc.drawLine(0, h, width, h);
			}
		}
	}

	public TreeList getTreelist() {
		return treelist;
	}

	// ---------------- Localization
	@Override
	public void localize(ResourceBundle rb) {
		super.localize(rb);
		treelist.localize(rb);
	}

	private final int SWT_Selection = SWT.Selection;

	/**
	 * Both menus are emptied of everything except separators and then refilled with one item per
	 * mark. Each item stores its Mark as data, which handleEvent reads back.
	 */
	public void updateMarkMenu() {
		for (MenuItem mi : placeMenu.getItems())
			if ((mi.getStyle() & SWT.SEPARATOR) == 0)
				mi.dispose();
		for (MenuItem mi : goToMenu.getItems())
			if ((mi.getStyle() & SWT.SEPARATOR) == 0)
				mi.dispose();
		if (dm == null)
			return;
		for (Mark m : dm.getMarkModel().getList()) {
			MenuItem mi = new MenuItem(placeMenu, SWT.PUSH);
			mi.setText(m.getName());
			mi.setData(m);
			mi.addListener(SWT_Selection, this);

			mi = new MenuItem(goToMenu, SWT.PUSH);
			mi.setText(m.getName());
			mi.setData(m);
			mi.addListener(SWT_Selection, this);
		}
	}

	public void setOtherComVisible(boolean b) {
		otherCom.setVisible(b);
		// measureCom is refreshed only when it becomes visible.
		if (b)
			measureCom.updateDataModel(dm);
		spSashForm.layout();
	}

	public void reverseOtherComVisible() {
		setOtherComVisible(!otherCom.getVisible());
	}

	/**
	 * popupPoint.x is added to the horizontal scroll position when a mark is placed from placeMenu.
	 */
	public Point popupPoint = new Point(0, 0);

	public void toBegin() {
		slider.setSelection(slider.getMinimum());
		requestRefresh();
	}

	/**
	 * SWT clamps the selection to maximum minus thumb, so this shows the last screenful.
	 */
	public void toEnd() {
		slider.setSelection(slider.getMaximum());
		requestRefresh();
	}

	/**
	 * The new mark is empty at position 0. It is added only if the dialog returns non-null, so a
	 * cancelled dialog leaves the model unchanged.
	 */
	public void insertMarker() {
		if (dm == null)
			return;
		Mark m = new Mark();
		m.setName("");
		m.setPosition(0);
		MarkerPropertyDialog mpd = new MarkerPropertyDialog(composite.getShell());
		if (mpd.open(m) != null) {
			dm.getMarkModel().addMark(m);
			updateMarkMenu();
			requestRefresh();
		}
	}

	/**
	 * A page is one chart width; the slider clamps any overshoot at either end.
	 */
	public void nextPage() {
		Point size = chartComposite.getSize();
		slider.setSelection(slider.getSelection() + size.x);
		requestRefresh();
	}

	public void previousPage() {
		Point size = chartComposite.getSize();
		slider.setSelection(slider.getSelection() - size.x);
		requestRefresh();
	}

	/**
	 * Only selection events are handled. Fixed items are checked first, then the zoom items
	 * through the ActionFactory, and finally the per-mark items, identified by their parent menu.
	 */
	public void handleEvent(Event event) {
		switch (event.type) {
		case SWT.Selection:
			break;
		default:
			return;
		}
		if (dm == null)
			return;
		Widget w = event.widget;
		Mark mark = dm.getMarkModel().selecteMark;

		if (w == markerPropertyMenuItem) {
			String name = mark.getName();
			MarkerPropertyDialog mpd = new MarkerPropertyDialog(composite.getShell());
			if (mpd.open(mark) != null) {
				// The menus are rebuilt only when the name changed, because their item texts are
				// the mark names.
				if (!name.equals(mark.getName()))
					updateMarkMenu();
				requestRefresh();
				measureCom.updateForNewValues();
			}
			return;
		} else if (w == removeMenuItem) {

			dm.getMarkModel().getList().remove(mark);
			updateMarkMenu();
			requestRefresh();
			return;
		} else if (w == propertyMenuItem) {
			ChartPropertyDialog cpd = new ChartPropertyDialog(composite.getShell());
			cpd.open();
			requestRefresh();
			return;
		} else if (w == goToTheEndMenuItem) {
			toEnd();
			return;
		}else if (w == goToTheBeginningMenuItem) {
			toBegin();
			return;
		}else if(w == insertMarkerMenuItem){
			insertMarker();
			return;
		}

		ActionFactory af = Platform.getPlatform().getActionFactory();
		if (w == zoomOutFullMenuItem) {
			af.condenseEnd();
			return;
		}else if (w == zoomOutMenuItem) {
			af.condense();
			return;
		}else if (w == zoomInMenuItem) {
			af.dilute();
			return;
		}
		
		if (w instanceof MenuItem) {
			IDataFeeder idf = dm.getDataFeeder();
			MenuItem mi = (MenuItem) w;
			if (mi.getParent() == placeMenu) {
				Mark m = (Mark) mi.getData();
				if (m != null) {
					// Places the mark at the horizontal scroll position plus popupPoint.x.
					idf.setScreenPositionForMark(m, slider.getSelection() + popupPoint.x);
					requestRefresh();
					measureCom.updateForNewValues();
				}
			} else if (mi.getParent() == goToMenu) {
				Mark m = (Mark) mi.getData();
				if (m != null) {
					Point size = chartComposite.getSize();
					// Centres the mark in the chart. For example, a mark at 1500 in an 800 px wide
					// chart gives a selection of 1100.
					slider.setSelection(idf.getScreenPositionForMark(m) - (size.x >> 1));
					requestRefresh();
				}
			}
		}
	}

	

	/**
	 * A null p1 clears the rectangle. Otherwise p2 must be non-null, and the width and height come
	 * out negative when p2 lies left of or above p1.
	 */
	public void setRectangle(Point p1, Point p2) {
		if (p1 == null)
			rectangle = null;
		else
			rectangle = new Rectangle(p1.x, p1.y, p2.x - p1.x, p2.y - p1.y);
	}

	private Rectangle rectangle = null;
}

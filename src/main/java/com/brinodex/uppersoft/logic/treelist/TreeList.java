/*
 * Paints the view model's buses and channels as rows on this control and runs the context-menu
 * actions on the selected row. paintControl walks the view model's iterator and moves one shared
 * transform down before each row, so paintSubNode and paintLeaf draw in row-local coordinates
 * starting at zero. showMenu opens the bus or channel menu, and handleEvent, which receives every
 * menu item's selection, edits, removes, inserts around or saves the view model's selected row and
 * then asks the pane to refresh. Painting and actions read the data model from the pane on each
 * call and return early while the pane has none.
 */
package com.brinodex.uppersoft.logic.treelist;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.logic.dialog.IViewPropertiesDialog;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.IView;
import com.brinodex.uppersoft.logic.model.ViewModel;

import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Tree-like list of buses and their channels, painted row by row, with
 * context menus to add, remove, edit and save bus or channel views.
 */
public class TreeList extends Composite implements PaintListener, Listener,
		Localizable2 {
	/**
	 * Offset of a bus row's expand/collapse icon from the left edge; the mouse adapter uses the
	 * same value to hit-test that icon.
	 */
	public static final int DefaultIconIndent = 16;
	/**
	 * Icon size used for layout: icons are centred by subtracting half of it from half the row
	 * height, and a channel icon sits at indent plus width, 16 + 16 = 32.
	 */
	public static final int DefaultIconWidth = 16;

	/**
	 * Owning pane: it supplies the data model on every paint and action and takes the refresh
	 * requests that follow each change.
	 */
	private SinglePane sp;

	/**
	 * One transform is reused for every paint; it is created with the display and released when
	 * the control is disposed.
	 */
	private Transform transform;

	/**
	 * Control size taken at the start of each paint; its x is the width of row fills and separator
	 * lines.
	 */
	private Point size;

	/**
	 * Context menu for bus rows; it offers the insert and save items, which the channel menu does
	 * not.
	 */
	private Menu bvMenu;
	private MenuItem addAfterMenuItem, addBeforeMenuItem, bvRemoveMenuItem,
			bvPropertyMenuItem, dataSaveMenuItem;

	private Menu cvMenu;
	private MenuItem cvRemoveMenuItem, cvPropertyMenuItem;

	/**
	 * Supplies the icons and system colours used while painting.
	 */
	private ImageShop IMAGESHOP;

	/**
	 * Dispose Transform. Otherwise Resource warnings could be reported by SWT
	 */
	@Override
	public void dispose() {
		DisposeUtil.tryDispose(transform);
		super.dispose();
	}

	/**
	 * @param parent
	 * @param style
	 * @param sp
	 */
	public TreeList(Composite parent, int style, SinglePane sp) {
		super(parent, style);
		IMAGESHOP = Platform.getPlatform().getImageShop();
		this.sp = sp;
		// Made after super() because it needs the control's display.
		transform = new Transform(getDisplay());
		// A control disposed with its parent never runs dispose(), only this event.
		addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				DisposeUtil.tryDispose(transform);
			}
		});
		setBackground(getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// Every repaint of this control is routed to paintControl.
		addPaintListener(this);
		createContents();
	}

	/**
	 * Create the context menus of the bus and channel rows.
	 * 
	 * @wbp.parser.entryPoint
	 */
	protected void createContents() {

		bvMenu = new Menu(this);
		cvMenu = new Menu(this);

		cvRemoveMenuItem = new MenuItem(cvMenu, SWT.NONE);
		cvPropertyMenuItem = new MenuItem(cvMenu, SWT.NONE);

		addBeforeMenuItem = new MenuItem(bvMenu, SWT.NONE);
		addAfterMenuItem = new MenuItem(bvMenu, SWT.NONE);
		bvRemoveMenuItem = new MenuItem(bvMenu, SWT.NONE);
		bvPropertyMenuItem = new MenuItem(bvMenu, SWT.NONE);
		dataSaveMenuItem = new MenuItem(bvMenu, SWT.NONE);

		// All items share this object as listener; handleEvent tells them apart by comparing
		// e.widget with these fields.
		cvRemoveMenuItem.addListener(SWT_Selection, this);
		cvPropertyMenuItem.addListener(SWT_Selection, this);

		addBeforeMenuItem.addListener(SWT_Selection, this);
		addAfterMenuItem.addListener(SWT_Selection, this);
		bvRemoveMenuItem.addListener(SWT_Selection, this);
		bvPropertyMenuItem.addListener(SWT_Selection, this);
		dataSaveMenuItem.addListener(SWT_Selection, this);
	}

	/**
	 * Instance initializers run after super() and before the rest of the constructor, so this
	 * already holds SWT.Selection when createContents registers the listeners.
	 */
	private int SWT_Selection = SWT.Selection;

	/**
	 * Picks the menu by the row's type and converts the control-relative click point to display
	 * coordinates, which Menu.setLocation expects.
	 */
	public void showMenu(int x, int y, IView iv) {

		Menu menu = null;
		if (iv instanceof BusView)
			menu = bvMenu;
		if (iv instanceof ChannelView)
			menu = cvMenu;

		Point p = toDisplay(x, y);
		menu.setLocation(p);
		menu.setVisible(true);

	}

	/**
	 * Labels come from the bundle; both menus share the TL.property and TL.remove keys, and a
	 * missing key makes getString throw MissingResourceException.
	 */
	@Override
	public void localize(ResourceBundle bundle) {
		addAfterMenuItem.setText(bundle.getString("TL.addAfter"));
		addBeforeMenuItem.setText(bundle.getString("TL.addBefore"));
		bvPropertyMenuItem.setText(bundle.getString("TL.property"));
		dataSaveMenuItem.setText(bundle.getString("TL.otherSave"));
		bvRemoveMenuItem.setText(bundle.getString("TL.remove"));

		cvPropertyMenuItem.setText(bundle.getString("TL.property"));
		cvRemoveMenuItem.setText(bundle.getString("TL.remove"));
	}

	@Override
	public void paintControl(PaintEvent e) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		// Reset to identity so the translations of the previous paint do not accumulate.
		transform.setElements(1, 0, 0, 1, 0, 0);
		GC gc = e.gc;
		size = getSize();
		ViewModel vm = dm.getViewModel();
		ListIterator<IView> li = vm.listIterator();
		// The first shift is the top indent; after that h holds the previous row's height, so each
		// translate steps past it. Example: indentY 5 with rows of heights 30 and 40 puts the rows
		// at y 5, 35 and 75.
		int h = vm.getIndentY();

		while (li.hasNext()) {
			transform.translate(0, h);
			gc.setTransform(transform);
			IView iv = li.next();
			if (iv instanceof BusView) {
				BusView bv = (BusView) iv;
				paintSubNode(gc, bv, size);
			} else if (iv instanceof ChannelView) {
				ChannelView cv = (ChannelView) iv;
				paintLeaf(gc, cv, size, cv.isLast());
			}

			h = iv.getHeight();
		}

	}

	/**
	 * Paints the row of a channel.
	 * 
	 * @param gc
	 * @param cv
	 * @param size
	 * @param last
	 */
	protected void paintLeaf(GC gc, ChannelView cv, Point size, boolean last) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		Color bc, fc;
		int h = cv.getHeight();
		int x = DefaultIconWidth + DefaultIconIndent;
		// Centres a 16-pixel icon vertically: with h = 30, 15 - 8 = 7.
		int y = (h >> 1) - (DefaultIconWidth >> 1);
		// Only the selected row gets a title-coloured fill; other rows keep the control's
		// background.
		if (dm.getViewModel().getSelectedIView() == cv) {
			bc = IMAGESHOP.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
			fc = IMAGESHOP.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
			gc.setBackground(bc);
			gc.fillRectangle(0, 0, size.x, h);
		} else {
			bc = IMAGESHOP.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			fc = IMAGESHOP.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		}

		// draw top line
		Color tc = IMAGESHOP.getSystemColor(SWT.COLOR_WHITE);
		gc.setForeground(tc);
		gc.drawLine(0, 0, size.x, 0);
		// draw bottom line
		tc = IMAGESHOP.getSystemColor(SWT.COLOR_BLACK);
		gc.setForeground(tc);
		gc.drawLine(0, h - 1, size.x, h - 1);

		// draw a channel icon
		gc.drawImage(IMAGESHOP.getImage("bookmark.gif"), x, y);
		// draw mark of the association between channel and bus
		gc.setLineDash(new int[] { 1, 1 });
		gc.setLineStyle(SWT.LINE_CUSTOM);
		// The last channel of a bus stops the dotted connector at mid-height; any other channel
		// draws it over the full row, so it joins the next row's connector at the same x.
		if (last)
			gc.drawLine(x - 1, 0, x - 1, h >> 1);
		else
			gc.drawLine(x - 1, 0, x - 1, h);
		// Horizontal stub of the connector: 6 pixels from the vertical line toward the icon.
		gc.drawLine(x - 1, h >> 1, x + 5, h >> 1);
		gc.setLineStyle(SWT.LINE_SOLID);

		gc.setForeground(fc);
		String name = cv.getName();
		// Label starts right after the icon and is drawn with a transparent background over the
		// row fill.
		gc.drawString(name, x + DefaultIconWidth, y + 2, true);
	}

	/**
	 * Paints the row of a bus.
	 * 
	 * @param gc
	 * @param bv
	 * @param size
	 */
	protected void paintSubNode(GC gc, BusView bv, Point size) {
		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		Color bc, fc;
		int h = bv.getHeight();
		// The expand icon sits at x 16, and the bookmark icon moves one icon width further to x
		// 32, the same x as a channel icon.
		int x = DefaultIconIndent;
		int y = (h >> 1) - (DefaultIconWidth >> 1);
		if (dm.getViewModel().getSelectedIView() == bv) {
			bc = IMAGESHOP.getSystemColor(SWT.COLOR_TITLE_BACKGROUND);
			fc = IMAGESHOP.getSystemColor(SWT.COLOR_TITLE_FOREGROUND);
			gc.setBackground(bc);
			gc.fillRectangle(0, 0, size.x, h);
		} else {
			bc = IMAGESHOP.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
			fc = IMAGESHOP.getSystemColor(SWT.COLOR_INFO_FOREGROUND);
		}
		// draw top line
		Color tc = IMAGESHOP.getSystemColor(SWT.COLOR_WHITE);
		gc.setForeground(tc);
		gc.drawLine(0, 0, size.x, 0);
		// draw bottom line
		tc = IMAGESHOP.getSystemColor(SWT.COLOR_BLACK);
		gc.setForeground(tc);
		gc.drawLine(0, h - 1, size.x, h - 1);

		// draw the expand or collapse icon
		Image image;
		if (bv.isExpand())
			image = IMAGESHOP.getImage("expand.gif");
		else
			image = IMAGESHOP.getImage("collapse.gif");
		gc.drawImage(image, x, y);

		x += DefaultIconWidth;
		// draw a bookmark icon
		gc.drawImage(IMAGESHOP.getImage("bookmark.gif"), x, y);

		// draw mark of the association between bus and channel
		gc.setLineDash(new int[] { 1, 1 });
		gc.setLineStyle(SWT.LINE_CUSTOM);
		// An expanded bus runs the dotted line from its middle to its bottom edge at x 31, where
		// its first channel's connector continues.
		if (bv.isExpand())
			gc.drawLine(x - 1, h >> 1, x - 1, h);
		gc.drawLine(x - 1, h >> 1, x + 5, h >> 1);
		gc.setLineStyle(SWT.LINE_SOLID);

		gc.setForeground(fc);
		String name = bv.getName();
		// Bus labels start 5 pixels further right than channel labels: 32 + 16 + 5 = 53.
		gc.drawString(name, x + DefaultIconWidth + 5, y + 2, true);
	}

	/**
	 * Protected hook with an empty body, called after each menu action.
	 */
	protected void simulatefocus() {
	}

	/**
	 * Acts on the view model's selected row, which the mouse adapter sets on the same press that
	 * opens the menu.
	 */
	public void handleEvent(Event e) {
		if (e.type != SWT_Selection)
			return;

		DataModel dm = sp.getDataModel();
		if (dm == null)
			return;
		ViewModel vm = dm.getViewModel();
		if (vm == null)
			return;

		IView iv = vm.getSelectedIView();
		Object o = e.widget;
		if (o == dataSaveMenuItem) {
			DataOtherSaveDialog dosd = new DataOtherSaveDialog(getShell());
			dosd.open(iv);
			// An empty save path from the dialog ends the action.
			if (dosd.getFileSavePath().length() == 0)
				return;
			List<Integer> selectedChannelList = dosd.getSelectedChannelList();
			// The progress dialog opens only when at least one channel was chosen.
			if (selectedChannelList != null && selectedChannelList.size() > 0) {
				ProgressBarDialog pbd = new ProgressBarDialog(dm.getLogicData().data, selectedChannelList, dosd.getName(), dosd.getFileSavePath());
				pbd.open();
				simulatefocus();
			}

		} else if (o == bvPropertyMenuItem || o == cvPropertyMenuItem) {

			IViewPropertiesDialog apd = new IViewPropertiesDialog(getShell());
			IView niv = apd.open(iv);
			// A non-null result from the dialog is what triggers a size refresh; with null the row
			// is left as it was.
			if (niv != null)
				sp.requestSizeRefresh();
			simulatefocus();
		} else if (o == cvRemoveMenuItem || o == bvRemoveMenuItem) {
			// A bus is removed from the view model's bus list, and a channel from its parent bus's
			// channel list.
			if (iv instanceof BusView) {
				BusView bv = (BusView) iv;
				vm.getBusViewList().remove(bv);
				sp.requestSizeRefresh();
				simulatefocus();
			} else if (iv instanceof ChannelView) {
				ChannelView cv = (ChannelView) iv;
				BusView bv = cv.getParent();
				bv.getChannelViewList().remove(cv);
				sp.requestSizeRefresh();
				simulatefocus();
			}
		} else if (o == addBeforeMenuItem) {
			// The new bus gets a placeholder name and is inserted only when the properties dialog
			// returns non-null.
			BusView bv = new BusView(0);
			bv.setName("BUS(???)");
			IViewPropertiesDialog apd = new IViewPropertiesDialog(getShell());
			IView niv = apd.open(bv);
			if (niv != null) {
				List<BusView> bl = vm.getBusViewList();
				// Inserting at the selected bus's own index puts the new bus before it and shifts
				// the selected bus down by one.
				int index = bl.indexOf(iv);
				bl.add(index, bv);
				sp.requestSizeRefresh();
			}
			simulatefocus();
		} else if (o == addAfterMenuItem) {
			BusView bv = new BusView(0);
			bv.setName("BUS(???)");
			IViewPropertiesDialog apd = new IViewPropertiesDialog(getShell());
			IView niv = apd.open(bv);
			if (niv != null) {
				List<BusView> bl = vm.getBusViewList();
				int index = bl.indexOf(iv);
				// The new bus goes right after the selected bus, and the selected bus is then
				// collapsed.
				bl.add(index + 1, bv);
				((BusView) iv).setExpand(false);
				sp.requestSizeRefresh();
			}
			simulatefocus();
		}
	}
}

/*
 * Shows the measure items of a DataModel's MeasureModel as a row of read-only Text boxes under a
 * blue title bar with a close button, and lets the user add, edit and remove items through one
 * shared popup menu. The constructor builds the widgets and then wires the listeners.
 * updateDataModel rebuilds the boxes from a model, and updateForNewValues recomputes their texts;
 * both do nothing while the pane is hidden. A right click on a box or on the empty content area
 * records that control, and the menu handler then acts on it. Each Text carries its item as widget
 * data, which ties every box to its model entry.
 */
package com.brinodex.uppersoft.logic.model.measure;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.logic.dialog.CMeasureItemDialog;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.MarkModel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class MeasurePane implements MouseListener, Listener, Localizable {

	private MenuItem addMenuItem;
	private MenuItem removeMenuItem;
	private Menu popupMenu;
	private MenuItem propertyMenuItem;
	private Button btnClose;
	private Label autoMeasureLabel;

	private Composite titleCom;
	private Composite contentCom;

	/**
	 * Model whose items the boxes show; new items are added to it and removed items are taken from
	 * it.
	 */
	private MeasureModel mm;
	/**
	 * Boxes in the order they were added, matching the children of contentCom; removals must
	 * update both.
	 */
	private List<Text> TextList;
	private DataModel dm;
	private Composite mainCom;
	/**
	 * Widget last right-clicked, either contentCom or one of the Text boxes; the menu actions work
	 * on it.
	 */
	private Control control;

	public Composite getMainCom() {
		return mainCom;
	}

	/**
	 * createContents must run first, because customizeContents attaches listeners to the widgets
	 * it creates.
	 */
	public MeasurePane(Composite parent, int style) {

		mainCom = new Composite(parent, style);
		createContents();
		customizeContents();
	}

	protected void createContents() {
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.verticalSpacing = 0;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		gridLayout_1.horizontalSpacing = 0;
		mainCom.setLayout(gridLayout_1);

		titleCom = new Composite(mainCom, SWT.NONE);
		titleCom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		titleCom.setLayout(gridLayout);
		titleCom.setBackground(mainCom.getDisplay().getSystemColor(SWT.COLOR_BLUE));

		autoMeasureLabel = new Label(titleCom, SWT.NONE);
		GridData gd_autoMeasureLabel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_autoMeasureLabel.horizontalIndent = 10;
		autoMeasureLabel.setLayoutData(gd_autoMeasureLabel);
		autoMeasureLabel.setForeground(mainCom.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		autoMeasureLabel.setBackground(mainCom.getDisplay().getSystemColor(SWT.COLOR_BLUE));

		btnClose = new Button(titleCom, SWT.FLAT);
		GridData gd_btnClose = new GridData(SWT.RIGHT, SWT.CENTER, true, false);
		gd_btnClose.heightHint = 20;
		gd_btnClose.widthHint = 20;
		btnClose.setLayoutData(gd_btnClose);
		btnClose.setBackground(mainCom.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		btnClose.setImage(Platform.getPlatform().getImageShop().getImage("close_view.gif"));

		contentCom = new Composite(mainCom, SWT.NONE);
		RowLayout rowLayout = new RowLayout();
		rowLayout.spacing = 5;
		contentCom.setLayout(rowLayout);
		contentCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// One menu is shared by the content area and every box; its items get their texts only in
		// localize.
		popupMenu = new Menu(contentCom);
		removeMenuItem = new MenuItem(popupMenu, SWT.NONE);
		addMenuItem = new MenuItem(popupMenu, SWT.NONE);
		propertyMenuItem = new MenuItem(popupMenu, SWT.NONE);

	}

	protected void customizeContents() {
		TextList = new LinkedList<Text>();

		contentCom.addMouseListener(this);

		btnClose.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closing hides the pane through the single pane rather than disposing it, so it
				// can be shown again.
				Platform.getPlatform().getSinglePane().setOtherComVisible(false);
			}
		});

		// All three items share this listener; handleEvent tells them apart by event.widget.
		removeMenuItem.addListener(SWT.Selection, this);
		addMenuItem.addListener(SWT.Selection, this);
		propertyMenuItem.addListener(SWT.Selection, this);

	}

	/**
	 * While the pane is hidden the old boxes stay as they are. Otherwise every box is disposed and
	 * one is built per model item. A null model leaves the pane empty but keeps the previous dm
	 * and mm.
	 */
	public void updateDataModel(DataModel dm) {
		if (!mainCom.isVisible()) {
			return;
		}
		Iterator<Text> i = TextList.iterator();
		while (i.hasNext()) {
			Text l = i.next();
			l.removeMouseListener(this);
			l.setMenu(null);
			l.dispose();
		}
		TextList.clear();

		if (dm != null) {
			this.dm = dm;
			mm = dm.getMeasureModel();
			Iterator<IMeasureItem> it = mm.iterator();
			while (it.hasNext()) {
				IMeasureItem imi = it.next();
				addIMeasureItemText(imi);
			}
		}
		contentCom.layout();
	}

	/**
	 * Appends a box at the end of the row and registers it; callers lay out contentCom afterwards.
	 */
	private Text addIMeasureItemText(IMeasureItem imi) {
		Text l = new Text(contentCom, SWT.BORDER | SWT.READ_ONLY);
		l.setText(imi.toString());
		l.setData(imi);
		l.addMouseListener(this);
		// Its own menu keeps GTK's Cut/Copy/Paste menu of a Text away; it is taken off again before
		// the Text is disposed, which would dispose the menu too.
		l.setMenu(popupMenu);
		TextList.add(l);
		return l;
	}

	/**
	 * Removes the item from the model and disposes its box, but leaves TextList to the caller.
	 */
	private void RemoveIMeasureItemText(Text l) {
		IMeasureItem imi = (IMeasureItem) l.getData();
		mm.remove(imi);
		l.removeMouseListener(this);
		l.setMenu(null);
		l.dispose();
	}

	/**
	 * Each box's data is cast to CMeasureItem, so every item shown must be one; values are
	 * recomputed against dm.
	 */
	public void updateForNewValues() {
		if (!mainCom.isVisible()) {
			return;
		}
		Iterator<Text> i = TextList.iterator();
		while (i.hasNext()) {
			Text l = i.next();
			CMeasureItem imi = (CMeasureItem) l.getData();
			imi.computeValue(dm);
			l.setText(imi.toString());
		}
		contentCom.layout();
	}

	/**
	 * x and y are display coordinates.
	 */
	protected void showPopupMenu(int x, int y) {
		popupMenu.setLocation(x, y);
		popupMenu.setVisible(true);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// SWT numbers the right (secondary) button 3; all other buttons are ignored.
		if (e.button != 3) {
			return;
		}

		control = (Control) e.widget;

		// Event coordinates are relative to the clicked widget; the menu needs them on the
		// display.
		Point p = control.toDisplay(e.x, e.y);
		showPopupMenu(p.x, p.y);
	}

	@Override
	public void handleEvent(Event event) {
		if (event.type != SWT.Selection) {
			return;
		}

		Widget w = event.widget;

		MarkModel markModel = dm.getMarkModel();
		// With no marks, Add and Property do nothing, since the dialog edits items against the
		// mark model.
		int size = markModel.getList().size();
		if (w == propertyMenuItem) {
			// Property on the empty area has no item to edit.
			if (control != contentCom) {
				if (size == 0) {
					return;
				}
				Text l = (Text) control;
				CMeasureItem imi = (CMeasureItem) l.getData();
				CMeasureItemDialog imid = new CMeasureItemDialog(mainCom.getShell());
				imid.open(imi, markModel);
				// All boxes are refreshed whatever the dialog returned.
				updateForNewValues();
			}
			return;
		}

		if (w == addMenuItem) {
			if (size == 0) {
				return;
			}
			CMeasureItem imi = new CMeasureItem();
			CMeasureItemDialog imid = new CMeasureItemDialog(mainCom.getShell());
			// A non-null result means the dialog was accepted; only then is the item computed,
			// stored and shown.
			if (imid.open(imi, markModel) != null) {
				imi.computeValue(dm);
				mm.add(imi);
				addIMeasureItemText(imi);
				contentCom.layout();
			}
			return;
		}

		if (w == removeMenuItem) {
			if (control != contentCom) {
				Text l = (Text) control;
				RemoveIMeasureItemText(l);
				// Done here because RemoveIMeasureItemText does not touch TextList.
				TextList.remove(l);
				contentCom.layout();
			}
			return;
		}
	}

	@Override
	public void localize() {
		// ResourceBundle.getString throws MissingResourceException if any of these keys is absent.
		java.util.ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();

		addMenuItem.setText(bundle.getString("MP.add"));
		removeMenuItem.setText(bundle.getString("MP.remove"));
		propertyMenuItem.setText(bundle.getString("MP.property"));
		autoMeasureLabel.setText(bundle.getString("MP.title"));

	}

}

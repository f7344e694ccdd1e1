/*
 * Builds one document pane as a nested SWT layout. A vertical sash gives five parts of its height
 * to the chart area and one part to a MeasurePane. The chart area is split side by side into a
 * tree list column and a right column, which stacks a marker strip, a ruler, and the chart with
 * its two sliders. The items of the chart's popup menu and of the marker menu are created with no
 * text and no listeners; localize fills in their labels from a ResourceBundle and then relocalizes
 * the measure pane. Other code reaches the chart, ruler, marker strip, sliders and menus through
 * the getters to draw into them and attach behaviour. setMaximized and getMaximized toggle the
 * tree list column and use its visibility as their only state.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.measure.MeasurePane;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Slider;

public class PrototypeSinglePane implements Localizable2 {

	protected Composite mainCom;
	protected SashForm spSashForm;
	protected Composite otherCom;
	protected Menu placeMenu;
	protected Menu goToMenu;
	protected MenuItem propertyMenuItem;
	protected MenuItem goToTheEndMenuItem;
	protected MenuItem goToTheBeginningMenuItem;
	protected MenuItem goToMenuItem;
	protected MenuItem insertMarkerMenuItem;
	protected MenuItem placeMenuItem;
	protected MenuItem zoomOutFullMenuItem;
	protected MenuItem zoomOutMenuItem;
	protected MenuItem zoomInMenuItem;
	protected Menu popupMenu;
	protected MenuItem removeMenuItem;
	protected Menu markerComMenu;
	protected MenuItem markerPropertyMenuItem;
	protected SashForm sashForm;
	protected Composite right;
	protected Composite treeListCom;
	protected Composite toolComposite;
	protected Label emptyLabel;
	protected Slider slider;
	protected Slider sliderV;
	protected Composite chartComposite;
	protected Composite rulerComposite;
	
	protected Composite composite;
	/**
	 * Tab item that holds this pane; it is only stored through setCTabItem, and nothing here
	 * creates it.
	 */
	protected CTabItem cTabItem;

	protected Composite viewCom;

	protected Composite markerCom;

	public CTabItem getCTabItem() {
		return cTabItem;
	}

	public void setCTabItem(CTabItem tabItem) {
		this.cTabItem = tabItem;
	}

	public Composite getComposite() {
		return composite;
	}

	public Composite getMainCom() {
		return mainCom;
	}

	protected MeasurePane measureCom;

	public PrototypeSinglePane(Composite parent, int style) {
		// The outer composite uses FillLayout, so its only child, the vertical sash form, fills it
		// entirely.
		this.composite = new Composite(parent, style);
		this.composite.setLayout(new FillLayout());

		this.createContents();
	}

	/**
	 * Create contents of the container.
	 */
	protected void createContents() {
		spSashForm = new SashForm(composite, SWT.VERTICAL);

		mainCom = new Composite(spSashForm, SWT.NONE);
		mainCom.setLayout(new FillLayout());

		// SWT.NONE gives a horizontal SashForm with treeListCom on the left and right on the
		// right, at default weights since none are set.
		sashForm = new SashForm(mainCom, SWT.NONE);

		treeListCom = new Composite(sashForm, SWT.BORDER);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		treeListCom.setLayout(gridLayout);

		emptyLabel = new Label(treeListCom, SWT.NONE);
		GridData gd_emptyLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
		// The label reserves a 40-pixel strip at the top of the tree list column.
		gd_emptyLabel.heightHint = 40;
		emptyLabel.setLayoutData(gd_emptyLabel);


		right = new Composite(sashForm, SWT.BORDER);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.verticalSpacing = 0;
		gridLayout_1.marginWidth = 0;
		gridLayout_1.marginHeight = 0;
		gridLayout_1.horizontalSpacing = 0;
		right.setLayout(gridLayout_1);

		toolComposite = new Composite(right, SWT.NONE);
		GridLayout gridLayout_3 = new GridLayout();
		// The layout has two columns, but only markerCom is added here; it takes the whole strip,
		// which is 20 pixels high.
		gridLayout_3.numColumns = 2;
		gridLayout_3.verticalSpacing = 0;
		gridLayout_3.marginHeight = 0;
		gridLayout_3.marginWidth = 0;
		gridLayout_3.horizontalSpacing = 0;
		toolComposite.setLayout(gridLayout_3);
		GridData gd_toolComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd_toolComposite.heightHint = 20;
		toolComposite.setLayoutData(gd_toolComposite);

		markerCom = new Composite(toolComposite, SWT.DOUBLE_BUFFERED);
		markerCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Double buffering on the marker strip, ruler and chart reduces flicker when they repaint.
		markerCom.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));


		rulerComposite = new Composite(right, SWT.DOUBLE_BUFFERED);
		GridData gd_rulerComposite = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd_rulerComposite.heightHint = 20;
		rulerComposite.setLayoutData(gd_rulerComposite);
		rulerComposite.setLayout(new GridLayout());

		viewCom = new Composite(right, SWT.NONE);
		GridData gd_viewCom = new GridData(SWT.FILL, SWT.FILL, true, true);
		viewCom.setLayoutData(gd_viewCom);

		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginWidth = 0;
		gridLayout_2.marginHeight = 0;
		// With two columns and the creation order chart, vertical slider, horizontal slider, the
		// chart and sliderV share the first row. The horizontal slider wraps to the second row
		// under the chart, and the cell under sliderV stays empty.
		gridLayout_2.numColumns = 2;
		gridLayout_2.horizontalSpacing = 0;
		gridLayout_2.verticalSpacing = 0;
		viewCom.setLayout(gridLayout_2);

		chartComposite = new Composite(viewCom, SWT.DOUBLE_BUFFERED);
		GridData gd_chartComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		chartComposite.setLayoutData(gd_chartComposite);
		chartComposite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_BLACK));

		popupMenu = new Menu(chartComposite);
		// Installed as the chart's context menu, so a right-click on the chart opens it.
		chartComposite.setMenu(popupMenu);

		zoomInMenuItem = new MenuItem(popupMenu, SWT.NONE);

		zoomOutMenuItem = new MenuItem(popupMenu, SWT.NONE);

		zoomOutFullMenuItem = new MenuItem(popupMenu, SWT.NONE);

		@SuppressWarnings("unused")
		MenuItem separatorMenuItem = new MenuItem(popupMenu, SWT.SEPARATOR);

		placeMenuItem = new MenuItem(popupMenu, SWT.CASCADE);

		placeMenu = new Menu(placeMenuItem);
		placeMenuItem.setMenu(placeMenu);

		// The Place and Go To submenus both start with only a separator; no other entries are
		// created in them in this class.
		@SuppressWarnings("unused")
		MenuItem separatorMenuItem_1 = new MenuItem(placeMenu, SWT.SEPARATOR);

		insertMarkerMenuItem = new MenuItem(popupMenu, SWT.NONE);

		@SuppressWarnings("unused")
		MenuItem separatorMenuItem_2 = new MenuItem(popupMenu, SWT.SEPARATOR);

		goToMenuItem = new MenuItem(popupMenu, SWT.CASCADE);

		goToMenu = new Menu(goToMenuItem);
		goToMenuItem.setMenu(goToMenu);

		@SuppressWarnings("unused")
		MenuItem separatorMenuItem_3 = new MenuItem(goToMenu, SWT.SEPARATOR);

		goToTheBeginningMenuItem = new MenuItem(popupMenu, SWT.NONE);

		goToTheEndMenuItem = new MenuItem(popupMenu, SWT.NONE);

		@SuppressWarnings("unused")
		MenuItem separatorMenuItem_4 = new MenuItem(popupMenu, SWT.SEPARATOR);

		propertyMenuItem = new MenuItem(popupMenu, SWT.NONE);

		sliderV = new Slider(viewCom, SWT.VERTICAL);
		sliderV.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		slider = new Slider(viewCom, SWT.NONE);
		slider.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Only position and step sizes are set: arrow clicks move 10 units and page clicks 100,
		// while minimum, maximum and thumb keep SWT's defaults here.
		sliderV.setSelection(0);
		sliderV.setIncrement(10);
		sliderV.setPageIncrement(100);

		slider.setSelection(0);
		slider.setIncrement(10);
		slider.setPageIncrement(100);

		// Unlike popupMenu, this menu is not installed as markerCom's context menu; it opens only
		// through showMarkderComMenu.
		markerComMenu = new Menu(markerCom);

		removeMenuItem = new MenuItem(markerComMenu, SWT.NONE);

		markerPropertyMenuItem = new MenuItem(markerComMenu, SWT.NONE);

		otherCom = new Composite(spSashForm, SWT.NONE);
		otherCom.setLayout(new FillLayout());

		measureCom = new MeasurePane(otherCom, SWT.NONE);

		// Weights can be applied only after both children of spSashForm exist, because SashForm
		// rejects an array whose length differs from its child count. With 5 and 1, a pane 600
		// pixels high gives the chart area about 500 pixels and the measure pane about 100.
		spSashForm.setWeights(new int[] { 5, 1 });
	}
	
	public void requestMeasurePaneUpdate(){
		// Delegates to the measure pane below the chart area.
		measureCom.updateForNewValues();
	}

	public Composite getRulerComposite() {
		return rulerComposite;
	}

	public Composite getChartComposite() {
		return chartComposite;
	}

	public Slider getSlider() {
		return slider;
	}

	public Slider getSliderV() {
		return sliderV;
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	public Composite getViewCom() {
		return viewCom;
	}

	public void setMaximized(boolean b) {
		// Hiding the tree list and laying out the sash form again lets the right column take the
		// freed width; passing false shows the tree list again.
		treeListCom.setVisible(!b);
		sashForm.layout();
	}

	public boolean getMaximized() {
		// Derived from the tree list's own visible flag (not isVisible, which also asks its
		// ancestors), so it stays consistent with setMaximized without a separate flag.
		return !treeListCom.getVisible();
	}

	public Composite getMarkerCom() {
		return markerCom;
	}
	public void showMarkderComMenu(int x, int y, Mark mark) {
		// Menu.setLocation expects display coordinates, so x and y, which are relative to
		// markerCom, are converted first: a click at (5, 3) on a strip whose origin is at (200,
		// 100) on screen opens the menu at (205, 103).
		Point point = markerCom.toDisplay(x, y);
		markerComMenu.setLocation(point);
		markerComMenu.setVisible(true);
	}


	public void localize(ResourceBundle bundle) {
		// getString throws MissingResourceException for a key the bundle lacks, which stops this
		// method and leaves the later items with their previous text.
		markerPropertyMenuItem.setText(bundle.getString("SP.markProperty")); //$NON-NLS-1$
		removeMenuItem.setText(bundle.getString("SP.removeMark")); //$NON-NLS-1$
		propertyMenuItem.setText(bundle.getString("SP.property"));//$NON-NLS-1$
		goToTheEndMenuItem.setText(bundle.getString("SP.ToEnd")); //$NON-NLS-1$
		goToTheBeginningMenuItem.setText(bundle.getString("SP.ToBegin")); //$NON-NLS-1$
		goToMenuItem.setText(bundle.getString("SP.GoTo")); //$NON-NLS-1$
		insertMarkerMenuItem.setText(bundle.getString("SP.insertMarker")); //$NON-NLS-1$
		placeMenuItem.setText(bundle.getString("SP.place")); //$NON-NLS-1$
		zoomOutFullMenuItem.setText(bundle.getString("SP.zoomOutFull")); //$NON-NLS-1$
		zoomOutMenuItem.setText(bundle.getString("SP.zoomOut")); //$NON-NLS-1$
		zoomInMenuItem.setText(bundle.getString("SP.zoomIn")); //$NON-NLS-1$

		// The measure pane is relocalized last and is not given the bundle.
		measureCom.localize();
	}

	public Menu getGoToMenu() {
		return goToMenu;
	}
}

/*
 * Hosts one tab per opened LogicData in a closable CTabFolder, and reparents a single shared
 * SinglePane as the control of whichever tab is selected. Each tab's data holds its own DataModel.
 * itemSelected is the hub: adding, selecting, wheel-scrolling or closing a tab calls it to attach
 * the pane to the selected tab and hand it that tab's model. Closing a tab disposes its model.
 * Maximize state is copied between the folder and the pane in both directions.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.GlobalDataModel;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class Center implements Localizable2 {

	private MenuItem removeMenuItem;
	private Menu menu;

	private Composite composite;
	private CTabFolder tabFolder;

	private GlobalDataModel gdm;

	private SinglePane singlePane;
	private DataModel dm;

	public CTabFolder getCTabFolder() {
		return tabFolder;
	}

	public boolean isCTabFolderEmpty() {
		if (tabFolder.getItemCount() == 0)
			return true;
		return false;
	}

	public GlobalDataModel getGlobalDataModel() {
		return gdm;
	}

	public Composite getComposite() {
		return composite;
	}

	/**
	 * Standalone launcher that puts a Center in a bare shell and runs the SWT event loop until the
	 * shell is disposed; any exception is only printed.
	 */
	public static void main_hide(String[] args) {
		try {
			Shell shell = new Shell();
			shell.setLayout(new FillLayout());
			new Center(shell, SWT.NONE);

			shell.open();
			Display display = shell.getDisplay();
			while (!shell.isDisposed())
				if (!display.readAndDispatch())
					display.sleep();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param parent
	 *            parent
	 * @param style
	 *            style
	 */
	public Center(Composite parent, final int style) {
		composite = new Composite(parent,style);
		composite.setLayout(new FillLayout());
		tabFolder = new CTabFolder(composite, SWT.CLOSE | SWT.BORDER);
		tabFolder.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Flags the folder as disposed through its data; the item dispose listeners check
				// this flag and skip itemSelected once it is set.
				tabFolder.setData(Boolean.TRUE);
			}
		});
		menu = new Menu(tabFolder);
		tabFolder.setMenu(menu);
		tabFolder.setMaximizeVisible(true);
		// Vertical gradient from white to the inactive title color, switching at 70 percent of the
		// tab height.
		tabFolder.setSelectionBackground(
				new Color[] { parent.getDisplay().getSystemColor(SWT.COLOR_WHITE),
						parent.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT) },
				new int[] { 70 }, true);
		tabFolder.setTabHeight(20);
		tabFolder.setSimple(false);
		removeMenuItem = new MenuItem(menu, SWT.NONE);

		gdm = new GlobalDataModel();
		// One SinglePane serves every tab; it is parented to the folder so it can become any tab's
		// control.
		singlePane = new SinglePane(tabFolder, SWT.NONE);

		removeMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// removeCTabItem ignores null, so this menu item does nothing when no tab is
				// selected.
				removeCTabItem(tabFolder.getSelection());
			}
		});
		tabFolder.addMouseWheelListener(new MouseWheelListener() {
			
			public void mouseScrolled(MouseEvent e) {
				// Only wheel events over the tab strip switch tabs. With three tabs and index 0
				// selected, scrolling up (count > 0) gives -1 and wraps to 2; scrolling down from
				// 2 wraps to 0.
				if (e.y < tabFolder.getTabHeight()) {
					int i=tabFolder.getSelectionIndex();
					if (e.count > 0) {
						if(--i>=0)
							tabFolder.setSelection(i);
						else 
							tabFolder.setSelection(tabFolder.getItemCount()-1);
						
					} else {
						if(++i<tabFolder.getItemCount())
							tabFolder.setSelection(i);
						else 
							tabFolder.setSelection(0);
					}
					// Programmatic setSelection sends no selection event, so the pane is
					// reattached here directly before focus moves on.
					itemSelected();
					tabFolder.traverse(SWT.TRAVERSE_TAB_NEXT);

				}
			}
		});
		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				itemSelected();
			}
		});
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void maximize(CTabFolderEvent event) {
				tabFolder.setMaximized(true);
				// The pane keeps the maximized flag too, so itemSelected can reapply it to the
				// folder after a tab switch.
				singlePane.setMaximized(true);
			}

			public void restore(CTabFolderEvent event) {
				tabFolder.setMaximized(false);
				singlePane.setMaximized(false);
			}
		});
	}

	/**
	 * Labels the new tab with the original file's name and shows its full path as the tooltip.
	 * Builds a DataModel over the shared pane and global model that inherits the folder's
	 * maximized state, then selects the tab.
	 */
	public void addCTabItem(LogicData ld) {
		CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				CTabItem ct = (CTabItem) e.widget;
				DataModel dm = (DataModel) ct.getData();
				// Closing a tab disposes its model. Unless the folder itself is being disposed,
				// the pane then moves to the newly selected tab, or is cleared if no tabs are
				// left.
				dm.dispose();
				if (!Boolean.TRUE.equals(tabFolder.getData()))
					itemSelected();
			}
		});
		File file = ld.getOriginalFile();
		tabItem.setText(file.getName());
		tabItem.setToolTipText(file.getPath());

		// The dm field is overwritten by each add, so it holds only the most recently added model.
		dm = new DataModel(ld, singlePane, gdm);
		dm.maximized = tabFolder.getMaximized();
		tabItem.setData(dm);

		tabFolder.setSelection(tabItem);
		itemSelected();
	}

	public SinglePane getSinglePane() {
		return singlePane;
	}

	public void removeCTabItem(CTabItem tabItem) {
		if (tabItem != null)
			tabItem.dispose();
	}

	public void selectCTabItem(CTabItem tabItem) {
		tabFolder.setSelection(tabItem);
		itemSelected();
	}

	/**
	 * Selects the first tab whose original file equals the argument and returns true. Returns
	 * false if no tab matches, including when the folder has no tabs.
	 */
	public boolean checkEqualFile(File file) {
		int length = tabFolder.getItemCount();
		for (int i = 0; i < length; i++) {
			CTabItem item = tabFolder.getItem(i);
			DataModel dm = (DataModel) item.getData();
			File f = dm.getLogicData().getOriginalFile();
			if (f.equals(file)) {
				selectCTabItem(item);
				return true;
			}
		}
		return false;
	}

	public void itemSelected() {
		CTabItem tabItem = tabFolder.getSelection();
		// No selection, e.g. after the last tab closes, detaches the pane from any tab and model.
		if (tabItem == null) {
			singlePane.setCTabItem(null);
			singlePane.setDataModel(null);
			return;
		}
		DataModel dm = (DataModel) tabItem.getData();
		// Moves the shared pane composite under the selected tab, gives it the tab's model,
		// focuses it, and then applies the pane's maximized flag to the folder.
		tabItem.setControl(singlePane.getComposite());
		singlePane.setCTabItem(tabItem);
		singlePane.setDataModel(dm);
		singlePane.getComposite().setFocus();
		tabFolder.setMaximized(singlePane.getMaximized());
	}

	public void localize(ResourceBundle bundle) {
		// Besides its own menu label, hands the bundle to the shared pane.
		this.removeMenuItem.setText(bundle.getString("Center.removeCurrent")); //$NON-NLS-1$
		singlePane.localize(bundle);
	}
}

/*
 * Main application window built on PrototypeMainFrame, whose shell, menus, status line and center
 * it wires up. The constructor passes itself to af.prepare and the platform, then customizeContent
 * applies the configured language and file history, adds file drag and drop and localizes. Only
 * after that does a USB status check thread start, and disposing the shell turns the check off and
 * calls af.exit. The frame also listens to recent-file menu items and opens the file each one maps
 * to.
 */
package com.brinodex.uppersoft.logic.frame;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.communication.LoopCheckUSBStatusThread;
import com.brinodex.uppersoft.common.utils.CDropTargetAdapter;
import com.brinodex.uppersoft.common.utils.FileHistoryUtil;
import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.pref.Configuration;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Widget;

public class MainFrame extends PrototypeMainFrame implements Listener, Localizable2 {
	
	private LoopCheckUSBStatusThread checkThread;

	protected void addDndSupport() {
		// Files dropped anywhere on the shell, with default or copy operation, go to a
		// CDropTargetAdapter built over af.
		DropTarget dropTarget = new DropTarget(shell, DND.DROP_DEFAULT
				| DND.DROP_COPY);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });
		dropTarget.addDropListener(new CDropTargetAdapter(af));
	}
	
	public MainFrame(Display display){
		super(display);
		af.prepare(this);
		platform.setMainFrame(this);
		customizeContent();
		// The check thread is created only after the content is built and localized; it is turned
		// off from the shell dispose listener.
		checkThread=new LoopCheckUSBStatusThread(getShell(),statusLine);
		checkThread.turnOnCheck();
	}
	
	protected void customizeContent() {
		Configuration conf = platform.getConfiguration();
		langMenuItem.setText("&Language");
		Locale locale = conf.locale;
		localeItemGroup.select(locale);
		// History is sized by the configured count and seeded from the stored list, and this frame
		// is registered as the listener for its menu items.
		fhu = new FileHistoryUtil(conf.getFileHisCount(),conf.fileHistory);
		fhu.setFileHistoryMenu(fileHistoryMenu, this);
		toMarkerMenuItem.setMenu(center.getSinglePane().getGoToMenu());
		addDndSupport();
		af.doLocalize(locale,true);
		
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				checkThread.turnOffCheck();
				af.exit();
			}
		});
	}

	public void localize(ResourceBundle bundle) {
		// The title key goes through ResourceBundleProvider.applyManufacture before lookup. Every
		// menu, the status line, the center and the print service then receive the same bundle.
		shell.setText(bundle.getString(ResourceBundleProvider.applyManufacture("MF.title"))); //$NON-NLS-1$
		
		fileM.localize(bundle);
		viewM.localize(bundle);
		formatM.localize(bundle);
		analyzeM.localize(bundle);
		commM.localize(bundle);
		helpM.localize(bundle);
		
		recentlyOpenedFileMenuItem.setText(bundle.getString("MF.RecentlyUsedFile")); //$NON-NLS-1$
		toMarkerMenuItem.setText(bundle.getString("MF.toMarker")); //$NON-NLS-1$
		statusLine.localize(bundle);
		
		center.localize(bundle);
		platform.getPrintService().localize(bundle);
		
		
	}

	public void updateDataModelInfo(DataModel dm) {
		statusLine.setPath(dm.getLogicData().getOriginalFile().getPath());
	}
	
	public void addLogicData(LogicData ld) {
		// Opening a tab and recording the file in the recent history go together.
		center.addCTabItem(ld);
		fhu.add(ld.getOriginalFile());
	}
	
	private FileHistoryUtil fhu;
	public FileHistoryUtil getFileHistoryUtil() {
		return fhu;
	}
	
	
	public void handleEvent(Event event) {
		// Only Selection events from menu items are handled; when getFileFromMenuItem returns
		// null, nothing is opened.
		if (event.type != SWT.Selection)
			return;
		Widget w = event.widget;
		if (w instanceof MenuItem) {
			MenuItem mi = (MenuItem) w;
			File file = fhu.getFileFromMenuItem(mi, fileHistoryMenu);
			if (file != null)
				af.doOpenFile(file);
			return;
		}
	}
}

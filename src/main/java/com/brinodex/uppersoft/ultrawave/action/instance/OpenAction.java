package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.data.transform.RapidDataImport;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;

import java.io.File;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Opens a .bin waveform file into the editor.
 */
public class OpenAction extends DefaultAction {

	public OpenAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		FileDialog fd = new FileDialog(Platform.getPlatform().getShell(), SWT.OPEN);
		fd.setFilterExtensions(new String[] { "*.bin" });
		doOpenFile(fd.open());
	}

	/** A null path (a cancelled dialog) opens nothing; a file that cannot be read is told. */
	public void doOpenFile(String path) {
		if (path == null)
			return;
		File f = new File(path);
		WaveForm wf = null;
		try {
			wf = new RapidDataImport().getWaveForm(f);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		Platform pf = Platform.getPlatform();
		if (wf == null) {
			showError(f);
			return;
		}
		pf.getMainFrame().setWaveForm(wf);
	}

	/** The error box for a file that is not a waveform. */
	static void showError(File f) {
		ResourceBundle rb = ResourceBundleProvider.getMessageLibResourceBundle();
		MessageDialog.openError(Platform.getPlatform().getShell(), rb.getString("Err.Default"),
				rb.getString("Err.BadFormatFile") + f.getPath());
	}
}

package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.data.transform.RapidDataImport;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Imports samples from text: a .csv file takes the first field of each line, any other file one
 * number per line.
 */
public class ImportAction extends DefaultAction {

	public ImportAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		FileDialog fd = new FileDialog(Platform.getPlatform().getShell(), SWT.OPEN);
		fd.setFilterExtensions(new String[] { "*.csv", "*.*" });
		String path = fd.open();
		if (path == null)
			return;
		File f = new File(path);
		try {
			Platform.getPlatform().getMainFrame()
					.setWaveForm(new RapidDataImport().importWaveForm(f, !path.toLowerCase().endsWith(".csv")));
		} catch (Exception e) {
			OpenAction.showError(f);
		}
	}
}

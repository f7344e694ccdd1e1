/*
 * Writes the waveform on the main frame's drawing panel to a file through FileSaveUtil, with a
 * header built from that waveform. It does nothing when there is no waveform.
 */
package com.brinodex.uppersoft.ultrawave.action.instance;

import com.brinodex.uppersoft.common.action.DefaultAction;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.util.FileSaveUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class SaveAction extends DefaultAction {

	public SaveAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		saveFile();
	}

	public void saveFile() {
		Platform pf = Platform.getPlatform();
		WaveForm wf = pf.getMainFrame().getCenter().getDrawingPanel()
				.getWaveForm();
		if (wf == null)
			return;
		// If the waveform already has a recorded file, it is overwritten without showing a dialog.
		File f = wf.getOrginalFile();

		if (f == null) {
			FileDialog fd = new FileDialog(pf.getShell(), SWT.SAVE);
			// The suggested name is the current local time down to milliseconds. Only *.bin is
			// offered as a filter, and this code does not add an extension to the chosen name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_S");
			String name = sdf.format(new Date());
			System.out.println(name);
			fd.setFileName(name);
			fd.setFilterExtensions(new String[] { "*.bin" });
			String file = fd.open();
			// Cancelling the dialog returns before anything is written or recorded.
			if (file == null)
				return;
			f = new File(file);
		}

		FileSaveUtil.save(f, FileSaveUtil.fileHead(wf), wf);

		// Recording the file means that later saves of this waveform skip the dialog.
		wf.setOrginalFile(f);
	}

}

/*
 * Saves the current waveform to a newly chosen file. It first runs the factory's save action, so
 * the waveform is written to its recorded file, or the user is asked for one, before a second
 * dialog opens. The file chosen last becomes the waveform's recorded file.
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

public class SaveAsAction extends DefaultAction {

	public SaveAsAction(String id) {
		super(id);
	}

	@Override
	public void run() {
		Platform pf = Platform.getPlatform();
		// save runs before the null check here, and save makes its own check, returning early when
		// there is no waveform.
		pf.getActionFactory().save.run();

		WaveForm wf = pf.getMainFrame().getCenter().getDrawingPanel()
				.getWaveForm();
		if (wf == null)
			return;

		FileDialog fd = new FileDialog(pf.getShell(), SWT.SAVE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_S");

		String name = sdf.format(new Date());
		fd.setFileName(name);
		fd.setFilterExtensions(new String[] { "*.bin" });
		String file = fd.open();
		// Cancelling this second dialog keeps the earlier save and leaves the recorded file
		// unchanged.
		if (file == null)
			return;
		File f = new File(file);

		FileSaveUtil.save(f, FileSaveUtil.fileHead(wf), wf);

		wf.setOrginalFile(f);
	}

}

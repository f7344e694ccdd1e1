package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.source.comm.ext.InterCommSmart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Saves the deep memory of the stop (the data file that the fetch wrote) under a name of the
 * user's: at once when it is fetched already, else when the fetch that this starts is done
 * ("afterGotDMData").
 */
public class ExportWaveControl implements PropertyChangeListener {
	private boolean authorize;
	private File target;

	public void setAuthorizeExport(boolean b) {
		authorize = b;
	}

	public void export(File f, ControlApps ca) throws IOException {
		if (ca.isDMDataGotAlready()) {
			copy(ca, f);
			return;
		}
		target = f;
		authorize = true;
		((InterCommSmart) ca.interComm).onExport_get();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		File f = target;
		target = null;
		if (authorize && f != null) {
			try {
				copy(Platform.getControlApps(), f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void copy(ControlApps ca, File f) throws IOException {
		Files.copy(ca.interComm.getDMFile().toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

package com.brinodex.uppersoft.odp.communication.usb;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A temporary file that a transfer is received into, then moved to the user's file.
 */
public class PersistBuffer {
	private File file;
	private RandomAccessFile raf;

	/** Opens a fresh temporary file; false when it cannot be made. */
	public boolean init() {
		try {
			dispose();
			file = File.createTempFile("odp", ".buf");
			raf = new RandomAccessFile(file, "rw");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public RandomAccessFile raf() {
		return raf;
	}

	/** Safe to call when nothing is open. */
	public void close() {
		try {
			if (raf != null)
				raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		raf = null;
	}

	public boolean renameTo(File dest) {
		close();
		return file != null && file.renameTo(dest);
	}

	public void dispose() {
		close();
		if (file != null)
			file.delete();
	}
}

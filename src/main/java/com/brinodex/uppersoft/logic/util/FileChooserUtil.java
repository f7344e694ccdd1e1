package com.brinodex.uppersoft.logic.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileChooserUtil {

	/** An int that a method can change for its caller. */
	public static class VarInteger {
		public int value;
	}

	public static boolean checkFileReadable(File file) {
		return file.isFile() && file.canRead();
	}

	/**
	 * A bare file name from the current time (yyyyMMddHHmmss) that is free in dir: with exts, free
	 * with each of the extensions; with null, free as it is. A taken name gets _1, _2 ...
	 */
	public static String getAvalibleFileName(File dir, String[] exts) {
		String base = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String name = base;
		for (int n = 1; isTaken(dir, name, exts); n++)
			name = base + "_" + n;
		return name;
	}

	private static boolean isTaken(File dir, String name, String[] exts) {
		if (exts == null)
			return new File(dir, name).exists();
		for (String ext : exts)
			if (new File(dir, name + "." + ext).exists())
				return true;
		return false;
	}

	/**
	 * dir/name with the extension ext (in place of the one name has); when that file exists, the
	 * first free name(n).ext from n = counter.value + 1 on, and counter.value becomes n.
	 */
	public static File getRepeatFileCount(File dir, String name, String ext, VarInteger counter) {
		int i = name.lastIndexOf('.');
		String base = i > 0 ? name.substring(0, i) : name;
		File f = new File(dir, base + "." + ext);
		for (int n = counter.value + 1; f.exists(); n++) {
			f = new File(dir, base + "(" + n + ")." + ext);
			counter.value = n;
		}
		return f;
	}
}

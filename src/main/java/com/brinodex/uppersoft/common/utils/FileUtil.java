package com.brinodex.uppersoft.common.utils;

public class FileUtil {
	/** The text after the last dot, or "" when the name has none; never null. */
	public static String getExtension(String fileName) {
		int i = fileName.lastIndexOf('.');
		return i < 0 ? "" : fileName.substring(i + 1);
	}
}

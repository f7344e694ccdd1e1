/*
 * Reads the working directory once and tests whether the OS name starts with Windows.
 */
package com.brinodex.uppersoft.common.utils;

public class SystemPropertiesUtil {
	public static final String USER_DIR = System.getProperty("user.dir");

	public static boolean isWin32System() {
		return System.getProperty("os.name").startsWith("Windows");
	}
}

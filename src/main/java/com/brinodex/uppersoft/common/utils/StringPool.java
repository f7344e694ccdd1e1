/*
 * Holds the platform's line separator, read once from the system properties.
 */
package com.brinodex.uppersoft.common.utils;

public class StringPool {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}

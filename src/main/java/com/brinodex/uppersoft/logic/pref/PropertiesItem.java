/*
 * Constant paths and key names for the configuration directory, preference file, log directory and
 * port kinds. The last three keys match the strings Configuration reads and writes.
 */
package com.brinodex.uppersoft.logic.pref;

import java.io.File;

public interface PropertiesItem {
	static final String PRODUCT_URL_NAME = "com.brinodex.uppersoft.logic";

	static final String CONFIGURATION_DIR = "configuration" + File.separator + "com.brinodex.uppersoft.logic";
	static final String PREFERENCE_FILENAME = "pref.properties";

	static final String LogDir = CONFIGURATION_DIR + File.separator + "log";

	static final String USBPort = "USB";
	static final String SerialPort = "SerialPort";

	static final String FileHistory = "FileHistory";

	static final String NotifyUSBchange = "NotifyUSBchange";
	static final String ShowSplashscreen = "ShowSplashscreen";
}

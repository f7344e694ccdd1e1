/*
 * Opens a data file into a DataHouse, with window as parent, reporting a boolean.
 */
package com.brinodex.uppersoft.dso.control;

import com.brinodex.uppersoft.dso.global.DataHouse;
import java.awt.Window;
import java.io.File;

public interface IDataImporter {
	boolean openfile(DataHouse dh, File file, Window window);
}

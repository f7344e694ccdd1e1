/*
 * Holds the application's preferences as public fields and converts them to and from a Properties
 * object. loadConfigurationFromProperties reads each key into its field, and
 * persistConfigurationToProperties writes the same keys back in the same formats. The shell size
 * and both colours are stored as comma-separated integers, which ints parses. The constructor
 * hands the bundled ini resource to the inherited load.
 */
package com.brinodex.uppersoft.ultrawave.pref;

import com.brinodex.uppersoft.common.preference.AbstractPref;
import com.brinodex.uppersoft.common.preference.PropertiesUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;

/**
 * Application preferences: the bundled default.ini, overlaid by the user's pref.properties.
 */
public class Configuration extends AbstractPref {

	public static final String ini = "/com/brinodex/uppersoft/ultrawave/pref/default.ini";

	public List<File> fileHistory;

	public Locale locale = Locale.ENGLISH;
	public boolean notifyUSBchange = false;
	public boolean haveClickCOMM = false;
	public boolean dottedGraticuleVisible = true;
	public Point shellsize;
	public RGB bgrgb;
	public RGB gridrgb;
	/** Serial number of the generator chosen in Ports; empty for the first one found. */
	public String serialNumber = "";

	public Configuration() {
		load(Configuration.class.getResourceAsStream(ini));
	}

	public void loadConfigurationFromProperties(Properties p) {
		locale = PropertiesUtil.loadLocale(p);
		fileHistory = PropertiesUtil.loadFileHistory(p, "FileHistory", getFileHisCount());
		notifyUSBchange = PropertiesUtil.loadBoolean(p, "NotifyUSBchange");
		haveClickCOMM = PropertiesUtil.loadBoolean(p, "HaveClickCOMM");
		dottedGraticuleVisible = PropertiesUtil.loadBoolean(p, "DottedGraticuleVisible");
		// The ShellSize key must be present with at least two numbers, and each colour key with at
		// least three. A missing key gives null to ints, and a non-numeric part throws
		// NumberFormatException.
		int[] s = ints(p.getProperty("ShellSize"));
		shellsize = new Point(s[0], s[1]);
		s = ints(p.getProperty("BgRGB"));
		bgrgb = new RGB(s[0], s[1], s[2]);
		s = ints(p.getProperty("GridRGB"));
		gridrgb = new RGB(s[0], s[1], s[2]);
		// A missing key keeps the empty default instead of null.
		serialNumber = p.getProperty("SerialNumber", "");
	}

	public void persistConfigurationToProperties(Properties p) {
		PropertiesUtil.persistLocale(p, locale);
		PropertiesUtil.persistFileHistory(p, "FileHistory", fileHistory);
		PropertiesUtil.persistBoolean(p, "NotifyUSBchange", notifyUSBchange);
		PropertiesUtil.persistBoolean(p, "HaveClickCOMM", haveClickCOMM);
		PropertiesUtil.persistBoolean(p, "DottedGraticuleVisible", dottedGraticuleVisible);
		// Written in the same comma form that ints reads back, so "800,600" loads again as
		// Point(800, 600).
		p.setProperty("ShellSize", shellsize.x + "," + shellsize.y);
		p.setProperty("BgRGB", bgrgb.red + "," + bgrgb.green + "," + bgrgb.blue);
		p.setProperty("GridRGB", gridrgb.red + "," + gridrgb.green + "," + gridrgb.blue);
		p.setProperty("SerialNumber", serialNumber);
	}

	/** "1,2,3" as numbers. */
	private static int[] ints(String s) {
		// Each part is trimmed before parsing, so "0, 128 ,255" gives {0, 128, 255}.
		String[] a = s.split(",");
		int[] r = new int[a.length];
		for (int i = 0; i < a.length; i++)
			r[i] = Integer.parseInt(a[i].trim());
		return r;
	}
}

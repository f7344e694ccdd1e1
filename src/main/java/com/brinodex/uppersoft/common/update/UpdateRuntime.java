/*
 * Fetches the first line of the update location with five-second connect and read timeouts, then
 * shows one of three message boxes: unreachable, newer version, or up to date. compareVersion is a
 * static, package-visible helper that checkUpdate uses for the decision.
 */
package com.brinodex.uppersoft.common.update;

import com.brinodex.uppersoft.common.i18n.CommonMessageLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Reads the latest version from the update location and tells the user whether it is newer than
 * the running one.
 */
public class UpdateRuntime {
	public static final int TIMEOUT = 5000;

	private IUpdateContent content;
	private String latestVersion;

	public UpdateRuntime(IUpdateContent content) {
		this.content = content;
	}

	/** Forgets the result of the last check. */
	public void clearUp() {
		latestVersion = null;
	}

	public void checkUpdate() {
		ResourceBundle b = CommonMessageLib.getResourceBundle();
		String title = b.getString("UR.title");
		String location = content.getUpdateLocation();
		try {
			URLConnection con = new URL(location).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			// readLine gives null for an empty response, which is then reported like a failed
			// connection.
			latestVersion = r.readLine();
			r.close();
		} catch (IOException e) {
			latestVersion = null;
		}
		// A failed open or read also lands here, because the catch sets latestVersion to null.
		if (latestVersion == null) {
			MessageDialog.openError(content.getShell(), title, b.getString("UR.unreachable") + location);
		} else if (compareVersion(latestVersion.trim(), content.getVersionText()) > 0) {
			MessageDialog.openInformation(content.getShell(), title, b.getString("UR.newVersion") + latestVersion.trim());
		} else {
			MessageDialog.openInformation(content.getShell(), title, b.getString("UR.upToDate"));
		}
	}

	/** Compares the numbers in two version texts one by one, so 1.10 is after 1.9. */
	static int compareVersion(String a, String b) {
		// Only digit runs count, so letters and dots are skipped: "v1.10" against "1.9" compares 1
		// with 1, then 10 with 9, giving a positive result.
		Matcher ma = Pattern.compile("\\d+").matcher(a), mb = Pattern.compile("\\d+").matcher(b);
		while (true) {
			boolean fa = ma.find(), fb = mb.find();
			if (!fa || !fb)
				return fa ? 1 : fb ? -1 : 0;
			int c = Long.valueOf(ma.group()).compareTo(Long.valueOf(mb.group()));
			if (c != 0)
				return c;
		}
	}
}

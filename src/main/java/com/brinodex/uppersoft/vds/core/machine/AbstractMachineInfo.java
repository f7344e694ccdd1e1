/*
 * Fills the inherited channel count, volt bases and sample rates from a properties stream, and
 * closes the stream once it is loaded.
 */
package com.brinodex.uppersoft.vds.core.machine;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a model's parameter file (params/&lt;productParam&gt;.txt): the keys channels,
 * voltbases and samplerates, lists separated by commas. A missing file gives no channels.
 */
public abstract class AbstractMachineInfo extends MachineInfo {

	public AbstractMachineInfo(InputStream in) {
		Properties p = new Properties();
		if (in != null) {
			try {
				// The inner finally closes the stream even when load throws. A read error is
				// printed, and parsing continues with defaults.
				try {
					p.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A non-numeric value throws NumberFormatException out of the constructor.
		channelNumbers = Integer.parseInt(p.getProperty("channels", "0").trim());
		String[] vbs = split(p.getProperty("voltbases", ""));
		intVOLTAGE = new int[1][vbs.length];
		for (int i = 0; i < vbs.length; i++)
			intVOLTAGE[0][i] = Integer.parseInt(vbs[i]);
		String[] srs = split(p.getProperty("samplerates", ""));
		sampleRates = new long[srs.length];
		for (int i = 0; i < srs.length; i++)
			sampleRates[i] = Long.parseLong(srs[i]);
	}

	private static String[] split(String s) {
		// Whitespace is removed first, so " 10, 20 ,50" gives three entries. An empty value gives
		// no entries instead of one empty string.
		s = s.replaceAll("\\s", "");
		return s.length() == 0 ? new String[0] : s.split(",");
	}

	public void output_SampleRates() {
		for (long sr : sampleRates)
			System.out.println(sr + " Sa/s");
	}
}

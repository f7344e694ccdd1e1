package com.brinodex.uppersoft.odp.pref;

import com.brinodex.uppersoft.common.preference.AbstractPref;
import com.brinodex.uppersoft.common.preference.PropertiesUtil;
import com.brinodex.uppersoft.odp.communication.usb.IDevice;

import java.util.Locale;
import java.util.Properties;

/**
 * Settings of the power supply panel: the bundled default.ini, overlaid by the user's
 * pref.properties. portType is USB, LAN (at address host:port) or the name of a serial port.
 */
public class Configuration extends AbstractPref {

	public static final String ini = "/com/brinodex/uppersoft/odp/pref/default.ini";

	public Locale locale = Locale.ENGLISH;
	public String portType = "USB";
	public String address;
	/** the pause of the Send thread between exchanges, in ms */
	public int loopDelay = 200;
	public int usbRequestCMDidx;
	public boolean comeFromTDMachine;
	/** the USB device to talk to; null takes the first one found */
	public IDevice iDevice;

	public Configuration() {
		load(Configuration.class.getResourceAsStream(ini));
	}

	public void loadConfigurationFromProperties(Properties p) {
		locale = PropertiesUtil.loadLocale(p);
		portType = p.getProperty("portType", portType);
		address = p.getProperty("address");
		loopDelay = Integer.parseInt(p.getProperty("loopDelay", String.valueOf(loopDelay)));
		usbRequestCMDidx = Integer.parseInt(p.getProperty("usbRequestCMDidx", "0"));
	}

	public void persistConfigurationToProperties(Properties p) {
		PropertiesUtil.persistLocale(p, locale);
		p.setProperty("portType", portType);
		p.setProperty("address", address);
		p.setProperty("loopDelay", String.valueOf(loopDelay));
		p.setProperty("usbRequestCMDidx", String.valueOf(usbRequestCMDidx));
	}
}

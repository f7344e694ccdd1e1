package com.brinodex.uppersoft.logic.communication.usb;

public class CheckUSBStatus {
	/**
	 * Whether a device with these ids is plugged in. Called off the UI thread; any failure, even
	 * a USB library that does not load, counts as not plugged in.
	 */
	public static boolean updateStatus(short idVendor, short idProduct) {
		try {
			return !CDevice.scanMatchedDevices(idVendor, idProduct).isEmpty();
		} catch (Throwable t) {
			return false;
		}
	}
}

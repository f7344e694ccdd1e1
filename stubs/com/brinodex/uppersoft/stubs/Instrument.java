package com.brinodex.uppersoft.stubs;

/**
 * Part of the USB stand-in (stubs/ch/ntb/usb/LibusbJava): the logic of one simulated instrument.
 * The bus only carries the bytes; the instrument named by -Dusbstub.instrument=NAME is the class
 * com.brinodex.uppersoft.stubs.NameInstrument (e.g. logic: LogicInstrument).
 */
public interface Instrument {
	/** the string descriptor at this index (3: the serial number), or null */
	String getString(int index);

	/** bytes written to an OUT endpoint; returns the count taken or a negative error */
	int write(int ep, byte[] data, int size);

	/**
	 * bytes for an IN endpoint; returns the count, or a negative error (LibusbJava.ERROR_TIMEDOUT
	 * where there is nothing to send, after waiting the timeout)
	 */
	int read(int ep, byte[] data, int size, int timeout);

	/** usb_reset: drop what was being sent */
	void reset();
}

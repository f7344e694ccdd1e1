/*
 * Callbacks for transfer progress, for the size and type of a pending transfer, and for status
 * codes.
 */
package com.brinodex.uppersoft.odp.communication.usb.rapid;

public interface ICommunicationListener {
	void progressInfo(int value, int mapScale);

	void communicateInfo(int totalBytesToRead, int mapScale, String suffix);

	void showInfomation(int code);
}

/*
 * Supplies the listener that the communication classes report progress to. EmptyICL is a listener
 * whose callbacks do nothing.
 */
package com.brinodex.uppersoft.odp.communication.usb.rapid;

public interface ICommunicationListenerProvider {

	static ICommunicationListener EmptyICL = new ICommunicationListener() {
		public void communicateInfo(int totalBytesToRead, int mapScale, String suffix) {
		};

		public void progressInfo(int value, int mapScale) {
		};

		public void showInfomation(int code) {
		};
	};

	ICommunicationListener getCommunicationListener();

	void setICL();

	void resetICL();
}

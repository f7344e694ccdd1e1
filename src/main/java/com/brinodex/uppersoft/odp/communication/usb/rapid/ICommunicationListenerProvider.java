package com.brinodex.uppersoft.odp.communication.usb.rapid;

public interface ICommunicationListenerProvider {

	/**
	 * This listener ignores every callback and can serve where no progress display is wanted.
	 */
	static ICommunicationListener EmptyICL = new ICommunicationListener() {
		public void communicateInfo(int arg0, int arg1, String arg2) {
		};

		public void progressInfo(int arg0, int arg1) {
		};

		public void showInfomation(int infoKey) {
		};
	};

	ICommunicationListener getCommunicationListener();

	void setICL();

	void resetICL();
}

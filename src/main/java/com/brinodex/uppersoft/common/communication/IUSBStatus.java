package com.brinodex.uppersoft.common.communication;

/**
 * Polled by LoopCheckUSBStatusThread: checkStatus off the UI thread, the others on it.
 */
public interface IUSBStatus {
	public boolean checkStatus();

	public void usbStatus(boolean connected);

	public boolean shouldPopupCheck();
}

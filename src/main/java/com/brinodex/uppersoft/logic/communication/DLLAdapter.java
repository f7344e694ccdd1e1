/*
 * DLListener that ignores every event; USBCommunication falls back to it when constructed with a
 * null listener.
 */
package com.brinodex.uppersoft.logic.communication;

public class DLLAdapter implements DLListener {

	public void handleEvent(DLEvent e) {
	}
}

/*
 * Callback through which the USB transfer reports each DLEvent as it happens.
 */
package com.brinodex.uppersoft.logic.communication;

public interface DLListener {

	public void handleEvent(DLEvent e) ;
}

/*
 * Event passed from the USB transfer to a DLListener: type holds one of the codes below and
 * intValue its payload, which USBCommunication sets to -1 when there is nothing to report. Codes 1
 * to 9 report transfer data, 51 to 54 errors, and 100 and above other notices.
 */
package com.brinodex.uppersoft.logic.communication;

import java.util.EventObject;

public class DLEvent extends EventObject {

	private static final long serialVersionUID = 2785026029276130715L;

	/** data */
	public static final int PROGRESS = 1;
	public static final int PROGRESS_RANGE = 2;
	public static final int COMM_SPEED = 3;
	public static final int FILE_LENGTH = 4;
	public static final int FILE_EXTENSION = 5;
	public static final int REQUEST_COMMUNICAITON = 6;
	public static final int COMMUNICAITON_SUCCESS = 7;
	public static final int BUFFER_SIZE = 8;
	public static final int TIME_COST = 9;
	
	/** error */
	public static final int ACTIVE_CANCEL = 51;
	public static final int NO_SUCH_DATA = 52;
	public static final int ERROR_ON_COMMUNICAITON = 53;
	public static final int COMMUNICATION_CLOSE = 54;
	
	
	public static final int ACCEPT_NEXT_COMM = 100;
	public static final int DUPLICATED_FILENAME = 101;
	
	
	public static final int LOG = 200;
	

	/**
	 * Both are left 0 by the one-argument constructor until a setEvent call or the three-argument
	 * constructor fills them.
	 */
	public int type;
	public int intValue;

	public DLEvent(Object source) {
		super(source);
	}
	
	public DLEvent(Object source, int type, int intValue) {
		this(source);
		this.type = type;
		this.intValue = intValue;
	}

	/**
	 * Overwrites source, type and intValue from another event, so an existing instance can be
	 * refilled in place rather than a new one built.
	 */
	public void setEvent(DLEvent e) {
		source = e.source;
		type = e.type;
		intValue = e.intValue;
	}
	
	public void setEvent(Object source, int type, int intValue) {
		this.source = source;
		this.type = type;
		this.intValue = intValue;
	}
}

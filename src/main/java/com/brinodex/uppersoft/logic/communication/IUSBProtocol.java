/*
 * Constants for the USB code: the device ids used when scanning, the bulk endpoints, the
 * configuration and interface numbers, a timeout, and the start command.
 */
package com.brinodex.uppersoft.logic.communication;

public interface IUSBProtocol {

	public static short IdVender = 0x5345;
	public static short IdProduct = 0x1234;
	
	public static int WriteEndpoint = 0x03;
	public static int ReadEndpoint = 0x81;
	
	public static int DevConfiguration = 0x01;
	public static int DevInterface = 0x00;
	/**
	 * With -1, simulateOpen skips setting an alternate interface.
	 */
	public static int DevAltinterface = -1;
	
	
	public static int RetryTimeout = 2000;
	
	
	public static byte[] STARTCommand = { 'S', 'T', 'A', 'R', 'T', '0' };
}

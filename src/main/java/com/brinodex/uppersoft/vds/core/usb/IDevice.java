package com.brinodex.uppersoft.vds.core.usb;

/**
 * A matched USB device and the serial number that the port filter read from it.
 */
public interface IDevice extends com.brinodex.uppersoft.logic.communication.usb.IDevice {
}

/*
 * collectPorts returns a device list built from the given list, using a USBDelegate.
 */
package com.brinodex.uppersoft.dso.source.usb;

import com.brinodex.uppersoft.vds.core.usb.IDevice;
import java.util.List;

public interface USBPortsFilter {
	List<IDevice> collectPorts(List<IDevice> list, USBDelegate usbd);
}

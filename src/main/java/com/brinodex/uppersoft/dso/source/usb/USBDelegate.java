/*
 * Obtains a USBSource for a given device and later releases it.
 */
package com.brinodex.uppersoft.dso.source.usb;

import com.brinodex.uppersoft.vds.core.usb.IDevice;

public interface USBDelegate {
	USBSource _getUSBSource(IDevice id);
	void releaseUSBSource(USBSource usbs);
}

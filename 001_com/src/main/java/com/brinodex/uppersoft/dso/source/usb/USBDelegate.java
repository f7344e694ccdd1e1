package com.brinodex.uppersoft.dso.source.usb;

import com.brinodex.uppersoft.vds.core.usb.IDevice;

public interface USBDelegate {
	USBSource _getUSBSource(IDevice arg0);
	void releaseUSBSource(USBSource arg0);
}

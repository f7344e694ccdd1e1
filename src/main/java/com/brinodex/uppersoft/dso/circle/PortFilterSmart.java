/*
 * Removes unusable devices from the given list and returns that same list. Each device is opened
 * just long enough to read its serial-number string, and the device is dropped if the string is
 * missing, empty or lacks the VDS prefix. A device that passes is probed: slver is written, and
 * after 500 ms a 22-byte header must arrive whose length field at offset 18 is not negative, after
 * which that many payload bytes are read. Devices that pass the probe are kept and have their
 * serial number recorded.
 */
package com.brinodex.uppersoft.dso.circle;

import ch.ntb.usb.LibusbJava;
import ch.ntb.usb.Usb_Device;
import ch.ntb.usb.Usb_Device_Descriptor;

import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.usb.USBDelegate;
import com.brinodex.uppersoft.dso.source.usb.USBPortsFilter;
import com.brinodex.uppersoft.dso.source.usb.USBSource;
import com.brinodex.uppersoft.vds.core.usb.IDevice;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.util.Iterator;
import java.util.List;

public class PortFilterSmart implements USBPortsFilter {
	public static final String USB_SN_PREFIX = "VDS";

	public List<IDevice> collectPorts(List<IDevice> udl, USBDelegate usbsm) {

		Iterator<IDevice> it = udl.iterator();
		while (it.hasNext()) {
			IDevice id = it.next();
			Usb_Device dev = id.getUsb_Device();
			long handle = LibusbJava.usb_open(dev);
			Usb_Device_Descriptor devDesc = dev.getDescriptor();
			String iSerialNumber = LibusbJava.usb_get_string_simple(handle, devDesc.getISerialNumber());
			LibusbJava.usb_close(handle);

			if (iSerialNumber == null || iSerialNumber.isEmpty()) {
				it.remove();
				continue;
			}

			// toUpperCase makes the match case-insensitive, so "vds01" passes.
			if (!iSerialNumber.toUpperCase().startsWith(USB_SN_PREFIX)) {
				it.remove();
				continue;
			}
			
			{
				//check if can be used
				boolean canUse=false;
				USBSource usbs = usbsm._getUSBSource(id);
				if(usbs!=null) {
					usbs.write(CommunicateProtocol.slver, CommunicateProtocol.slver.length);
					try {
						// An interrupt is only printed, and the probe still goes on to read the
						// reply.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int n = 22;
					byte[] arr = new byte[n];
					int rn=usbs.acceptResponse(arr, n);
					if(rn>=n){
						// The length occupies the last four bytes of the 22-byte header.
						int len = EndianUtil.nextIntB(arr, 18);
						// A negative length fails the probe; a length of 0 passes, and the payload
						// read is then empty.
						if (len < 0) {
						} else {
							arr = new byte[len];
							usbs.acceptResponse(arr, len);
							canUse=true;
						}
					}
				
					
					// The source is released whether or not the probe succeeded.
					usbsm.releaseUSBSource(usbs);
				}
				
				if(!canUse){
					it.remove();
					continue;
				}
			}
			
			id.setSerialNumber(iSerialNumber);
		}
		
		return udl;
	}

}

package com.brinodex.uppersoft.dso.source.manager;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.source.net.NetSourceManager;
import com.brinodex.uppersoft.dso.source.usb.USBSourceManager;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.IRuntime;

/**
 * Chooses between the USB and the LAN connection and passes requests to the chosen one: the
 * LAN one while it is connected, else USB. The LAN connection goes to the session's setting
 * NetAddress (host:port).
 */
public abstract class SourceManager implements ICommunicateManager {
	public static final String KEY_NET_ADDRESS = "NetAddress";

	private USBSourceManager usbsm;
	private NetSourceManager netsm;
	private volatile boolean lan;
	protected IRuntime ir;

	public SourceManager(IRuntime ir) {
		this.ir = ir;
	}

	protected abstract NetSourceManager createNetSourceManager();

	protected abstract USBSourceManager createUSBSourceManager();

	public void setup() {
		usbsm = createUSBSourceManager();
		netsm = createNetSourceManager();
	}

	/**
	 * The next connection goes over the LAN (true) or USB.
	 */
	public void setLAN(boolean b) {
		lan = b;
	}

	public boolean isLAN() {
		return lan;
	}

	/**
	 * Connects over the chosen way; true when connected afterwards.
	 */
	public boolean connect() {
		if (!lan)
			return usbsm.connect();
		return netsm.connect(((ControlManager) ir).getConfig().getSessionProperties().getProperty(KEY_NET_ADDRESS, ""));
	}

	public boolean isConnected() {
		return isNETConnect() || usbsm.isConnected();
	}

	public boolean isNETConnect() {
		return netsm.isConnected();
	}

	public USBSourceManager getUSBSourceManager() {
		return usbsm;
	}

	public ICommunicateManager getChoice() {
		if (isNETConnect())
			return netsm;
		return usbsm;
	}

	public int write(byte[] arr, int len) {
		return getChoice().write(arr, len);
	}

	public int acceptResponse(byte[] arr, int len) {
		return getChoice().acceptResponse(arr, len);
	}

	public void release() {
		usbsm.disconnect();
		netsm.disconnect();
	}
}

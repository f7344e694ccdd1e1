package ch.ntb.usb;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * Stand-in for the native part of Debian's libusb-java (ch.ntb.usb.LibusbJava): pure Java, no USB
 * bus needed. It presents one bus; with the system property usbstub.instrument=logic the bus holds
 * one logic analyser (vendor 0x5345, product 0x1234, serial usbstub.serial or LA0001), else none.
 * The analyser answers a request "START" + digit written to endpoint 0x03 on endpoint 0x81: a
 * header (length, validity flag 50505050, file type 1 for .bmp else 0), then the file itself.
 * Request 0 (collect) sends the file named by usbstub.input; requests 1 to 4 send the stored
 * waveform named by usbstub.wf0 to usbstub.wf3, and where there is none, a header without the
 * validity flag ("no such data"). Reads deliver at most usbstub.speed kB/s (default 1024).
 */
public class LibusbJava {
	public static int ERROR_SUCCESS = 0;
	public static int ERROR_BAD_FILE_DESCRIPTOR = -9;
	public static int ERROR_NO_SUCH_DEVICE_OR_ADDRESS = -6;
	public static int ERROR_BUSY = -16;
	public static int ERROR_INVALID_PARAMETER = -22;
	public static int ERROR_TIMEDOUT = -110;
	public static int ERROR_IO_ERROR = -5;
	public static int ERROR_NOT_ENOUGH_MEMORY = -12;

	private static final int VALID_FLAG = 50505050;
	private static final int HEADER = 12;

	private static Usb_Bus bus;
	private static String error = "";
	private static long nextHandle = 1;
	private static long openHandle;
	/** what the analyser is about to send: header then file */
	private static byte[] pending;
	private static int sent;

	public static void usb_set_debug(int level) {
	}

	public static void usb_init() {
	}

	public static int usb_find_busses() {
		return 1;
	}

	/** Plugs the analyser in or out as the properties say; a device that stays keeps its object. */
	public static synchronized int usb_find_devices() {
		try {
			boolean present = "logic".equals(System.getProperty("usbstub.instrument"));
			if (bus != null && (bus.getDevices() != null) == present)
				return 0;
			bus = new Usb_Bus();
			set(bus, "dirname", "001");
			if (present) {
				Usb_Device_Descriptor desc = new Usb_Device_Descriptor();
				set(desc, "idVendor", (short) 0x5345);
				set(desc, "idProduct", (short) 0x1234);
				set(desc, "iSerialNumber", (byte) 3);
				Usb_Device dev = new Usb_Device();
				set(dev, "descriptor", desc);
				set(dev, "filename", "002");
				set(dev, "bus", bus);
				set(bus, "devices", dev);
				return 1;
			}
			return 0;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	public static synchronized Usb_Bus usb_get_busses() {
		return bus;
	}

	public static synchronized long usb_open(Usb_Device dev) {
		if (bus == null || bus.getDevices() != dev) {
			error = "no such device";
			return 0;
		}
		openHandle = nextHandle++;
		return openHandle;
	}

	public static synchronized int usb_close(long handle) {
		if (!isOpen(handle))
			return ERROR_BAD_FILE_DESCRIPTOR;
		openHandle = 0;
		return 0;
	}

	private static boolean isOpen(long handle) {
		if (handle != 0 && handle == openHandle)
			return true;
		error = "bad handle";
		return false;
	}

	public static synchronized int usb_set_configuration(long handle, int configuration) {
		return isOpen(handle) && configuration == 1 ? 0 : ERROR_INVALID_PARAMETER;
	}

	public static synchronized int usb_set_altinterface(long handle, int alternate) {
		return isOpen(handle) && alternate == 0 ? 0 : ERROR_INVALID_PARAMETER;
	}

	public static synchronized int usb_claim_interface(long handle, int iface) {
		return isOpen(handle) && iface == 0 ? 0 : ERROR_INVALID_PARAMETER;
	}

	public static synchronized int usb_release_interface(long handle, int iface) {
		return isOpen(handle) ? 0 : ERROR_BAD_FILE_DESCRIPTOR;
	}

	public static synchronized int usb_clear_halt(long handle, int ep) {
		return isOpen(handle) ? 0 : ERROR_BAD_FILE_DESCRIPTOR;
	}

	/** Drops what was being sent; the device has to be opened again. */
	public static synchronized int usb_reset(long handle) {
		if (!isOpen(handle))
			return ERROR_BAD_FILE_DESCRIPTOR;
		pending = null;
		openHandle = 0;
		return 0;
	}

	public static synchronized String usb_get_string_simple(long handle, int index) {
		if (!isOpen(handle) || index != 3)
			return null;
		return System.getProperty("usbstub.serial", "LA0001");
	}

	public static synchronized int usb_bulk_write(long handle, int ep, byte[] data, int size, int timeout) {
		if (!isOpen(handle) || ep != 0x03)
			return ERROR_INVALID_PARAMETER;
		if (size < 6 || !new String(data, 0, 5).equals("START") || data[5] < '0' || data[5] > '4') {
			error = "unknown request";
			return ERROR_IO_ERROR;
		}
		int request = data[5] - '0';
		String path = System.getProperty(request == 0 ? "usbstub.input" : "usbstub.wf" + (request - 1));
		byte[] file = new byte[0];
		int flag = 0;
		if (path != null) {
			try {
				file = Files.readAllBytes(new File(path).toPath());
				flag = VALID_FLAG;
			} catch (IOException e) {
				error = e.toString();
				return ERROR_IO_ERROR;
			}
		}
		ByteBuffer b = ByteBuffer.allocate(HEADER + file.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(file.length).putInt(flag).putInt(path != null && path.toLowerCase().endsWith(".bmp") ? 1 : 0);
		b.put(file);
		pending = b.array();
		sent = 0;
		return size;
	}

	/**
	 * The first read after a request gets the header, each later one the next size bytes of the
	 * file; with nothing to send it times out.
	 */
	public static int usb_bulk_read(long handle, int ep, byte[] data, int size, int timeout) {
		int n;
		synchronized (LibusbJava.class) {
			if (!isOpen(handle) || ep != 0x81)
				return ERROR_INVALID_PARAMETER;
			if (pending == null || sent >= pending.length) {
				n = -1;
			} else if (sent == 0) {
				System.arraycopy(pending, 0, data, 0, HEADER);
				sent = HEADER;
				return size;
			} else {
				n = Math.min(size, pending.length - sent);
				System.arraycopy(pending, sent, data, 0, n);
				sent += n;
			}
		}
		try {
			Thread.sleep(n < 0 ? timeout : n / Integer.getInteger("usbstub.speed", 1024));
		} catch (InterruptedException e) {
		}
		return n < 0 ? ERROR_TIMEDOUT : n;
	}

	public static String usb_strerror() {
		return error;
	}
}

package ch.ntb.usb;

import java.lang.reflect.Field;

import com.brinodex.uppersoft.stubs.Instrument;

/**
 * Stand-in for the native part of Debian's libusb-java (ch.ntb.usb.LibusbJava): pure Java, no USB
 * bus needed. It presents one bus; with the system property usbstub.instrument=NAME the bus holds
 * one instrument (vendor 0x5345, product 0x1234) whose logic is the class
 * com.brinodex.uppersoft.stubs.NameInstrument (logic, generator, odp, vds), else none. The bus
 * only carries the bytes between the program and that instrument.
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

	private static Usb_Bus bus;
	private static String error = "";
	private static long nextHandle = 1;
	private static long openHandle;
	private static String name;
	private static Instrument instrument;

	/**
	 * The body is empty here, unlike libusb, where the level turns on its debug messages.
	 */
	public static void usb_set_debug(int level) {
	}

	public static void usb_init() {
	}

	public static int usb_find_busses() {
		return 1;
	}

	/** Plugs the instrument in or out as the property says; a device that stays keeps its object. */
	public static synchronized int usb_find_devices() {
		try {
			String n = System.getProperty("usbstub.instrument");
			boolean present = n != null && !n.isEmpty();
			if (bus != null && (n == null ? name == null : n.equals(name)))
				return 0;
			name = n;
			instrument = present ? (Instrument) Class.forName("com.brinodex.uppersoft.stubs."
					+ Character.toUpperCase(n.charAt(0)) + n.substring(1) + "Instrument").getDeclaredConstructor()
					.newInstance() : null;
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
		instrument.reset();
		openHandle = 0;
		return 0;
	}

	public static synchronized String usb_get_string_simple(long handle, int index) {
		return isOpen(handle) ? instrument.getString(index) : null;
	}

	/**
	 * The timeout is ignored here and the data goes straight to the instrument, unlike libusb,
	 * which gives up after timeout milliseconds.
	 */
	public static int usb_bulk_write(long handle, int ep, byte[] data, int size, int timeout) {
		Instrument i;
		synchronized (LibusbJava.class) {
			if (!isOpen(handle))
				return ERROR_BAD_FILE_DESCRIPTOR;
			i = instrument;
		}
		int n = i.write(ep, data, size);
		if (n < 0)
			error = "request refused: " + n;
		return n;
	}

	public static int usb_bulk_read(long handle, int ep, byte[] data, int size, int timeout) {
		Instrument i;
		synchronized (LibusbJava.class) {
			if (!isOpen(handle))
				return ERROR_BAD_FILE_DESCRIPTOR;
			i = instrument;
		}
		return i.read(ep, data, size, timeout);
	}

	public static String usb_strerror() {
		return error;
	}
}

/*
 * Runs a calibration session that relays commands between the USB device and a serial port.
 * calibrate picks a serial port by index, opens it, disables the button and queues a ClcRunner on
 * the daemon. run first performs a handshake: a command on serial must get a non-empty reply, then
 * STARTCLCS over USB must be answered with CLCSTART. Polling then goes through query, which
 * reschedules itself through r on the daemon until the session ends. Every end path calls finish,
 * which re-enables the button, releases the serial port and rewinds the daemon's timer task.
 */
package com.brinodex.uppersoft.dso.circle;

import com.brinodex.uppersoft.dso.source.usb.USBSource;
import com.brinodex.uppersoft.dso.util.DBG;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;

public class ClcRunner implements Runnable {
	public static final byte[] clct = "STARTCLCT".getBytes();
	public static final String STARTCLCG = "STARTCLCG";
	public static final String CLCN = "$CLCN#";
	public static final String CLCEND = "$CLCEND#";
	public static final String CLCSTART = "$CLCSTART#";
	public static final String STARTCLCS = "STARTCLCS";
	public static final String OUTPUT_1_794 = "$Output,1,,794#";

	private CommonCommand cc;
	private SerialComm sc;
	private JButton circleBtn;
	private InfiniteDaemonSmart daemon;

	public ClcRunner(CommonCommand cc, SerialComm sc, JButton circleBtn, InfiniteDaemonSmart daemon) {
		this.cc = cc;
		this.sc = sc;
		this.circleBtn = circleBtn;
		this.daemon = daemon;
	}

	public String toString() {
		return "m_ClcRunner";
	}

	private boolean check_usb_rs232() {
		sc.init();

		String startCom = OUTPUT_1_794;
		config("rs232 write: " + startCom + "\r\n{");
		String res = sc.comm(startCom.getBytes());
		config("}\r\n rs232 read: " + res);
		// The serial side counts as connected only if it returns a non-empty reply; a null reply
		// would throw here, and run catches that and calls finish.
		if (res.equals("")) {
			config("serical do not connected");
			return false;
		}else{
			
		
		
		startCom = STARTCLCS;
		config("usb write: " + (startCom));
		byte[] req = startCom.getBytes();
		ByteBuffer bb = cc.comm(req, req.length);

		if (bb == null) {
			config("usb read fail! try restart you machine!");
			return false;
		}

		// comm wraps its reply at offset 0, so the position is 0 and the limit is the number of
		// bytes read, which makes this the full reply.
		String s = new String(bb.array(), bb.position(), bb.limit());

		config("usb read: " + (s));

		if (s != null && s.equals(CLCSTART)) {
			config("enter LCL success");
			return true;
		}

		config("enter LCL fail,checked then restart");
		return false;
	}}

	/**
	 * Only this wrapper is passed to the daemon, so every poll after the first calls query
	 * directly, outside run's try block and its CONFIG log level.
	 */
	public final Runnable r = new Runnable() {

		@Override
		public void run() {
			query();
		}

	};
	/**
	 * Delay in ms passed to timeTask before the next poll when the device replies with an empty
	 * string or CLCN.
	 */
	public final static int gap = 400;

	/**
	 * CLCEND ends the loop, as does a non-empty reply that neither starts with '$' nor ends with
	 * '#'. Any other non-empty reply except CLCN goes to the serial port, the answer goes back
	 * over USB, and the next poll is queued at once. Otherwise the poll waits gap ms.
	 */
	private void query() {
		byte[] req = clct;
		config("usb write: " + new String(req));
		ByteBuffer bb = cc.comm(req, req.length);

		if (bb == null) {
			config("usb read fail!");
			finish();
			return;
		}
		String s = new String(bb.array(), bb.position(), bb.limit());

		config("usb read: " + (s));
		if (!s.equals("") && !s.startsWith("$") && !s.endsWith("#")) {
			config("error");
			finish();
			return;
		}

		if (s.equals(CLCEND)) {
			finish();
		} else if (!s.equals("") && !s.equals(CLCN)) {
			config("rs232 write: " + s + "\r\n{");
			s = sc.comm(s.getBytes());
			config("}\r\n rs232 read: " + (s));
			// The serial answer goes back with STARTCLCG in front, so a serial reply "R" is sent
			// over USB as "STARTCLCGR".
			s = STARTCLCG + s;
			config("usb write: " + (s));
			req = s.getBytes();
			cc.write(req, req.length);
			daemon.addMission(r);
		} else {
			daemon.timeTask(r, gap);
		}

	}

	private void finish() {
		circleBtn.setEnabled(true);
		sc.release();
		daemon.getDaemonTimerTask().rewind();
	}

	@Override
	public void run() {
		Logger lg = DBG.getLogger();
		Level l = lg.getLevel();
		// The level is raised so that config() messages are logged during the handshake, and
		// finally restores the previous level even if an exception is thrown.
		lg.setLevel(Level.CONFIG);

		try {
			if (check_usb_rs232())
				query();
			else
				finish();
		} catch (Exception e) {
			config("exception: " + e.getMessage());
			finish();
		} finally {
			lg.setLevel(l);
		}

	}

	private void config(String msg) {
		DBG.config(msg + "\r\n");
	}

	/**
	 * Prints the byte values of CR and LF ("13,10"); the session code does not use this.
	 */
	public static void main(String[] args) {
		byte[] d = "\r\n".getBytes();
		System.out.println(d[0] + "," + d[1]);

	}

	public static final void calibrate(JButton circleBtn, USBSource usbs, InfiniteDaemonSmart daemon,
			int circleSerialPort) {
		List<String> list = SerialPortUtil.loadAvailablePort();
		// circleSerialPort is a zero-based index into the available ports: with 2 ports, index 2
		// is rejected because 2 < 3.
		if (list.size() <= 0 || list.size() < circleSerialPort + 1) {
			DBG.config("no this comm:" + circleSerialPort);
			return;
		}
		final String sPort = list.get(circleSerialPort);
		SerialComm sc = new SerialComm();

		// If the port fails to open, this returns without logging anything and the button stays
		// enabled.
		boolean b = sc.openPort(sPort);
		if (!b) {
			return;
		}
		// The button stays disabled until finish runs.
		circleBtn.setEnabled(false);
		CommonCommand cc = new CommonCommand(usbs);

		ClcRunner clr = new ClcRunner(cc, sc, circleBtn, daemon);

		daemon.addMission(clr);
	}

}

/*
 * Runs a request-and-reply exchange with a device over a TCP socket. connect opens the socket and
 * stores any failure in errKey, which makes getData return false. setcommand picks the bytes to
 * send, getData writes them and reads the reply, and getReply returns that reply. Progress goes to
 * the provider's listener. Read takes a transfer with a header into a PersistBuffer file, and
 * setSavedFile renames that file.
 */
package com.brinodex.uppersoft.odp.communication.lan;

import com.brinodex.uppersoft.odp.communication.usb.IUSBProtocol;
import com.brinodex.uppersoft.odp.communication.usb.PersistBuffer;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListenerProvider;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.odp.pref.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 
 * 物理层通信LAN
 * 
 */
public class LANComm {

	private Socket sck;
	private String ip;
	private int port;
	private ICommunicationListenerProvider iclp;

	private PersistBuffer pb;
	private String fileType, errKey;
	private boolean transactionCanceled;
	/**
	 * One byte array per entry of IUSBProtocol.CMDS, in the same order, encoded with the platform
	 * default charset; write sends the entry at usbRequestCMDidx when no command is set.
	 */
	public static final byte[][] BYTE_CMDS;
	private File dest;
	private byte[] command, dataSend;
	private String rec;

	static {
		String[] CMDS = IUSBProtocol.CMDS;
		int len = CMDS.length;
		BYTE_CMDS = new byte[len][];
		for (int i = 0; i < len; i++) {
			BYTE_CMDS[i] = CMDS[i].getBytes();
		}
	}

	public LANComm(String ip, int port,
			ICommunicationListenerProvider icommnicationListenerProvider) {
		this.ip = ip;
		this.port = port;
		iclp = icommnicationListenerProvider;
		pb = new PersistBuffer();
	}

	public void connect() {
		errKey = null;
		try {
			// a silent peer cannot hold the exchange longer than the timeouts
			sck = new Socket();
			// A connect that takes longer than 2000 ms throws SocketTimeoutException, which falls
			// into the IOException branch, not the timeout one.
			sck.connect(new InetSocketAddress(ip, port), 2000);
			sck.setSoTimeout(2000);
			System.out.println("LAN connected");
		} catch (ConnectException e) {
			errKey = "timeout";
		} catch (UnknownHostException e) {
			errKey = "UnknownHostException";
		} catch (IOException e) {
			errKey = "IOException";
		} catch (Exception e) {
			errKey = "err";
		}
	}

	public boolean getData() {
		if (errKey != null) {
			return false;
		}
		setProgressValue(0, 0);
		transactionCanceled = false;
		boolean f = doGetData();
		if (!f) {
			setProgressValue(0, 0);
		}
		return f;
	}

	private boolean doGetData() {
		write();
		return readReply();
	}

	/** The command for the next exchange and its data, or null for none. */
	public void setcommand(String com, String dataSend) {
		// The command stays in use for later exchanges until it is replaced; a null dataSend sends
		// the command alone.
		command = com.getBytes();
		this.dataSend = dataSend == null ? null : dataSend.getBytes();
	}

	/** the reply of the last exchange */
	public String getReply() {
		return rec;
	}

	/** The reply: what arrives within the read timeout, until the peer stays quiet a moment. */
	private boolean readReply() {
		try {
			InputStream is = sck.getInputStream();
			byte[] buf = new byte[512];
			// The first read waits up to the socket timeout; a SocketTimeoutException here reaches
			// the IOException handler and yields false.
			int n = is.read(buf);
			if (n <= 0)
				return false;
			StringBuilder sb = new StringBuilder(new String(buf, 0, n));
			// After the first chunk, a 100 ms gap ends the reply. The timeout stays at 100 ms
			// afterwards; only connect sets it back to 2000 ms.
			sck.setSoTimeout(100);
			try {
				// A closed stream, where read returns -1, also ends the loop normally.
				while ((n = is.read(buf)) > 0)
					sb.append(new String(buf, 0, n));
			} catch (SocketTimeoutException e) {
			}
			rec = sb.toString();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void write() {
		try {
			if (sck == null || sck.isClosed() || !sck.isConnected()) {
				return;
			}
			OutputStream os = sck.getOutputStream();
			Configuration conf = Platform.getPlatform().getConfiguration();
			// The flag is cleared before the command is sent: the one set, else the one chosen by
			// usbRequestCMDidx.
			conf.comeFromTDMachine = false;
			// Example: with no command set and usbRequestCMDidx 2, the third entry of BYTE_CMDS is
			// sent.
			byte[] STARTCommand = command != null ? command : BYTE_CMDS[conf.usbRequestCMDidx];
			os.write(STARTCommand);
			if (dataSend != null)
				os.write(dataSend);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private boolean Read() {
		InputStream is = null;
		if (!pb.init()) {
			System.out.println("init");
			return false;
		}
		RandomAccessFile raf = pb.raf();
		try {
			byte[] matrixData = new byte[1024];

			is = sck.getInputStream();
			/*
			 * 先接收12字节的头部(3个4字节整数)
			 */
			// The header may come in more than one segment, so it is read until 12 bytes or the end.
			int dateNum = 0, n;
			// Each read asks only for the bytes still missing, so data past the header stays in
			// the stream for the body loop.
			while (dateNum < 12 && (n = is.read(matrixData, dateNum, 12 - dateNum)) > 0)
				dateNum += n;
			if (dateNum != 12) {
				System.out.print("recev:" + dateNum);

				return false;
			}
			// Header layout, three little-endian ints: body length, a type that is read but not
			// used, and 1 for bmp or anything else for bin.
			int fileLen = Math.abs(nextInt(matrixData, 0)); // read data length
			System.out.println("fileLen:" + fileLen);
			nextInt(matrixData, 4); // read received type
			int third = nextInt(matrixData, 8); // read bmp or buf; (1:bmp
			// 0:buf)
			if (third == 1) {
				fileType = "bmp";
			} else {
				fileType = "bin";
			}
			setCommInfo(fileLen, fileLen, fileType);

			// Each pass checks for a cancel and a closed socket, then appends a chunk and reports
			// progress, until the file pointer reaches fileLen.
			while (true) {
				if (transactionCanceled) {
					return true;
				}
				if (sck.isClosed() || sck.isInputShutdown()) {
					return false;
				}
				dateNum = is.read(matrixData);
				raf.write(matrixData, 0, dateNum);
				setProgressValue((int) raf.getFilePointer(), fileLen);
				if (raf.getFilePointer() < fileLen) {
				} else {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes the buffer file on every exit from the try, including a cancel and an error.
			endTransaction();
		}
		return true;
	}

	/**
	 * 关闭通信端口
	 */
	public void close() {
		try {
			if (sck != null) {
				sck.close();
			}
		} catch (IOException e) { // close exception
			e.printStackTrace();
		}

	}

	public void cancelTransaction() {
		// Checked by the Read loop between chunks; getData clears it at the start of each
		// exchange.
		transactionCanceled = true;
		System.err.println("cancelTransaction");
	}

	public boolean isTransactionCanceled() {
		return transactionCanceled;
	}

	private void endTransaction() {
		pb.close();
	}

	private void setProgressValue(int value, int max) {
		// Center passes no listener provider, and CommandLine's has no listener until setICL
		if (iclp != null && iclp.getCommunicationListener() != null)
			iclp.getCommunicationListener().progressInfo(value, max);
	}

	public boolean setSavedFile(File file) {
		dest = file;
		return pb.renameTo(file);

	}

	public String getFileType() {
		return fileType;
	}

	/**
	 * Builds a little-endian int from four bytes at offset: bytes 0x10 0x00 0x00 0x00 give 16, and
	 * 0x00 0x01 0x00 0x00 give 256.
	 */
	public final int nextInt(byte[] bytes, int offset) {
		int ch4 = bytes[offset++] & 0xff;
		int ch3 = bytes[offset++] & 0xff;
		int ch2 = bytes[offset++] & 0xff;
		int ch1 = bytes[offset] & 0xff;

		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
	}

	private void setCommInfo(int rangelen, int range, String fileType) {
		iclp.getCommunicationListener().communicateInfo(rangelen, range,
				fileType);
	}

}

/*
 * Runs request/reply exchanges with a USB device over bulk endpoints. A caller sets a command and
 * an optional text payload with setcommand, calls openDevice to pick the device and copy its
 * endpoints, then calls getData. getData writes the command, then the payload in 512-byte chunks,
 * and reads one reply into the string returned by getReply. The persist buffer is closed after
 * every exchange, whether it succeeds or fails. Progress and transfer details go to whatever
 * listener the provider returns at the moment of the call.
 */
package com.brinodex.uppersoft.odp.communication.usb;

import ch.ntb.usb.USBException;
import ch.ntb.usb.USBTimeoutException;

import com.brinodex.uppersoft.common.logger.LoggerUtil;
import com.brinodex.uppersoft.logic.communication.IUSBProtocol;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListenerProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class USBComm {

	public static final Logger logger = LoggerUtil.getConsoleLogger(USBComm.class.getName(), Level.FINE);

	private CDevice dev;

	private String fileType;
	private byte[] matrixData;
	private int fileLength;
	private boolean transactionCanceled;
	private boolean reopenOnTimeout;
	private PersistBuffer pb;
	private IDevice iDevice;
	private ICommunicationListenerProvider iclp;
	private byte[] command;
	private ByteArrayInputStream stream;
	private String rec;

	/**
	 * Both strings are turned into bytes with the platform default charset. A null dataSend clears
	 * any earlier payload, so the next exchange sends only the command.
	 */
	public void setcommand(String com, String dataSend) {
		command = com.getBytes();
		if (dataSend != null) {
			stream = new ByteArrayInputStream(dataSend.getBytes());
		} else {
			stream = null;
		}
	}

	/**
	 * Replaces only the command bytes; a payload stream left by an earlier setcommand stays in
	 * place.
	 */
	public void setCommand(byte[] command) {
		this.command = command;
	}

	/**
	 * Null until a read succeeds; after that it keeps the last successful reply, even if a later
	 * exchange fails before its read.
	 */
	public String getReply() {
		return rec;
	}

	/**
	 * id may be null, in which case openDevice uses the first scanned match.
	 */
	public USBComm(IDevice id, ICommunicationListenerProvider iclp) {
		iDevice = id;
		this.iclp = iclp;

		pb = new PersistBuffer();
	}

	/**
	 * Copied from iDevice in openDevice and zero until then; every bulk transfer uses them.
	 */
	private int ReadEndpoint;
	private int WriteEndpoint;
	private File dest;

	/**
	 * logically initialize a device-related connection with a device.
	 * 
	 */
	public void openDevice() {
		// Every bulk transfer passes this flag as false.
		reopenOnTimeout = false;

		dev = CDevice.getDevice(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
		try {

			// With an empty scan the method returns early, so the endpoints keep their old values
			// and simulateOpen is not called.
			if (iDevice == null) {
				List<IDevice> ld = CDevice.scanMatchedDevices(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
				if (ld.size() > 0) {
					iDevice = ld.get(0);
				} else {
					// no matching device found
					return;
				}
			}
			WriteEndpoint = iDevice.getWriteEndpoint();
			ReadEndpoint = iDevice.getReadEndpoint();
			CDevice.simulateOpen(dev, iDevice);

		} catch (USBException e) {
			// Clearing the device makes the next openDevice scan again instead of reusing one that
			// failed.
			iDevice = null;
			e.printStackTrace();
		}
	}

	/**
	 * Sends the current command and optional data to the device, then reads
	 * the reply.
	 */
	public boolean getData() {
		return doGetData(dev);
	}

	public void close() {
		if (dev != null) {
			if (dev.isOpen()) {
				try {
					dev.close();
				} catch (USBException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void dispose() {
		pb.dispose();
	}

	public void reset() {

		if (dev != null) {
			if (dev.isOpen()) {
				try {
					dev.reset();
				} catch (USBException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads four bytes as a little-endian int, so bytes 01 00 00 00 at offset give 1 and 00 00 00
	 * 80 give Integer.MIN_VALUE. offset+3 must lie inside the array.
	 */
	public final int nextInt(byte[] bytes, int offset) {
		int ch4 = bytes[offset++] & 0xff;
		int ch3 = bytes[offset++] & 0xff;
		int ch2 = bytes[offset++] & 0xff;
		int ch1 = bytes[offset] & 0xff;
		return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | ch4);
	}

	private boolean doGetData(CDevice dev) {
		// The write and read timeouts are both 2000; the buffer is shared by the payload writes
		// and the reply read.
		int TIMEOUT = 2000;
		int WRITE_TIMEOUT = 2000;
		int READ_TIMEOUT = 2000;
		int bufSize = 512;
		byte[] buf = new byte[bufSize];
		int timeout = TIMEOUT;
		int dataNum = 0;

		try {
			timeout = WRITE_TIMEOUT;
			dataNum = dev.writeBulk(WriteEndpoint, command, command.length, timeout, reopenOnTimeout);

			logger.fine(new String(command, "UTF-8"));
			// A short command write fails the exchange before any payload is sent; the finally
			// block still runs endTransaction.
			if (dataNum != command.length) {
				return false;
			}

			// data
			if (stream != null) {
				int rn;
				// The payload goes in chunks of up to 512 bytes; a short write fails the exchange as
				// for the command. This consumes the stream, so a repeated getData sends no data
				// until setcommand is called again.
				while ((rn = stream.read(buf)) != -1) {
					dataNum = dev.writeBulk(WriteEndpoint, buf, rn, timeout, reopenOnTimeout);
					if (dataNum != rn) {
						return false;
					}
				}
			}
			// reply
			timeout = READ_TIMEOUT;
			// There is only one read, so a reply longer than 512 bytes is cut off at the first
			// read. The bytes are decoded with the default charset.
			int rn = dev.readBulk(ReadEndpoint, buf, bufSize, timeout, reopenOnTimeout);
			rec = new String(buf, 0, rn);
			logger.fine("command:" + rec);

			logger.fine("read Data finished");
		} catch (USBTimeoutException e) {
			e.printStackTrace();
			logger.severe(e.getMessage());
			return false;
		} catch (USBException e) {
			e.printStackTrace();
			logger.severe(e.getMessage());
			return false;
		} catch (IOException e) {

			e.printStackTrace();
			logger.severe(e.getMessage());
			return false;
		} finally {
			// Runs on success, on an early false return and after any caught exception, so the
			// persist buffer is closed after every exchange.
			endTransaction();
		}
		return true;
	}

	/**
	 * fileKind 1 sets the type to "bmp"; any other value keeps the previous fileType. The listener
	 * is told the size before the read. The data is written to the buffer file only when the
	 * transfer was not canceled and at least fileLength bytes arrived.
	 */
	private boolean readNormal(int fileKind, CDevice dev) throws IOException {

		if (fileKind == 1) {
			fileType = "bmp";
		}
		setCommInfo(fileLength, fileLength, fileType);
		augmentBufferSize(fileLength);
		int timeout = 2000;
		RandomAccessFile raf = pb.raf();
		logger.fine("beg_Pos: " + raf.getFilePointer());
		int dateNum = 0;

		if (isTransactionCanceled()) {
			return false;
		}

		dateNum = dev.readBulk(ReadEndpoint, matrixData, fileLength, timeout, reopenOnTimeout);
		if (!isTransactionCanceled()) {// if canceled, completion is illegal
			if (dateNum >= fileLength) {
				raf.write(matrixData, 0, dateNum);
				setProgressValue(fileLength, fileLength);
				return true;
			}
		}
		return false;
	}

	/**
	 * The buffer only grows, so after a 100-byte read a later 40-byte read reuses the 100-byte
	 * array.
	 */
	private void augmentBufferSize(int length) {
		if ((matrixData == null) || (matrixData.length < length))
			matrixData = new byte[length];
	}

	/**
	 * Marks the current transaction as canceled.
	 */
	public void cancelTransaction() {
		// readNormal checks this flag both before and after its bulk read.
		transactionCanceled = true;

		System.err.println("cancelTransaction");
	}

	public boolean isTransactionCanceled() {
		return transactionCanceled;
	}

	private void endTransaction() {
		pb.close();
	}

	private void setProgressValue(int v, int total) {
		iclp.getCommunicationListener().progressInfo(v, total);
	}

	private void setCommInfo(int len, int total, String ftype) {
		iclp.getCommunicationListener().communicateInfo(len, total, ftype);
	}

	/**
	 * Records the destination and returns the result of renaming the persist buffer's file to it.
	 */
	public boolean setSavedFile(File file) {
		dest = file;
		return pb.renameTo(file);
	}

	public String getFileType() {
		return fileType;
	}

	public static void main_hide(String[] args) {

	}

}

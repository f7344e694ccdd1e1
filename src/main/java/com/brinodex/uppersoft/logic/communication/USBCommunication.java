/*
 * Downloads one file from a USB device matching the protocol's vendor and product IDs into a
 * temporary file, reporting each step to a DLListener as DLEvents. Callers set the target with
 * setTmpfile, call prepareToConnect to choose the model byte and clear the cancel flag, then call
 * doGetData, which runs getData and returns its result code. getData sends the start command,
 * reads a header holding length, validity flag and file type, then streams the body in bufferSize
 * chunks, checking the cancel flag between them. The start command and read buffer are static, so
 * all instances share them.
 */
package com.brinodex.uppersoft.logic.communication;

import ch.ntb.usb.USBException;
import ch.ntb.usb.USBTimeoutException;

import com.brinodex.uppersoft.common.utils.StringPool;
import com.brinodex.uppersoft.logic.communication.usb.CDevice;
import com.brinodex.uppersoft.logic.communication.usb.IDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class USBCommunication {
	/**
	 * Added to the model byte in prepareToConnect to form the ASCII digit at startCommand[5];
	 * model 0 yields '0' (48).
	 */
	public static final int DefaultDataPlus = '0';
	
	public static final int DefaultCurrentData = 0;
	public static final int DefaultAData = 1;
	public static final int DefaultBData = 2;
	public static final int DefaultCData = 3;
	public static final int DefaultDData = 4;
	
	/**
	 * Value expected in the validity int at header offset 4.
	 */
	public static final int DefaultValidDataFlag = 50505050;
	
	/**
	 * File-type value at header offset 8 that getData compares against; FILE_EXTENSION carries the
	 * type actually read.
	 */
	public static final int DefaultBMPFileFlag = 1;
	
	public static final int DefaultReceiveInfoLength = 12;
	
	private static final int timeout = IUSBProtocol.RetryTimeout;
	
	/**
	 * Shared by every instance; prepareToConnect overwrites byte 5 in place, so the chosen model
	 * stays set for later transfers too.
	 */
	private static byte[] startCommand = IUSBProtocol.STARTCommand;
	
	private File tmpfile;

	private DLListener dll;
	
	/**
	 * Body chunk size of 32768 bytes; the single static buffer also receives the header.
	 */
	private static int bufferSize = 0x8000;
	private static byte[] buffer = new byte[bufferSize];
	
	private int fileType;
	/**
	 * Stays false, as nothing else assigns it; it is passed to every bulk read and write.
	 */
	private boolean reopenOnTimeout = false;
	private boolean transactionCanceled;
	
	/**
	 * When null, getData scans for matching devices and keeps the first one found here for later
	 * calls.
	 */
	private IDevice id;
	
	public void setTmpfile(File tempFile) {
		this.tmpfile = tempFile;
	}

	/**
	 * Falling back to a no-op listener lets fireEvent call handleEvent without a null check.
	 */
	public USBCommunication(DLListener dll) {
		this.dll = new DLLAdapter();
		if (dll != null) {
			this.dll = dll;
		}
	}
	
	/**
	 * Example: selectedModel 2 stores '0' + 2 = '2' (50) at startCommand[5]. This is the only
	 * place the cancel flag is cleared, so it must precede each doGetData after a cancel.
	 */
	public void prepareToConnect(byte selectedModel) {
		startCommand[5] = (byte) (DefaultDataPlus + selectedModel);
		transactionCanceled = false;
	}
	
	public int getFileType() {
		return fileType;
	}
	
	/**
	 * getData already fires NO_SUCH_DATA and ACTIVE_CANCEL itself, so only the error code needs an
	 * event here.
	 */
	public int doGetData() {
		int f = getData();
		if (f == DLEvent.ERROR_ON_COMMUNICAITON) {
			fireEvent(DLEvent.ERROR_ON_COMMUNICAITON, -1);
		}
		return f;
	}

	/**
	 * Both notice methods only pass their code to the listener with payload -1.
	 */
	public void ACCEPT_NEXT_COMM() {
		fireEvent(DLEvent.ACCEPT_NEXT_COMM, -1);
	}
	
	public void DUPLICATED_FILENAME() {
		fireEvent(DLEvent.DUPLICATED_FILENAME, -1);
	}

	public void setIDevice(IDevice id) {
		
		this.id = id;
	}
	
	/** Reads a little-endian int starting at position p. */
	final public static int getIntValue(byte[] bytes, int p) {
		int ch4 = bytes[p++] & 0xff;
		int ch3 = bytes[p++] & 0xff;
		int ch2 = bytes[p++] & 0xff;
		int ch1 = bytes[p] & 0xff;
		// Example: bytes 0x00 0x80 0x00 0x00 at p give 0x8000 = 32768; a top byte of 0x80 or more
		// makes the result negative.
		return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
	}
	
	/**
	 * Returns a DLEvent code: COMMUNICAITON_SUCCESS, NO_SUCH_DATA, ACTIVE_CANCEL or
	 * ERROR_ON_COMMUNICAITON.
	 */
	private int getData() {
		long time1 = Calendar.getInstance().getTimeInMillis();
		CDevice dev = CDevice.getDevice(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
		FileOutputStream fos = null;
		int f = 0;
		try {
			try {
				if (id == null) {
					// With no device chosen yet, an empty scan ends with an error code, otherwise
					// the first match is taken and kept.
					List<IDevice> ld = CDevice.scanMatchedDevices(IUSBProtocol.IdVender, IUSBProtocol.IdProduct);
					if (ld.size() <= 0) {
						return DLEvent.ERROR_ON_COMMUNICAITON;
					}
					id = ld.get(0);
				}
				
				CDevice.simulateOpen(dev, id.getUsb_Device(), IUSBProtocol.DevConfiguration, IUSBProtocol.DevInterface,
						IUSBProtocol.DevAltinterface);
				// The start command goes out first; the device's header reply is then read into
				// the shared buffer.
				dev.writeBulk(IUSBProtocol.WriteEndpoint, startCommand, startCommand.length, timeout, reopenOnTimeout);

				fireEvent(DLEvent.REQUEST_COMMUNICAITON, -1);
				
				// Header layout, little-endian ints: file length at offset 0, validity flag at 4,
				// file type at 8; up to 1024 bytes are read.
				dev.readBulk(IUSBProtocol.ReadEndpoint, buffer, 1024, timeout, reopenOnTimeout);
				
				int valid = getIntValue(buffer, 4);
				fileType = getIntValue(buffer, 8);
				
				// Refused only when all three hold: a model byte other than '0', a file type other
				// than 1 and a validity int other than 50505050.
				if (startCommand[5] != DefaultDataPlus && fileType != DefaultBMPFileFlag && valid != DefaultValidDataFlag) {
					fireEvent(DLEvent.NO_SUCH_DATA, -1);
					return DLEvent.NO_SUCH_DATA;
				}
				
				int fileLength = getIntValue(buffer, 0);
				
				fireEvent(DLEvent.FILE_LENGTH, fileLength);
				fireEvent(DLEvent.FILE_EXTENSION, fileType);
				
				// Example: fileLength 100000 gives count 3 full chunks (98304 bytes) and left 1696
				// bytes read after the loop.
				int count = fileLength / bufferSize;
				int left = fileLength % bufferSize;
				
				fos = new FileOutputStream(tmpfile);
				// PROGRESS_RANGE carries the chunk count; PROGRESS then reports indices 0 to
				// count-1 and finally count itself.
				fireEvent(DLEvent.PROGRESS_RANGE, count);
				fireEvent(DLEvent.BUFFER_SIZE, bufferSize);
				
				for (int i = 0; i < count; i++) {
					// Checked before each full chunk, so a cancel takes effect within one chunk
					// read.
					if (transactionCanceled) {
						fireEvent(DLEvent.ACTIVE_CANCEL, -1);
						return DLEvent.ACTIVE_CANCEL;
					}
					dev.readBulk(IUSBProtocol.ReadEndpoint, buffer, buffer.length, timeout, reopenOnTimeout);
					fos.write(buffer);
					fireEvent(DLEvent.PROGRESS, i);
				}

				// A second check catches a cancel that arrived during the last full chunk, before
				// the tail is read.
				if (transactionCanceled) {
					fireEvent(DLEvent.ACTIVE_CANCEL, -1);
					return DLEvent.ACTIVE_CANCEL;
				}

				fireEvent(DLEvent.PROGRESS, count);

				if (left > 0) {
					dev.readBulk(IUSBProtocol.ReadEndpoint, buffer, left, timeout, reopenOnTimeout);
					fos.write(buffer, 0, left);
				}

				long time2 = Calendar.getInstance().getTimeInMillis() - time1;

				double costT = time2 / 1000.0;
				// Rate in KiB per second: 100000 bytes (97 after the shift) over 2.5 s gives 38;
				// zero elapsed time gives Infinity, which the int cast turns into
				// Integer.MAX_VALUE.
				double rate = (fileLength>>10) / costT;
				fireEvent(DLEvent.TIME_COST, (int) time2);
				fireEvent(DLEvent.COMM_SPEED, (int) rate);
				setLogln("comm finished");
				// f is set here so the finally block can tell success apart from every early
				// return.
				return f = DLEvent.COMMUNICAITON_SUCCESS;
			} finally {
				// On success the device is closed; after a cancel it is reset.
				if (dev.isOpen()) {
					if (f == DLEvent.COMMUNICAITON_SUCCESS)
						dev.close();
					if (transactionCanceled)
						dev.reset();
				}
				
				// Every path but success, including early returns and exceptions, waits 2 seconds
				// before the file stream is closed.
				if(f != DLEvent.COMMUNICAITON_SUCCESS)
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				if (fos != null)
					fos.close();
				endTransaction();
			}
		} catch (USBTimeoutException e) {
			e.printStackTrace();
			return DLEvent.ERROR_ON_COMMUNICAITON;
		} catch (USBException e) {
			e.printStackTrace();
			return DLEvent.ERROR_ON_COMMUNICAITON;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return DLEvent.ERROR_ON_COMMUNICAITON;
		} catch (IOException e) {
			e.printStackTrace();
			return DLEvent.ERROR_ON_COMMUNICAITON;
		}
	}

	/**
	 * Sets the flag getData checks before each chunk and after the loop; only prepareToConnect
	 * clears it.
	 */
	public void cancelTransaction() {
		transactionCanceled = true;
	}

	public boolean isTransactionCanceled() {
		return transactionCanceled;
	}

	private void endTransaction() {
		setLogln("endTransaction");
	}

	/**
	 * Each call builds a fresh DLEvent with this object as its source.
	 */
	private void fireEvent(int t, int i) {
		dll.handleEvent(new DLEvent(this, t, i));
	}

	
	private static void setLogln(String txt) {
		
		System.out.println(txt);
	}
	
	/**
	 * Console harness: logs each event type, targets a File with an empty path, selects model 0
	 * and runs one transfer.
	 */
	public static void main_hide(String[] args) {
		
		USBCommunication u= new USBCommunication(new DLListener() {
			
			public void handleEvent(DLEvent eve) {
				switch(eve.type){
				case DLEvent.FILE_EXTENSION:
					if(eve.intValue==1)setLogln("");
					else setLogln("");
					break;
				case DLEvent.FILE_LENGTH:
					setLogln("");
					setLogln(""+eve.intValue+" Bytes");
					break;
				case DLEvent.PROGRESS_RANGE:
					setLogln("\u93c1\u7248\u5d41\u93ba\u30e6\u6579\u6d93\ufffd.. ");
					setLogln(""+eve.intValue);
					break;
				case DLEvent.PROGRESS:
					setLogln(""+eve.intValue);
					break;
				case DLEvent.REQUEST_COMMUNICAITON:
					setLogln("");
					break;
				case DLEvent.COMM_SPEED:
					setLogln(""+eve.intValue+"");
					break;
				case DLEvent.BUFFER_SIZE:
					setLogln("BufferSize: "+eve.intValue+" Bytes");
					break;
				case DLEvent.TIME_COST:
					setLogln("TimeCost: "+eve.intValue+"");
					break;
				case DLEvent.ACTIVE_CANCEL:
					setLogln("");
					break;
				case DLEvent.ERROR_ON_COMMUNICAITON:
					setLogln("");
					setLogln("");
					break;
				case DLEvent.NO_SUCH_DATA:
					setLogln("");
					break;
				case DLEvent.ACCEPT_NEXT_COMM:
					setLogln("ACCEPT_NEXT_COMM!");
					break;
				case DLEvent.DUPLICATED_FILENAME:
					setLogln(""+StringPool.LINE_SEPARATOR+"");
					break;
				}
				
			}
		
		});
		
		File f = new File("");
		u.setTmpfile(f);
		u.prepareToConnect((byte)0);
		u.doGetData();
	}
}

/*
 * Turns widget events on an SWT panel into checksum-framed text commands and sends them to a
 * device from a background Send thread started in the constructor. The UI thread only appends
 * command pairs to a concurrent queue, and the Send thread polls it, one exchange per loop pass.
 * Clicked labels send the string in their widget data, edited text fields send their value when
 * focus leaves, and the send button reads program sheets from an .xls workbook into one SET
 * payload. The Send thread also sends SYNCHRO polls, on every idle pass while auto-sync (isLoop)
 * is on, or once some time after a queued command went out. Replies come back through asyncExec,
 * and the stop flag, set only by stopSend, ends the thread.
 */
package com.brinodex.uppersoft.odp.frame.view;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListener;
import com.brinodex.uppersoft.odp.communication.usb.rapid.ICommunicationListenerProvider;
import com.brinodex.uppersoft.odp.communication.usb.rapid.IRapidCommunication;
import com.brinodex.uppersoft.odp.communication.usb.rapid.RapidCommunicationFactory;
import com.brinodex.uppersoft.odp.frame.ProgramSet;
import com.brinodex.uppersoft.odp.frame.PrototypeCenter;
import com.brinodex.uppersoft.odp.global.Platform;
import com.brinodex.uppersoft.odp.pref.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentLinkedQueue;

import jxl.Sheet;
import jxl.Workbook;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class Center extends PrototypeCenter implements Localizable2, Listener, ICommunicationListener, ICommunicationListenerProvider {

	/**
	 * Written by the Send thread for each exchange; refresh copies it before handing work to the
	 * UI thread.
	 */
	private IRapidCommunication rapidComm;
	/**
	 * Volatile because the UI thread toggles it and the Send thread reads it on every pass to
	 * decide whether to poll.
	 */
	private volatile boolean isLoop;
	private ResourceBundle bundle;
	
	/**
	 * Each entry is {framed command, payload or null}; the concurrent queue lets the UI thread
	 * offer while the Send thread polls without locking.
	 */
	private Queue<String[]> qCommand = new ConcurrentLinkedQueue<String[]>();
	
	public void resetSashes2() {

	}
	
	/**
	 * The Send thread starts last, so listeners and data are in place before any command can be
	 * taken from the queue.
	 */
	public Center(Composite parent) {
		super(parent);
		initData();		
		customizeContent();
		setICL();
		
		send = new Send();
		send.start();		
	}

	private void initData() {
		btnSyn.setData("SYNCHRO,0");
		// Rows follow the order of strModel (independent, parallel, series, double), and each row
		// of max pairs with the row of txCommand at the same index by position, so SPARAC in the
		// parallel row pairs with 6.
		txCommand = new String[][] {
				new String[] { "SCH1V", "SCH1C", "SVPCH1", "SCPCH1", "SCH2V", "SCH2C", "SVPCH2", "SCPCH2" },
				new String[] { "SPARAV", "SPARAC", "SVPPARA", "SCPPARA" },
				new String[] { "SSERIV", "SSERIC", "SVPSERI", "SCPSERI" },
				new String[] { "SDUAL1V", "SDUAL1C", "SVPDUAL1", "SCPDUAL1", "SDUAL2V", "SDUAL2C", "SVPDUAL2", "SCPDUAL2" } };

		max = new double[][] { new double[] { 30, 3, 31.5, 3.15, 30, 3, 31.5, 3.15 },
				new double[] { 30, 6, 31.5, 6.3 }, new double[] { 60, 3, 63, 3.15 },
				new double[] { 30, 3, 31.5, 3.15, 30, 3, 31.5, 3.15 } };

		strModel = new String[] { "INDEPENDENT", "PARALLEL", "SERIES", "DOUBLE" };
		font = new Font(mainCom.getDisplay(), "Arial", 13, SWT.BOLD);
		font1 = new Font(mainCom.getDisplay(), "Arial", 42, SWT.BOLD);
		font2 = new Font(mainCom.getDisplay(), "Arial", 9, SWT.NONE);

		Color blue = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
		Color white = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
		setAllFont(mainCom, font);
		setStyle(lbProgam, font2, blue);
		setStyle(lbProgam2, font, blue);
		setStyle(lbDisp, font1, white);
		Image image = IMAGESHOP.getImage("unselected.png");
		for (CLabel lab : cl) {
			lab.setImage(image);
		}
		// Auto-sync starts off, matching the unselected image just given to every cl label, cl[4]
		// included.
		isLoop = false;
	}
	
	
	
	/**
	 * Walks the whole widget tree depth-first so nested composites get the font too; lbProgam,
	 * lbProgam2 and lbDisp are restyled afterwards, which overrides this font for them.
	 */
	private void setAllFont(Composite composite,Font textFont) {
		Control[] control = composite.getChildren();
		for (Control ct : control) {
			ct.setFont(textFont);
			if (ct instanceof Composite) {
				setAllFont((Composite) ct, textFont);
			}
		}
	}
		
	private void setStyle(Control ctl[], Font font, Color color) {
		for (Control ct : ctl) {
			ct.setFont(font);
			ct.setForeground(color);
		}
	}

	public void removeWaveFormCurve() {
		// The checked elements are read before refresh and reapplied after it, so the checks are
		// still set once the refresh is done.
		Object[] os = ctv.getCheckedElements();
		ctv.refresh();
		ctv.setCheckedElements(os);
	}

	@Override
	protected void customizeContent() {
		lbCH1Switch.addListener(SWT.MouseDown, this);
		lbCH2Switch.addListener(SWT.MouseDown, this);
		lbCH1CSwt.addListener(SWT.MouseDown, this);
		lbCH1VSwt.addListener(SWT.MouseDown, this);
		lbCH2CSwt.addListener(SWT.MouseDown, this);
		lbCH2VSwt.addListener(SWT.MouseDown, this);
		lbCHSwitch.addListener(SWT.MouseDown, this);
		lbCHCSwt.addListener(SWT.MouseDown, this);
		lbCHVSwt.addListener(SWT.MouseDown, this);
		for (Text text : txFirst) {
			text.addListener(SWT.KeyDown, this);
			text.addListener(SWT.FocusIn, this);
			text.addListener(SWT.FocusOut, this);
		}
		for (Text text : txSecond) {
			text.addListener(SWT.KeyDown, this);
			text.addListener(SWT.FocusIn, this);
			text.addListener(SWT.FocusOut, this);
		}
		for (CLabel lab : cl) {
			lab.addListener(SWT.MouseDown, this);
		}
		
		btnSyn.addListener(SWT.Selection, this);
		btnSend.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(mainCom.getShell());
				// Cancelling the dialog returns null, which sends nothing; an unreadable workbook
				// throws from sendFile and is only printed here.
				fd.setFilterExtensions(new String[] { "*.xls" });
				String file = fd.open();
				if (file != null) {
					try {
						sendFile(file);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Index 0 sends COMMON and any other index sends PROGRAM, with the mode taken from
				// the Integer in the combo's data; data 2 with index 1 gives "PROGRAM,SERIES"
				// before framing.
				int index = combo.getSelectionIndex();
				String cmd;
				if (index == 0)
					cmd = "COMMON," + strModel[(Integer) combo.getData()];
				else
					cmd = "PROGRAM," + strModel[(Integer) combo.getData()];
				queueCommand(getFullCmd(cmd), null);
			}
		});

		lbProgam[0].addListener(SWT.MouseDown, this);
		lbProgam[4].addListener(SWT.MouseDown, this);
		lbProgam2[0].addListener(SWT.MouseDown, this);
		Label[] lab = { lbCHCSwt, lbCHVSwt, lbCHSwitch, lbCH1CSwt, lbCH2CSwt, lbCH1VSwt, lbCH2VSwt, lbCH1Switch,
				lbCH2Switch };
		for (int i = 0; i < lab.length; i++) {
			// This is keyed data, kept apart from the unkeyed getData() that handleEvent reads to
			// find a command.
			lab[i].setData("in", 0);
			lab[i].addListener(SWT.MouseEnter, this);
			lab[i].addListener(SWT.MouseExit, this);
			lab[i].addListener(SWT.Paint, this);
		}
	}


	private void sendFile(String file) throws Exception{
			// Sheets are read in the fixed order of names and missing ones are skipped, so the
			// payload holds only the modes present in the workbook.
			Workbook wb = Workbook.getWorkbook(new File(file));
			StringBuffer sb = new StringBuffer();
			String[] names = { "INDEPENDENT1", "INDEPENDENT2", "PARALLEL", "SERIES", "DOUBLE" };
			for (String name : names) {
				Sheet sheet = wb.getSheet(name);
				if (sheet == null)
					continue;
				ProgramEntity pe = new ProgramEntity(sheet);
				sb.append(pe.toString());
			}
			// A workbook with none of the named sheets sends nothing.
			if (sb.length() <= 0)
				return;
			String data = sb.toString() + "&END";
			// The header holds the payload length including "&END" and is not passed through
			// getFullCmd; entities giving 20 characters make a 24-character payload and the header
			// "SET,24#".
			queueCommand("SET," + data.length() + "#", data);
	}
	
	@Override
	public void localize(ResourceBundle rb) {
		// Kept for the ProgramSet dialogs and for the messages refresh shows later.
		this.bundle = rb;
		lbPlat.setText(rb.getString("CL.plat"));
		combo.setItems(new String[] { rb.getString("CL.TYPE.com"), rb.getString("CL.TYPE.pro") });
		cl[0].setText(rb.getString("CL.MODEL.ind"));
		cl[1].setText(rb.getString("CL.MODEL.pra"));
		cl[2].setText(rb.getString("CL.MODEL.ser"));
		cl[3].setText(rb.getString("CL.MODEL.p_m"));
		btnSyn.setText(rb.getString("CL.synchro"));
		cl[4].setText(rb.getString("CL.autosyn"));
		btnSend.setText(rb.getString("CL.send"));
		lbModel.setText(rb.getString("CL.model"));
		refreshCom();
	}

	// Frames a command as "&<command>,<sum of chars>#"
	private String getFullCmd(String command) {
		int checkCode = 0;
		// The checksum also counts this appended comma: "SYNCHRO,0" sums "SYNCHRO,0," to 686 and
		// is sent as "&SYNCHRO,0,686#".
		command += ",";
		for (int i = 0; i < command.length(); i++) {
			checkCode += command.charAt(i);
		}
		command = "&" + command + checkCode + "#";
		return command;
	}
	
	private Map<String, String> SCPI = new HashMap<String, String>();
	
	private String transSCPI(String cmd) {
		// The text before the first comma is looked up in SCPI and the text after it is appended,
		// so cmd needs at least one comma.
		String[] keyValue = cmd.split(",");
		return SCPI.get(keyValue[0]) + keyValue[1];
	}

	@Override
	public void handleEvent(Event event) {
		Widget w = event.widget;
		if (event.type == SWT.MouseDown) {
			// The auto-sync label toggles isLoop, and the sync and send buttons stay disabled
			// while it is on.
			if (w == cl[4]) {
				if (isLoop) {
					isLoop = false;
					btnSyn.setEnabled(!isLoop);
					btnSend.setEnabled(!isLoop);
					cl[4].setImage(IMAGESHOP.getImage("unselected.png"));
				} else {
					isLoop = true;
					btnSyn.setEnabled(!isLoop);
					btnSend.setEnabled(!isLoop);
					cl[4].setImage(IMAGESHOP.getImage("selection.png"));
				}
				return;
			}
			if (w == lbProgam[0] || w == lbProgam[4] || w == lbProgam2[0]) {
				int x = event.x;
				String[] s = (String[]) w.getData();
				String result;
				String value;
				// A click in the first 30 pixels of the label edits the first command of its
				// two-element data and opens ProgramSet with true; any other x edits the second
				// with false.
				if (x < 30) {
					ProgramSet ps = new ProgramSet(mainCom.getShell(), true, bundle);
					result = s[0] + "," + (value = ps.open());
				} else {
					ProgramSet ps = new ProgramSet(mainCom.getShell(), false, bundle);
					result = s[1] + "," + (value = ps.open());
				}
				// a cancelled dialog sends nothing
				if (value == null)
					return;
				queueCommand(getFullCmd(result),null);
				return;
			}
			// Every other clicked widget sends the command string held in its data, and a widget
			// with no data sends nothing.
			String s = (String) w.getData();
			if (s != null){
				queueCommand(getFullCmd(s),null);
			}
		}
		if (event.type == SWT.KeyDown) {
			doVerify((Text) w, event);
		}
		if (event.type == SWT.FocusIn) {
			// Text fields are cast to CText; the old text is saved and cleared so typing starts
			// from empty.
			CText ct = (CText) w;
			ct.setLastStr(ct.getText());
			ct.setText("");
		}

		if (event.type == SWT.FocusOut) {
			CText ct = (CText) w;
			String s = ct.getText();
			// Leaving an untouched field restores the saved text and sends nothing.
			if (s.equals("")) {
				ct.setText(ct.getLastStr());
				return;
			}
			queueCommand(getFullCmd(ct.getTextCmd(s)),null);
			// Moving focus to btnSyn lets the next Enter or click end editing in a later field the
			// same way.
			btnSyn.setFocus();
		}
		if (event.type == SWT.Selection) {
			if (w == btnSyn) {
				queueCommand(getFullCmd((String) w.getData()),null);
			}
			// SWT reports no selection for push buttons, so btnSyn, already sent above, is not
			// sent twice; only check, radio or toggle buttons that are selected send their data
			// here.
			if (((Button) w).getSelection()) {
				String s = (String) w.getData();
				if (s != null){
					queueCommand(getFullCmd(s),null);
				}
			}
		}
	}

	// 设置键盘输入的字符
	private void doVerify(Text text, Event event) {
		// Every key is refused unless allowed below; a '.' is taken only while the text has none,
		// so typing '.' into "12.5" does nothing.
		event.doit = false;
		char myChar = event.character;
		if (text.getText().indexOf(".") == -1) {
			if (myChar == '0' || myChar == '1' || myChar == '2' || myChar == '3' || myChar == '4' || myChar == '5'
					|| myChar == '6' || myChar == '7' || myChar == '8' || myChar == '9' || myChar == '.') {
				event.doit = true;
			}
		} else {
			if (myChar == '0' || myChar == '1' || myChar == '2' || myChar == '3' || myChar == '4' || myChar == '5'
					|| myChar == '6' || myChar == '7' || myChar == '8' || myChar == '9') {
				event.doit = true;
			}
		}
		if (myChar == '\b' || event.keyCode == SWT.DEL || event.keyCode == SWT.ARROW_LEFT
				|| event.keyCode == SWT.ARROW_RIGHT) {
			event.doit = true;
		}
		// Enter moves focus to btnSyn, which fires the field's FocusOut and so sends its value.
		if (myChar == '\r') {
			btnSyn.setFocus();
		}
	}

	private void queueCommand(String comLine,String data) {
		System.out.println(comLine);
		qCommand.offer(new String[] {comLine,data});
	}
	
	// Sends queued commands, polling with SYNCHRO while looping or after a send
	private class Send extends Thread{
		public void run(){
			// The configuration is read once per thread, but loopDelay is read again on every
			// pass.
			Configuration config = Platform.getPlatform().getConfiguration();
			int delaySyn = 1000;
			boolean isSyn = false;
			while(!stop){
				String[] s = null;
				// After a queued command, delaySyn loses loopDelay on each pass; with a loopDelay
				// of 200 it goes 800, 600, 400, 200, 0, -200, so a SYNCHRO poll is prepared on the
				// seventh pass, about 1200 ms later, and the countdown then stops.
				if(delaySyn <0){
					s = new String[] {getFullCmd("SYNCHRO,0"),null};
					delaySyn = 1000;
					isSyn = false;
				}
				// A queued command replaces a SYNCHRO prepared above and restarts the countdown.
				if(!qCommand.isEmpty()){
					s = qCommand.poll();
					delaySyn = 1000;
					isSyn = true;
				}else if(isLoop) {
					s = new String[] {getFullCmd("SYNCHRO,0"),null};
				}
				if (s != null) {
					// A step that throws (a device gone, an address without a port) fails this
					// exchange, not the thread; endFinl closes every attempt before the next loop.
					rapidComm = null;
					try {
						rapidComm = RapidCommunicationFactory.getRapidCommunication(config, null);
						rapidComm.setcommand(s[0], s[1]);
						rapidComm.startInit();
						rapidComm.startOnce();
						boolean getDataSuccess = rapidComm.getData();
						rapidComm.endOnce();
						refresh(getDataSuccess);
					} catch (RuntimeException e) {
						e.printStackTrace();
						if (rapidComm != null)
							refresh(false);
					} finally {
						if (rapidComm != null)
							rapidComm.endFinl();
					}
				}
				// The sleep runs on every pass, including passes that send nothing, so loopDelay
				// sets the polling rate.
				try {
					Thread.sleep(config.loopDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(isSyn)
					delaySyn -= config.loopDelay;
			}
		}
	}
	
	private Send send;
	/**
	 * Volatile because stopSend sets it on the UI thread while the Send thread reads it.
	 */
	private volatile boolean stop;

	/** Ends the Send thread after its exchange; the replies it left are shown first. */
	public void stopSend() {
		stop = true;
		try {
			// Blocks the calling thread until the current exchange and sleep finish; asyncExec
			// does not wait, so refresh cannot hold up the join.
			send.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// readAndDispatch must run on the display thread, so stopSend must be called there;
		// draining the queue runs the refresh work the thread posted before it ended.
		while (mainCom.getDisplay().readAndDispatch())
			;
	}

	/** Turns auto-sync on, as a click on its label does. */
	public void startLoop() {
		// notifyListeners sets the event's widget to cl[4], so handleEvent takes its toggle
		// branch; the guard keeps this from turning auto-sync off.
		if (!isLoop)
			cl[4].notifyListeners(SWT.MouseDown, new Event());
	}
	
	private void refresh(boolean success) {
		// The reply is handled on the UI thread, because this runs on the Send thread and touches
		// widgets; by then the Send thread may have begun its next exchange, so this one's is kept.
		final IRapidCommunication rapidComm = this.rapidComm;
		mainCom.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (success) {
					String cmd = rapidComm.getReply();
					if (cmd.startsWith("$ACK")) {
						// The error code is the text between the first and last comma, so
						// "$ACK,0,123#" yields "0" and shows the success message.
						String errcode = cmd.substring(cmd.indexOf(",") + 1, cmd.lastIndexOf(","));
						if (errcode.equals("0"))
							MessageDialog.openInformation(mainCom.getShell(), "", bundle.getString("Err.success"));
						else
							MessageDialog.openInformation(mainCom.getShell(), "", "errinfo:unknow\nerrcode:" + errcode);
					}else{
						// Any reply that is not an ACK is passed to refreshCom.
						refreshCom(cmd);
					}
				} else {
					// A failed exchange ends auto-sync and re-enables the buttons that looping
					// disables, before the message box waits for the user.
					isLoop = false;
					btnSyn.setEnabled(!isLoop);
					btnSend.setEnabled(!isLoop);
					cl[4].setImage(IMAGESHOP.getImage("unselected.png"));
					MessageDialog.openInformation(mainCom.getShell(), "",
							bundle.getString(rapidComm.getCommunicaitonErrorMsgKey()));
				}
			}
		});
		
	}
	
	@Override
	public void resetICL() {
	}

	@Override
	public void setICL() {
	}

	/**
	 * Center serves as its own communication listener, and the callbacks below do nothing.
	 */
	@Override
	public ICommunicationListener getCommunicationListener() {
		return this;
	}

	@Override
	public void communicateInfo(int totalBytesToRead, int mapScale, String suffix) {
	}

	@Override
	public void progressInfo(int value, int mapScale) {
	}

	@Override
	public void showInfomation(int code) {
	}

}

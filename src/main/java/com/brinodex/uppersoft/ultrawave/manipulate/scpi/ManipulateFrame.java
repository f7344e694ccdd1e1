/*
 * Builds and runs the signal-generator control dialog: waveform and modulation radio buttons, a
 * stack of parameter rows, a counter panel and an extra panel. Each button owns a Node that is
 * registered under a "function" node in the shared RootNode tree. The Node's children fill the
 * StruComposite rows when the button is chosen. The constructor's order matters: createContents
 * builds the widgets, then customizeContents fetches the LoopControl and the resource bundle. Only
 * after that do the enable flags apply and init() sends "*INT?" to show the device's current mode.
 * Every command goes through send(), which waits briefly and then checks the reply. Selection
 * events arrive at handleEvent, which sends the button's command and swaps the visible rows.
 */
package com.brinodex.uppersoft.ultrawave.manipulate.scpi;

import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.ultrawave.communication.loop.IRapidCommunication;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit;
import com.brinodex.uppersoft.ultrawave.communication.loop.JobUnit_M;
import com.brinodex.uppersoft.ultrawave.communication.loop.LoopControl;
import com.brinodex.uppersoft.ultrawave.global.Platform;
import com.brinodex.uppersoft.ultrawave.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.ultrawave.manipulate.tree.Leaves;
import com.brinodex.uppersoft.ultrawave.manipulate.tree.Node;
import com.brinodex.uppersoft.ultrawave.manipulate.tree.RootNode;
import com.brinodex.uppersoft.ultrawave.manipulate.tree.WaveForm;
import com.brinodex.uppersoft.ultrawave.model.IMachine;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ManipulateFrame implements Listener {



	protected CButton btnSine;
	protected CButton btnSquare;
	protected CButton btnRamp;
	protected CButton btnPulse;
	protected CButton btnNoise;
	protected CButton btnArb;

	protected CButton btnMod;
	protected CButton btnSweep;
	protected CButton btnBurst;

	protected Button btnSend;
	protected Button btnSetup;
	protected CButton btnFm;
	protected CButton btnFsk;
	protected CButton btnPwm;


	protected CButton btnAm;
	protected CButton btnPm;
	/**
	 * Order fixed in the constructor; index i is enabled by model.isUsefull()[i]. For example,
	 * entry 6 is DC and entry 7 is sweep.
	 */
	private CButton[] btnWave;
	protected Composite rightCom;
	protected Composite struCom;
	protected OtherComposite oc;
	protected Composite stackCom;
	protected Composite counterCom;
	protected StackLayout sl;
	private LoopControl lc;
	private Canvas canvas;
	private String info;
	protected Shell shell;
	private WaveForm wf;


	/**
	 * Ten reusable parameter rows; refresh() fills them from a node's children and hides the
	 * unused ones.
	 */
	protected StruComposite[] st;
	private CButton btnDC;

	/**
	 * Wrapped with Collections.synchronizedSet so that threads other than the UI thread can add
	 * and remove jobs.
	 */
	public Set<JobUnit> queue;
	/**
	 * The wave button whose selection was last handled, used to clear it when a button in another
	 * group is chosen.
	 */
	private CButton curSelect;
	private Group grpMod;
	private ResourceBundle rb;
	private Button btnCounter;
	private Composite composite;

	/**
	 * Runs a nested SWT event loop, so the call does not return until the shell is disposed.
	 */
	public void open() {
		Display display = shell.getDisplay();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public ManipulateFrame(Shell parent,  final ManipulateAction ma,
			IMachine model) {
		shell = new Shell(parent);
		// Disposal returns the LoopControl and re-enables the launching action, whichever way the
		// window closes.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				ma.release();
			}
		});
		shell.setSize(800, 300);

		shell.setLayout(new GridLayout(3, false));
		queue = Collections.synchronizedSet(new HashSet<JobUnit>());
		createContents();
		this.customizeContents();
		btnWave = new CButton[] { btnSine, btnSquare, btnRamp, btnPulse,
				btnNoise, btnArb, btnDC, btnSweep, btnBurst, btnFm, btnFsk,
				btnPm, btnAm, btnPwm };
		// The flag array must hold at least as many entries as btnWave (fourteen), in the same
		// order.
		boolean[] b = model.isUsefull();
		for (int i = 0; i < btnWave.length; i++) {
			btnWave[i].setEnabled(b[i]);
		}
		oc.setDualCh(model.isDualCh());
		btnCounter.setEnabled(model.isCounter());
		// Sent last, because send() and respone() depend on lc and rb, which customizeContents
		// sets.
		init();

	}

	protected void createContents() {

		canvas = new Canvas(shell, SWT.NONE);
		canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				// Nothing is drawn until a waveform has been assigned.
				if (wf == null) {
					return;
				}
				new Drawable(event.gc, wf).draw();
			}
		});
		canvas.setVisible(false);
		GridData gd_canvas = new GridData(SWT.FILL, SWT.FILL, false, false,
				1, 1);
		gd_canvas.heightHint = 23;
		canvas.setLayoutData(gd_canvas);

		Label label = new Label(shell, SWT.SEPARATOR | SWT.VERTICAL);
		label.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, false, 1,
				4));



		rightCom = new Composite(shell, 0);
		rightCom.setLayout(new GridLayout(1, false));
		rightCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 4));



		btnCounter = new Button(rightCom, SWT.CHECK);
		btnCounter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		stackCom = new Composite(rightCom, 0);
		stackCom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		sl = new StackLayout();
		stackCom.setLayout(sl);
		
		
		// StackLayout shows only its topControl; stackCom.layout() is needed for the switch
		// between the counter panel and the parameter rows to appear.
		btnCounter.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(btnCounter.getSelection()){
					sl.topControl = counterCom;
				} else {
					sl.topControl = struCom;
				}
				stackCom.layout();
			}
		});
		
		struCom = new Composite(stackCom, SWT.NONE);
		struCom.setLayout(new GridLayout(1, false));
		struCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1,
				1));
		// The count of ten is also the hard bound used in refresh(), so a node with more than ten
		// children would not fit.
		st = new StruComposite[10];
		for (int i = 0; i < st.length; i++) {
			st[i] = new StruComposite(this, struCom, SWT.NONE);
		}
		
		counterCom = new Composite(stackCom, SWT.NONE);
		counterCom.setLayout(new GridLayout(1, false));
		counterCom.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1));
		initCounterCom();
		
		sl.topControl = struCom;
		

		
		composite = new Composite(rightCom, SWT.NONE);
		composite.setLayout(new RowLayout(SWT.HORIZONTAL));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		btnSetup = new Button(composite, SWT.NONE);
		btnSetup.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only the rows the user has ticked are applied (setup) or read back (query).
				for (int i = 0; i < st.length; i++) {
					if (st[i].isSelectd()) {
						st[i].setup();
					}
				}
			}
		});
		// Placeholder text, replaced by the localized label in localize().
		btnSetup.setText("New Button");

		btnSend = new Button(composite, SWT.NONE);
		btnSend.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				for (int i = 0; i < st.length; i++) {
					if (st[i].isSelectd()) {
						st[i].query();
					}
				}
			}
		});

		Group waveCom = new Group(shell, SWT.NONE);
		waveCom.setLayout(new GridLayout(7, false));
		waveCom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		Node fun = new Node("function");
		// Each wave button's Node is added under this node, and addLeaves supplies its parameter
		// children.
		RootNode.getRootNode().addChild(fun);

		Node n = new Node("sine");
		fun.addChild(n);
		addLeaves(n);
		btnSine = new CButton(waveCom, SWT.RADIO, n);
		btnSine.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));

		btnSine.addListener(SWT.Selection, this);

		n = new Node("square");
		fun.addChild(n);
		addLeaves(n);

		btnSquare = new CButton(waveCom, SWT.RADIO, n);

		btnSquare.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		btnSquare.setData("square");
		btnSquare.addListener(SWT.Selection, this);

		n = new Node("ramp");
		fun.addChild(n);

		addLeaves(n);

		btnRamp = new CButton(waveCom, SWT.RADIO, n);

		btnRamp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		btnRamp.setData("ramp");
		btnRamp.addListener(SWT.Selection, this);

		n = new Node("pulse");
		fun.addChild(n);
		addLeaves(n);

		btnPulse = new CButton(waveCom, SWT.RADIO, n);

		btnPulse.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		btnPulse.setData("pulse");
		btnPulse.addListener(SWT.Selection, this);

		n = new Node("noise");
		fun.addChild(n);
		addLeaves(n);

		btnNoise = new CButton(waveCom, SWT.RADIO, n);
		btnNoise.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false,
				1, 1));
		btnNoise.setData("noise");
		btnNoise.addListener(SWT.Selection, this);

		n = new Node("arb");
		fun.addChild(n);
		addLeaves(n);

		btnArb = new CButton(waveCom, SWT.RADIO, n);

		btnArb.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1,
				1));
		btnArb.setData("arb");
		btnArb.addListener(SWT.Selection, this);

		n = new Node("dc");
		fun.addChild(n);
		addLeaves(n);
		// No layout data is set here, so the button takes the Group's default grid cell.
		btnDC = new CButton(waveCom, SWT.RADIO, n);

		btnDC.setData("dc");
		btnDC.addListener(SWT.Selection, this);
		

		/* ------------------modulation-------------------- */
		Group group = new Group(shell, SWT.NONE);
		group.setLayout(new GridLayout(3, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		grpMod = new Group(group, SWT.NONE);
		grpMod.setLayout(new GridLayout(5, false));
		
		n = new Node("am");
		fun.addChild(n);
		addLeaves(n);
		btnAm = new CButton(grpMod, SWT.RADIO, n);
		btnAm.setText("AM");
		btnAm.addListener(SWT.Selection, this);
		
		n = new Node("fm");
		fun.addChild(n);
		addLeaves(n);
		btnFm = new CButton(grpMod, SWT.RADIO, n);
		btnFm.setText("FM");// 调制
		btnFm.addListener(SWT.Selection, this);

		n = new Node("pm");
		fun.addChild(n);
		addLeaves(n);
		btnPm = new CButton(grpMod, SWT.RADIO, n);
		btnPm.setText("PM");// 调制
		btnPm.addListener(SWT.Selection, this);

		n = new Node("fsk");
		fun.addChild(n);
		addLeaves(n);
		btnFsk = new CButton(grpMod, SWT.RADIO, n);
		btnFsk.setText("FSK");// 调制
		btnFsk.addListener(SWT.Selection, this);

		n = new Node("pwm");
		fun.addChild(n);
		addLeaves(n);
		btnPwm = new CButton(grpMod, SWT.RADIO, n);
		btnPwm.setText("PWM");// 调制
		btnPwm.addListener(SWT.Selection, this);

		n = new Node("sweep");
		fun.addChild(n);
		addLeaves(n);
		btnSweep = new CButton(group, SWT.RADIO, n);
		btnSweep.addListener(SWT.Selection, this);

		n = new Node("burst");
		fun.addChild(n);
		addLeaves(n);
		btnBurst = new CButton(group, SWT.RADIO, n);
		btnBurst.addListener(SWT.Selection, this);

		oc = new OtherComposite(this, shell, SWT.NONE);
		oc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));

	}

	protected void customizeContents() {
		// The shared LoopControl comes from the platform's action factory; the instance that
		// ManipulateAction.release() frees is taken from the same source.
		lc = Platform.getPlatform().getActionFactory().loopControl;

		localize();
	}

	private void initCounterCom() {

		Node count = new Node("counter");
		RootNode.getRootNode().addChild(count);

		addLeaves(count);
		
		// One parameter row is created for each child of the counter node, directly in counterCom
		// and separate from the ten shared rows.
		Iterator<Node>  it = count.getChildrens().iterator();
		while(it.hasNext()){
			StruComposite row = new StruComposite(this, counterCom, SWT.NONE);
			row.init(it.next());
		}

	}

	private void addLeaves(Node n) {
		Leaves.addLeaves(n);

	}

	public void init() {
		// Asks the device for its current state. Unless the trimmed reply splits into exactly two
		// lines, it is ignored.
		send(new JobUnit_W("*INT?") {

			@Override
			protected void afterJob(IRapidCommunication irc, ByteBuffer bbuf) {
				int num = getResNum();
				String s = new String(re_arr, 0, num).trim();
				String[] result = s.split("\n");
				if (result.length != 2)
					return;

				// The first line is comma-separated. Its first field names a root child, which is
				// matched against each button's Node to preselect that button and show its rows.
				// The whole field array is passed to the other panel.
				String[] value = result[0].split(",");
				Node n = RootNode.getRootNode().getChildren(value[0]);
				if (n != null) {
					for (int i = 0; i < btnWave.length; i++) {
						if (btnWave[i].get().equals(n)) {
							btnWave[i].setSelection(true);
							curSelect = btnWave[i];
							
							refresh(n);
							break;
						}
					}
				}
				oc.init(value);
			}
		});

	}

	/**
	 * Submits the job, pauses 10 ms, then reads whatever reply count the job holds. The pause is
	 * the only wait, so a slower reply is judged by whatever the job holds at that moment.
	 */
	public void send(JobUnit_M p) {
		lc.activeSend(p);
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		respone(p);
	}

	private void respone(JobUnit_M p) {

		int num = p.getResNum();

		// A negative count means nothing was received (Err.ErrRec). A reply of the text "null", in
		// any case, means the device rejected the operation (Err.ErrOpt). Any other reply is kept
		// in info.
		if (num > -1) {

			info = new String(p.re_arr, 0, num).trim();

			System.out.println(info);
			if (info.equalsIgnoreCase("null")) {
				openErrdiago(rb.getString("Err.ErrOpt"));
				return;
			}

		} else {

			openErrdiago(rb.getString("Err.ErrRec"));
		}

	}

	public void openErrdiago(final String s) {
		// syncExec blocks the caller until the modal dialog has been dismissed, and the dialog is
		// safe to call from a non-UI thread.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				MessageDialog.openError(shell, "", s);
			}
		});

	}

	private void refresh(Node n) {
		// Rows are filled in order from index 0; every remaining row up to index 9 is hidden. For
		// example, a node with 3 children fills rows 0–2 and hides rows 3–9.
		Iterator<Node> it = n.getChildrens().iterator();
		int i = 0;
		while (it.hasNext()) {
			st[i++].init(it.next());
		}
		for (; i < 10; i++) {
			if (st[i].isVisible()) {
				st[i].setVisible(false);
			}
		}
	}

	public void localize() {
		// Also stored in the field, so that later error dialogs in respone() use the same bundle.
		rb = ResourceBundleProvider.getMessageLibResourceBundle();

		shell.setText(rb.getString("Mp.Title"));

		btnSine.setText(rb.getString("Mp.Sine"));
		btnSquare.setText(rb.getString("Mp.Square"));
		btnRamp.setText(rb.getString("Mp.Ramp"));
		btnPulse.setText(rb.getString("Mp.Pulse"));
		btnNoise.setText(rb.getString("Mp.Noise"));
		btnArb.setText(rb.getString("Mp.Arb"));
		btnCounter.setText(rb.getString("Mp.counter"));
		grpMod.setText(rb.getString("Mp.Mod"));
		btnSweep.setText(rb.getString("Mp.Sweep"));
		btnBurst.setText(rb.getString("Mp.Burst"));
		btnSend.setText(rb.getString("Mp.Send"));
		btnSetup.setText(rb.getString("Mp.Setup"));
		btnDC.setText(rb.getString("Mp.DC"));
		oc.localize(rb);
	}

	@Override
	public void handleEvent(Event event) {
		CButton w = (CButton) event.widget;
		
		// Only a button whose selection is now on sends its command and refreshes the rows.
		if (w.getSelection()) {
			send(new JobUnit_W(w.getcmd()));
			
			refresh(w.get());
			
			if (w != curSelect) {
				// the first seven buttons share one radio group and deselect each other, but not
				// when the new choice is in another group
				for (int i = 0; i < 7; i++) {
					if (btnWave[i] == curSelect && w.getParent() == curSelect.getParent()) {
						curSelect = w;
						return;
					}
				}
				// Otherwise the previous choice is cleared explicitly before the new one is
				// tracked.
				if (curSelect != null) {
					curSelect.setSelection(false);
				}
				curSelect = w;
			}

		}

	}

}

/*
 * Shows a modal dialog where the user ticks which of the 16 data bits, D0 to D15, to export and
 * picks a target file, then hands back the ticked bit numbers. open stores the view, builds the
 * widgets, localizes them and pre-ticks the bits of the bus's channels. It then blocks in an event
 * loop until the shell is disposed. OK runs commitUpdate, which fills selectedChannelList and bv,
 * and getName and getFileSavePath read that outcome afterwards. The check boxes live in btns,
 * where a box's list position equals its bit number.
 */
package com.brinodex.uppersoft.logic.treelist;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.IView;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DataOtherSaveDialog implements Localizable{

	private Text text;
	private Label selAllLabel;
	private Label channelLabel;

	private Button btnSelAll;
	private Button cancelButton;
	private Button saveButton;
	private Button okButton;

	private Shell shell;

	/**
	 * Holds the 16 data-bit check boxes in creation order, so index 0 is D0 and index 15 is D15.
	 * customizeContents and commitUpdate both rely on this mapping.
	 */
	private List<Button> btns;
	private IView iv;
	/**
	 * Ticked bit numbers in ascending order, built only by commitUpdate. It stays null until OK is
	 * pressed while a BusView is set.
	 */
	List<Integer> selectedChannelList;

	public DataOtherSaveDialog(Shell parent) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
	
	public void setIView(IView iv) {
		this.iv = iv;
	}
	
	/**
	 * Blocks until the dialog closes, so it has to run on the UI thread. createContents must come
	 * before customizeContents because localizing and pre-ticking use the widgets it creates. The
	 * result is null unless OK was pressed with a BusView set, for example after Cancel or the
	 * window's close box.
	 */
	public List<Integer> open(IView iv) {
		setIView(iv);
		createContents();
		customizeContents();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// A cancelled or closed dialog drops the view, since isOK is set to true only by the OK
		// button.
		if (!isOK)
			this.iv = null;
		
		return selectedChannelList;
	}

	protected void createContents() {
		GridLayout gridLayout_5 = new GridLayout();
		gridLayout_5.marginRight = 10;
		gridLayout_5.marginLeft = 10;
		gridLayout_5.marginTop = 10;
		gridLayout_5.verticalSpacing = 10;
		shell.setLayout(gridLayout_5);

		// Sixteen boxes are added below, eight per group, so the list never has to grow.
		btns = new ArrayList<Button>(16);
		
		// The top row holds four columns: the channel caption, the D0 to D7 group, the D8 to D15
		// group and the select-all column.
		Composite composite_3 = new Composite(shell, SWT.NONE);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 4;
		composite_3.setLayout(gridLayout_3);

		Composite composite_6 = new Composite(composite_3, SWT.NONE);
		composite_6.setLayout(new GridLayout());
		// The empty label fills the caption row, so the channel label sits level with the check
		// boxes.
		new Label(composite_6, SWT.NONE);// get the first blank

		channelLabel = new Label(composite_6, SWT.NONE);// get the second blank

		Composite composite_1 = new Composite(composite_3, SWT.NONE);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.horizontalSpacing = 1;
		gridLayout_2.numColumns = 8;
		composite_1.setLayout(gridLayout_2);

		// The label spans seven of the eight columns, so D7 lands in the eighth, above the last
		// box, while D0 sits above the first.
		Label d0Label = new Label(composite_1, SWT.NONE);
		d0Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,
				7, 1));
		d0Label.setText("D0");
		
		
		Label d7Label = new Label(composite_1, SWT.NONE);
		d7Label.setText("D7");
		

		// These eight boxes fill the second grid row and become btns indices 0 to 7, that is D0 to
		// D7.
		Button btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_1, SWT.CHECK);
		btns.add(btn);

		Composite composite_4 = new Composite(composite_3, SWT.NONE);
		composite_4.setLayoutData(new GridData());
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.horizontalSpacing = 1;
		gridLayout_4.numColumns = 8;
		composite_4.setLayout(gridLayout_4);

		Label d8Label = new Label(composite_4, SWT.NONE);
		d8Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,
				7, 1));
		d8Label.setText("D8");
		
		Label d15Label = new Label(composite_4, SWT.NONE);
		d15Label.setText("D15");
		

		// These become btns indices 8 to 15, for D8 to D15.
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);
		btn = new Button(composite_4, SWT.CHECK);
		btns.add(btn);

		Composite composite_5 = new Composite(composite_3, SWT.NONE);
		composite_5.setLayoutData(new GridData());
		composite_5.setLayout(new GridLayout());

		selAllLabel = new Label(composite_5, SWT.NONE);

		btnSelAll = new Button(composite_5, SWT.CHECK);
		// Copies the select-all state onto all 16 boxes. Ticking a single box does not change the
		// select-all box.
		btnSelAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean flag = btnSelAll.getSelection();
				for (Button btn : btns) {
					btn.setSelection(flag);
				}
			}
		});
		
		btnSelAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false));

		Composite composite_2 = new Composite(shell, SWT.NONE);
		GridData gd_composite_2 = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_composite_2.widthHint = 381;
		composite_2.setLayoutData(gd_composite_2);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 2;
		composite_2.setLayout(gridLayout_1);

		text = new Text(composite_2, SWT.BORDER);
		// The path field is read-only, so it only gets text from the file chooser, and OK checks
		// it to see whether a path was chosen.
		text.setEditable(false);
		GridData gd_text = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		gd_text.widthHint = 298;
		text.setLayoutData(gd_text);
		saveButton = new Button(composite_2, SWT.NONE);
		saveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fd = new FileDialog(shell, SWT.SAVE);
				fd
						.setFilterNames(new String[] {
								"Comma Separated Value Text(*.csv)",
								"Microsoft Office Excel Workbook(*.xls)" });
				fd.setFilterExtensions(new String[] { "*.csv", "*.xls" });
				fd.setFileName("dataSave");
				// fd.open returns null when the user cancels the chooser, and the earlier path is
				// then kept.
				String filePath = fd.open();
				if (filePath == null || filePath.length() == 0)
					return;
				fileSavePath = filePath;
				text.setText(fileSavePath);
			}
		});
		saveButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		okButton = new Button(composite_2, SWT.NONE);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// OK does nothing until a path has been chosen.
				if (text.getText().length() == 0)
					return ;
				isOK = true;
				commitUpdate();
				shell.close();
			}
		});
		GridData gd_okButton = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		gd_okButton.widthHint = 75;
		okButton.setLayoutData(gd_okButton);

		cancelButton = new Button(composite_2, SWT.NONE);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOK = false;
				shell.close();
			}

		});
		GridData gd_cancelButton = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		gd_cancelButton.widthHint = 75;
		cancelButton.setLayoutData(gd_cancelButton);
	}

	@Override
	public void localize() {
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		selAllLabel.setText(bundle.getString("IVP.selAll"));
		cancelButton.setText(bundle.getString("IVP.cancel"));
		okButton.setText(bundle.getString("IVP.OK"));
		channelLabel.setText(bundle.getString("IVP.channel"));
		shell.setText(bundle.getString("IVP.shellText"));
		saveButton.setText(bundle.getString("IVP.saveButton"));
	}
	protected void customizeContents() {
		localize();
		
		// Only a BusView pre-ticks boxes. Each channel's bit index must be 0 to 15 to address a
		// box in btns, and the channel view is attached as that box's data.
		if(iv instanceof BusView) {
			BusView bv = (BusView)iv;
			List<ChannelView> bl = bv.getChannelViewList();
			int len = bl.size();
			for (int i = 0; i < len; i++) {
				ChannelView cv = bl.get(i);
				Button btn = btns.get(cv.getChannelBitIndex());
				btn.setData(cv);
				btn.setSelection(true);
			}
		}
	}
	public List<Integer> getSelectedChannelList() {
		return selectedChannelList;
	}
	/**
	 * Returns the empty string until commitUpdate has stored the bus view on OK.
	 */
	public String getName() {
		if (bv == null)
			return "";
		return bv.getName();
	}
	public String getFileSavePath() {
		return fileSavePath;
	}
	String fileSavePath = "";
	BusView bv;
	/**
	 * Records the bit numbers of ticked boxes in ascending order, so with D0 and D3 ticked the
	 * list is [0, 3]. Any other view type leaves both the list and bv untouched.
	 */
	protected void commitUpdate() {
		if(iv instanceof BusView) {
			bv = (BusView)iv;
			int len = btns.size();
			selectedChannelList = new ArrayList<>(len);
			for (int i = 0; i < len; i++) {
				Button btn = btns.get(i);
				if (btn.getSelection()) {
					selectedChannelList.add(i);
				}
			}
		}
	}
	private boolean isOK = false;

	
}

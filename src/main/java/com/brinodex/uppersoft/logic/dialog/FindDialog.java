/*
 * Searches the current data model's logic samples for the next or previous sample whose value on a
 * chosen bus meets a chosen condition, then puts a mark on that sample and scrolls the chart to
 * it. The constructor builds the widgets and then wires their listeners. open() fills the
 * selectors from the model through setData(), localizes the labels and runs the event loop. The
 * Next and Previous buttons call find(), which packs each sample with changeValue() and tests it
 * with isConditionFit(). The shared field position holds where the last search or start choice
 * left off, so setData() must run before find() or the start selector listener.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.aspect.Localizable2;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.MarkModel;

import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FindDialog implements Localizable2 {

	private Label nameLabel;
	private Combo Combo_Bus;
	private Label beginLabel;
	private Combo Combo_Start;
	private Group whenFindGroup;
	private Text findText;
	private Button newMarkButton;
	private Button existMarkButton;
	private Combo Combo_Mark;
	private Button exitButton;
	private Button nextButton;
	private Button previousButton;
	private Combo Combo_Condition;
	private Label maxValueLabel;
	private Label minValueLabel;
	private Label conditionLabel;
	private Text txtMax;
	private Text txtMin;

	public Shell getShell() {
		return shell;
	}

	/**
	 * Warning text for a search with no match; it stays null until localize() runs.
	 */
	private String unfind;

	/**
	 * Widgets must exist before customizeContent() attaches listeners that reference them, so the
	 * two calls keep this order.
	 */
	public FindDialog(Shell parent) {
		shell = new Shell(parent, SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		sp = Platform.getPlatform().getSinglePane();
		createContents();
		customizeContent();
	}

	public FindDialog() {
		this(null);
	}

	protected void createContents() {
		shell.setLayout(new GridLayout());

		// Top row in four columns: the bus label and selector, then the start label and selector.
		Composite topCom = new Composite(shell, SWT.NONE);
		GridData gd_topCom = new GridData(SWT.FILL, SWT.FILL, true, false);
		topCom.setLayoutData(gd_topCom);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 4;
		topCom.setLayout(gridLayout_1);

		nameLabel = new Label(topCom, SWT.NONE);
		GridData gd_nameLabel = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_nameLabel.horizontalIndent = 20;
		gd_nameLabel.widthHint = 70;
		nameLabel.setLayoutData(gd_nameLabel);

		Combo_Bus = new Combo(topCom, SWT.READ_ONLY);
		GridData gd_combo_Bus = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_combo_Bus.widthHint = 90;
		Combo_Bus.setLayoutData(gd_combo_Bus);

		beginLabel = new Label(topCom, SWT.NONE);
		GridData gd_beginLabel = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_beginLabel.horizontalIndent = 20;

		gd_beginLabel.widthHint = 70;
		beginLabel.setLayoutData(gd_beginLabel);

		Combo_Start = new Combo(topCom, SWT.READ_ONLY);
		GridData gd_combo_Start = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_combo_Start.widthHint = 90;
		Combo_Start.setLayoutData(gd_combo_Start);

		// Bottom row in two columns: search fields on the left, the column of buttons on the
		// right.
		Composite bottomCom = new Composite(shell, SWT.NONE);
		GridData gd_bottomCom = new GridData(SWT.FILL, SWT.FILL, true, true);
		bottomCom.setLayoutData(gd_bottomCom);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 2;
		gridLayout_2.verticalSpacing = 0;
		gridLayout_2.marginWidth = 0;
		gridLayout_2.marginHeight = 0;
		gridLayout_2.horizontalSpacing = 0;
		bottomCom.setLayout(gridLayout_2);

		Composite searchCom = new Composite(bottomCom, SWT.NONE);
		GridData gd_searchCom = new GridData(SWT.FILL, SWT.FILL, false,
				true);
		searchCom.setLayoutData(gd_searchCom);
		GridLayout gridLayout_4 = new GridLayout();
		gridLayout_4.verticalSpacing = 10;
		gridLayout_4.marginHeight = 10;
		searchCom.setLayout(gridLayout_4);

		/* First Part */
		Composite conditionCom = new Composite(searchCom, SWT.NONE);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.horizontalSpacing = 10;
		gridLayout_3.numColumns = 3;
		conditionCom.setLayout(gridLayout_3);

		conditionLabel = new Label(conditionCom, SWT.NONE);
		GridData gd_conditionLabel = new GridData(SWT.FILL, SWT.CENTER,
				false, false);
		conditionLabel.setLayoutData(gd_conditionLabel);

		minValueLabel = new Label(conditionCom, SWT.NONE);
		GridData gd_minValueLabel = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		minValueLabel.setLayoutData(gd_minValueLabel);

		maxValueLabel = new Label(conditionCom, SWT.NONE);
		maxValueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		Combo_Condition = new Combo(conditionCom, SWT.READ_ONLY);
		GridData gd_combo_Condition = new GridData(SWT.FILL, SWT.CENTER,
				false, false);
		gd_combo_Condition.widthHint = 80;
		Combo_Condition.setLayoutData(gd_combo_Condition);

		txtMin = new Text(conditionCom, SWT.BORDER);
		GridData gd_text_1 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_text_1.widthHint = 80;
		txtMin.setLayoutData(gd_text_1);

		txtMax = new Text(conditionCom, SWT.BORDER);
		GridData gd_text_2 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		gd_text_2.widthHint = 80;
		txtMax.setLayoutData(gd_text_2);
		/* Second Part */
		whenFindGroup = new Group(searchCom, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.numColumns = 2;
		whenFindGroup.setLayout(gridLayout);
		whenFindGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		existMarkButton = new Button(whenFindGroup, SWT.RADIO);
		GridData gd_existMarkButton = new GridData(SWT.FILL, SWT.CENTER,
				false, false);
		gd_existMarkButton.widthHint = 120;
		existMarkButton.setLayoutData(gd_existMarkButton);

		Combo_Mark = new Combo(whenFindGroup, SWT.READ_ONLY);
		GridData gd_combo_Mark = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_combo_Mark.widthHint = 130;
		Combo_Mark.setLayoutData(gd_combo_Mark);

		newMarkButton = new Button(whenFindGroup, SWT.RADIO);
		newMarkButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		// The new-mark radio starts selected, which is why Combo_Mark is disabled at the end of
		// createContents().
		newMarkButton.setSelection(true);

		findText = new Text(whenFindGroup, SWT.BORDER);
		findText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));
		// Default name of the mark that find() creates or moves when the new-mark option is
		// chosen.
		findText.setText("Find");

		/* Third Part */

		Composite btnBar = new Composite(bottomCom, SWT.NONE);

		RowLayout rowLayout = new RowLayout(SWT.VERTICAL);
		rowLayout.fill = true;
		rowLayout.spacing = 10;
		btnBar.setLayout(rowLayout);
		GridData gd_btnBar = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_btnBar.horizontalIndent = 15;
		btnBar.setLayoutData(gd_btnBar);

		previousButton = new Button(btnBar, SWT.NONE);
		RowData rd_previousButton = new RowData();
		rd_previousButton.width = 80;
		previousButton.setLayoutData(rd_previousButton);

		nextButton = new Button(btnBar, SWT.NONE);
		RowData rd_nextButton = new RowData();
		rd_nextButton.width = 80;

		nextButton.setLayoutData(rd_nextButton);

		exitButton = new Button(btnBar, SWT.NONE);
		RowData rd_exitButton = new RowData();
		rd_exitButton.width = 80;

		exitButton.setLayoutData(rd_exitButton);

		// The first two entries are blank placeholders that localize() fills with the in-range and
		// out-of-range labels; the rest are the single-bound operators that compare against the
		// minimum only.
		Combo_Condition.setItems(new String[] { "", "", ">", "<", "=", "!=" });
		Combo_Mark.setEnabled(false);
	}

	protected void customizeContent() {
		txtMin.setText("0");
		txtMax.setText("0");
		shell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(ShellEvent e) {
				// Vetoing the close keeps the shell and its widgets alive, so the dialog is only
				// hidden and can be shown again with its state, including position, kept.
				e.doit = false;
				shell.setVisible(false);
			}
		});

		Combo_Condition.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Indices 0 and 1 are the range conditions, the only ones that read the maximum;
				// for the others the max field is disabled.
				if (Combo_Condition.getSelectionIndex() < 2) {
					txtMax.setEnabled(true);
				} else {
					txtMax.setEnabled(false);
				}
			}
		});

		existMarkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Combo_Mark.setEnabled(true);
				findText.setEnabled(false);
			}
		});
		newMarkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Combo_Mark.setEnabled(false);
				findText.setEnabled(true);
			}
		});
		previousButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				find(false);
			}
		});
		nextButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				find(true);
			}
		});
		exitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				shell.setVisible(false);
			}
		});
		Combo_Start.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				switch (Combo_Start.getSelectionIndex()) {
				case 0:
					// With -1, a Next search begins its scan at sample 0.
					position = -1;
					break;
				case 1:
					// With data.length, a Previous search begins its scan at the last sample,
					// data.length - 1.
					position = dm.getLogicData().data.length;
					break;
				case 2:
					// The data feeder turns the slider's current selection into a sample position,
					// so the search starts from what is on screen.
					position = dm.getDataFeeder().screenChangePositionForMark(
							sp.getSlider().getSelection());
					break;
				default:
					// entries after the first three are the marks
					int index = Combo_Start.getSelectionIndex() - 3;
					// Assumes getList() and the iterator used in setData() give the marks in the
					// same order, since the combo entries were added from the iterator.
					position = dm.getMarkModel().getList().get(index)
							.getPosition();
					break;
				}
			}
		});

	}

	public void localize(ResourceBundle bundle) {
		// Calls after disposal would throw on the widgets, so a disposed dialog is skipped.
		if (shell.isDisposed())
			return;
		shell.setText(bundle.getString("FD.title"));
		nameLabel.setText(bundle.getString("FD.name"));
		beginLabel.setText(bundle.getString("FD.begin"));
		conditionLabel.setText(bundle.getString("FD.condition"));
		minValueLabel.setText(bundle.getString("FD.minValue"));
		maxValueLabel.setText(bundle.getString("FD.maxValue"));
		whenFindGroup.setText(bundle.getString("FD.whenFind"));
		existMarkButton.setText(bundle.getString("FD.existMark"));
		newMarkButton.setText(bundle.getString("FD.newMark"));
		previousButton.setText(bundle.getString("FD.previous"));
		nextButton.setText(bundle.getString("FD.next"));
		exitButton.setText(bundle.getString("FD.exit"));

		// setItem clears the selection on GTK, so it is kept
		int start = Combo_Start.getSelectionIndex(), condition = Combo_Condition.getSelectionIndex();
		// These three setItem calls need the three fixed entries that setData() creates, so
		// localize() must come after setData(), as open() does.
		Combo_Start.setItem(0, bundle.getString("FD.beginOfData"));
		Combo_Start.setItem(1, bundle.getString("FD.endOfData"));
		Combo_Start.setItem(2, bundle.getString("FD.display"));

		Combo_Condition.setItem(0, bundle.getString("FD.inRange"));
		Combo_Condition.setItem(1, bundle.getString("FD.outRange"));
		Combo_Start.select(start);
		Combo_Condition.select(condition);
		unfind = bundle.getString("FD.unfind");

	}

	private Shell shell;
	private SinglePane sp;

	/**
	 * Runs the event loop until the shell is disposed and always returns null; because closing
	 * only hides the shell, hiding it does not end this loop.
	 */
	public Object open() {
		setData();
		localize(ResourceBundleProvider.getMessageLibResourceBundle());
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch())

			{
				display.sleep();
			}
		}
		return null;
	}

	/**
	 * Set by setData() from the single pane; find() and the start selector listener read it, so
	 * they need setData() to have run first.
	 */
	private DataModel dm;
	/**
	 * Sample index of the last match or chosen start; find() scans from the index after it (Next)
	 * or before it (Previous) and does not reset it, so repeated presses walk through successive
	 * matches.
	 */
	private int position = -1;

	public void setData() {
		dm = sp.getDataModel();
		// The bus list order decides Combo_Bus indices, which find() uses to look the bus up
		// again.
		Iterator<BusView> it = dm.getViewModel().getBusViewList()
				.listIterator();
		txtMin.setText("0");
		txtMax.setText("0");

		// select the first Bus

		Combo_Bus.removeAll();

		while (it.hasNext()) {
			Combo_Bus.add(it.next().getName());
		}
		Combo_Bus.select(0);

		// Three blank fixed entries (begin, end, display) that localize() labels; marks are
		// appended after them, so mark i sits at start index i + 3.
		Combo_Start.setItems(new String[] { "", "", "" });

		Combo_Mark.removeAll();
		Iterator<Mark> mark = dm.getMarkModel().iterator();

		while (mark.hasNext()) {
			String s = mark.next().getName();
			Combo_Mark.add(s);
			Combo_Start.add(s);
		}
		// select(0) on an empty combo selects nothing, leaving getSelectionIndex() at -1.
		Combo_Mark.select(0);
		Combo_Start.select(0);
		Combo_Condition.select(0);

	}

	/**
	 * Bit position of each channel of the selected bus within a sample; find() fills the first
	 * channelCount entries and changeValue() reads them.
	 */
	private int[] ChannelBitIndex = new int[16];
	private int channelCount;

	public void find(boolean toNext) {

		boolean finded = false;

		// An empty minimum ends the search with no warning; an empty maximum only fails to parse
		// and becomes 0.
		String strMin = txtMin.getText().trim();
		String strMax = txtMax.getText().trim();
		if ("".equals(strMin)) {
			return;
		}
		List<ChannelView> cvl = dm.getViewModel().getBusViewList()
				.get(Combo_Bus.getSelectionIndex()).getChannelViewList();
		// channelCount is shared state: changeValue() uses it to know how many bits to pack.
		channelCount = cvl.size();
		for (int j = 0; j < channelCount; j++) {
			ChannelBitIndex[j] = cvl.get(j).getChannelBitIndex();
		}
		// One short per sample; the search only reads this array.
		short[] data = dm.getLogicData().data;

		int temp = 0;
		int min = 0;
		try {
			min = Integer.parseInt(strMin);
		} catch (NumberFormatException e) {
			// A minimum that is not an integer is reset to 0 in the field and searched as 0.
			txtMin.setText(String.valueOf(min));
			e.printStackTrace();
		}
		int max = 0;
		try {
			max = Integer.parseInt(strMax);
		} catch (NumberFormatException e) {
			txtMax.setText(String.valueOf(max));
			e.printStackTrace();
		}

		int value = 0;
		int select = Combo_Condition.getSelectionIndex();
		// Range bounds may be typed in either order. They are swapped so that min <= max; the
		// other conditions compare against min alone.
		if (select < 2 && max < min) {
			temp = min;
			min = max;
			max = temp;
		}

		// Position itself is skipped in both directions, so the same sample is never matched twice
		// in a row; the scan stops at the first fit.
		if (toNext) { // next
			for (int j = position + 1; j < data.length; j++) {
				value = changeValue(data[j]); // compute value

				if (isConditionFit(select, value, max, min)) {
					position = j;
					finded = true;
					break;
				}
			}
		} else { // previous
			for (int j = position - 1; j >= 0; j--) {
				value = changeValue(data[j]); // compute value

				if (isConditionFit(select, value, max, min)) {
					position = j;
					finded = true;
					break;
				}
			}
		}
		if (finded) {

			MarkModel mm = dm.getMarkModel();

			// With no mark to choose, the search sets the text's mark as below.
			if (existMarkButton.getSelection() && Combo_Mark.getSelectionIndex() >= 0) {
				Mark m = mm.getList().get(Combo_Mark.getSelectionIndex());
				m.setPosition(position);
				sp.getSlider().setSelection(
						dm.getDataFeeder().getScreenPositionForMark(m)
								- (sp.getChartComposite().getSize().x >> 1));
			} else {
				// Looks the mark up by the text's name; if absent, a new blue mark is added and
				// the mark menu rebuilt, otherwise the found mark is moved.
				Mark m = mm.getMark(findText.getText().trim());
				if (m == null) {
					m = new Mark();
					m.setPosition(position);
					m.setRGB(ImageShop.RGB_BLUE);
					m.setName(findText.getText().trim());
					mm.getList().add(m);
					sp.updateMarkMenu();
				} else {
					m.setPosition(position);
				}
				sp.getSlider().setSelection(
						dm.getDataFeeder().getScreenPositionForMark(m)
								- (sp.getChartComposite().getSize().x >> 1));
			}
			// Redraws the chart so the moved or new mark appears.
			sp.requestRefresh();
		} else {
			// On no match, position is left unchanged, so the next search starts from the same
			// place.
			MessageDialog.openWarning(shell, ResourceBundleProvider
					.getMessageLibResourceBundle().getString("Warn.Default"),
					unfind);
		}
	}

	/**
	 * Conditions by combo index: 0 in range excluding both bounds, 1 outside the range including
	 * both bounds, 2 greater than min, 3 less than min, 4 equal to min, 5 not equal to min. With
	 * min 3 and max 10, value 3 fails 0 and also fails 1, while 5 passes 0 and 11 passes 1.
	 */
	protected boolean isConditionFit(int select, int value, int max, int min) {
		/* Checks the value against the condition selected in the combo */
		switch (select) {
		case 0:
			if (value < max && value > min)
				return true;
			else
				return false;

		case 1:
			if (value <= max && value >= min)
				return false;
			else
				return true;

		case 2:
			if (value > min)
				return true;
			else
				return false;

		case 3:
			if (value < min)
				return true;
			else
				return false;

		case 4:
			if (value == min)
				return true;
			else
				return false;

		case 5:
			if (value != min)
				return true;
			else
				return false;

		// Index -1 from an empty selection, or any unknown index, never matches.
		default:
			return false;

		}

	}

	/**
	 * Packs the bus's channel bits, wherever they sit in the sample, into the low bits in channel
	 * order: channel k becomes bit k. For example, bit indices {3, 5} and a sample with both set
	 * give 1 + 2 = 3. It reads ChannelBitIndex and channelCount as filled by the last find().
	 */
	protected int changeValue(short s) {
		int result = 0;
		for (int k = 0; k < channelCount; k++) {
			// Shifts channel k's bit down to bit 0, isolates it, then moves it up to bit k.
			result += ((s >> ChannelBitIndex[k]) & 1) << k;
		}
		return result;
	}

	/**
	 * Showing again after a hide keeps the last bus, condition, fields and position.
	 */
	public void setVisible(boolean b) {
		shell.setVisible(b);
	}

	public boolean isVisible() {
		return shell.isVisible();
	}

	/**
	 * The shellClosed listener vetoes this, so the shell is hidden rather than disposed.
	 */
	public void close() {
		shell.close();

	}
}

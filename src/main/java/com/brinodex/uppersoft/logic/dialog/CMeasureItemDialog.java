/*
 * Modal SWT dialog that edits a CMeasureItem: the user picks a start and end mark from a
 * MarkModel, a measurement type, and, for duty-cycle and edge-counter types, a channel view. The
 * constructor builds the widgets in a four-column grid, and open stores the item and mark model,
 * fills the combos through customizeContents (which calls localize first) and runs the event loop
 * until the shell is disposed. OK copies the selections into the item and closes, while Cancel
 * closes with isOK false, so open returns null. Channel views come from the platform's single pane
 * data model, each stored on its combo under its item index as a string key.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.MarkModel;
import com.brinodex.uppersoft.logic.model.aspect.TravelChannelView;
import com.brinodex.uppersoft.logic.model.measure.CMeasureItem;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CMeasureItemDialog implements Localizable {
	private Combo channelViewCombo;

	/**
	 * Opens the dialog with no parent shell, a new item and a new mark model, printing any
	 * exception.
	 */
	public static void main_hide(String[] args) {
		try {
			CMeasureItemDialog window = new CMeasureItemDialog(null);
			window.open(new CMeasureItem(), new MarkModel());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Button btnCancel;
	private Button btnOK;
	private Label measureItemLabel;
	private Label toLabel;
	private Label markerLabel;

	private Combo measureItemCombo;

	private Combo toCombo;
	private Combo fromCombo;

	private Shell shell;
	/**
	 * Set true only by the OK listener; open reads it after the event loop to choose between
	 * returning the item and null.
	 */
	private boolean isOK = false;

	/**
	 * Create the dialog
	 * 
	 * @param parent
	 */
	public CMeasureItemDialog(Shell parent)
	{
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 10;
		// Rows are marker label, from combo, to label, to combo; then measure label, measure
		// combo, a blank cell and the channel combo; then OK and Cancel, each spanning two
		// columns.
		gridLayout.numColumns = 4;
		shell.setLayout(gridLayout);

		markerLabel = new Label(shell, SWT.NONE);

		fromCombo = new Combo(shell, SWT.READ_ONLY);
		GridData gd_fromCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		fromCombo.setLayoutData(gd_fromCombo);

		toLabel = new Label(shell, SWT.NONE);
		GridData gd_toLabel = new GridData();
		toLabel.setLayoutData(gd_toLabel);

		toCombo = new Combo(shell, SWT.READ_ONLY);
		GridData gd_toCombo = new GridData(SWT.FILL, SWT.CENTER, true, false);
		toCombo.setLayoutData(gd_toCombo);

		measureItemLabel = new Label(shell, SWT.NONE);
		GridData gd_measureItemLabel = new GridData();
		measureItemLabel.setLayoutData(gd_measureItemLabel);

		measureItemCombo = new Combo(shell, SWT.READ_ONLY);
		GridData gd_measureItemCombo = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		measureItemCombo.setLayoutData(gd_measureItemCombo);
		// Empty label fills the third cell so the channel view combo lands in the fourth column,
		// beneath the to combo.
		new Label(shell, SWT.NONE);

		channelViewCombo = new Combo(shell, SWT.READ_ONLY);
		channelViewCombo.setVisibleItemCount(10);
		GridData gd_channelViewCombo = new GridData(SWT.FILL, SWT.CENTER, true,
				false);
		channelViewCombo.setLayoutData(gd_channelViewCombo);

		btnOK = new Button(shell, SWT.NONE);
		GridData gd_btnOK = new GridData(SWT.CENTER, SWT.CENTER, false, false,
				2, 1);
		gd_btnOK.widthHint = 85;
		btnOK.setLayoutData(gd_btnOK);

		btnCancel = new Button(shell, SWT.NONE);
		GridData gd_btnCancel = new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 2, 1);
		gd_btnCancel.widthHint = 84;
		btnCancel.setLayoutData(gd_btnCancel);

		measureItemCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateChannelViewCombo();
			}
		});
	}

	private CMeasureItem cmi;
	private MarkModel mm;

	/**
	 * @return The edited item, or null if the dialog was cancelled
	 */
	public CMeasureItem open(CMeasureItem imi, MarkModel mm)
	{
		this.mm = mm;
		// The item is edited in place, and the same instance is returned on OK.
		cmi = imi;
		customizeContents();
		shell.pack();

		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		// Blocks until OK or Cancel closes the shell, which disposes it and ends the loop.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		if (!isOK)
			cmi = null;
		return cmi;
	}

	/**
	 * localize must run first because it refills the measure combo with the four type names that
	 * select(type) below relies on.
	 */
	protected void customizeContents() {
		localize();

		fromCombo.removeAll();
		toCombo.removeAll();
		final List<Mark> list = mm.getList();
		int size = list.size();
		// Both combos get the names in list order, so a combo's selection index is also the index
		// into the mark list used by the OK listener.
		for (int i = 0; i < size; i++) {
			Mark m = list.get(i);
			String s = m.getName();

			fromCombo.add(s);
			toCombo.add(s);
		}
		int type = cmi.getType();

		// A read-only combo's setText selects the item with that text; with no mark set, the first
		// entry is selected.
		Mark m = cmi.getFrom();
		if (m != null) {
			fromCombo.setText(m.getName());
		} else
			fromCombo.select(0);

		m = cmi.getTo();
		if (m != null) {
			toCombo.setText(m.getName());
		} else
			toCombo.select(0);

		// The stored type is used directly as the item index, so the order of items in localize
		// must follow the type values.
		measureItemCombo.select(type);

		btnOK.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOK = true;
				cmi.setFrom(list.get(fromCombo.getSelectionIndex()));
				cmi.setTo(list.get(toCombo.getSelectionIndex()));
				cmi.setType(measureItemCombo.getSelectionIndex());
				// Looks up the view stored under the selection index as a string; choosing the
				// third entry reads key "2".
				ChannelView cv = (ChannelView) channelViewCombo
						.getData(String.valueOf(channelViewCombo.getSelectionIndex()));
				cmi.setChannelView(cv);

				shell.close();
			}
		});

		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				isOK = false;
				shell.close();
			}
		});

		channelViewCombo.removeAll();
		DataModel dm = Platform.getPlatform().getSinglePane().getDataModel();
		dm.getViewModel().TravelChannelView(new TravelChannelView() {

			@Override
			public void travel(ChannelView cv) {
				BusView bv = cv.getParent();

				String name = cv.getName();

				// the item index is the key of the channel view stored on the combo
				channelViewCombo.add(bv.getName() + "(" + name + ")");
				// getItemCount() - 1 is the index of the entry just added, so the first view is
				// stored under "0", the second under "1".
				channelViewCombo.setData(String.valueOf(channelViewCombo
						.getItemCount() - 1), cv);
			}
		});
		// Defaults to the first view; for duty cycle and edge counter the item's own channel view
		// is shown instead.
		channelViewCombo.select(0);
		if (type == CMeasureItem.DUTYCYCLE || type == CMeasureItem.EDGECOUNTER) {
			// For these two types the item must already hold a channel view, since its parent is
			// read at once.
			ChannelView cv = cmi.getChannelView();
			BusView bv = cv.getParent();
			channelViewCombo.setText(bv.getName() + "(" + cv.getName() + ")");
		}
		// Sets the channel combo's enabled state for the type selected above.
		updateChannelViewCombo();
	}

	/**
	 * Reads the measure combo's index as the type and enables the channel combo only for duty
	 * cycle and edge counter.
	 */
	private void updateChannelViewCombo() {
		int type = measureItemCombo.getSelectionIndex();
		if (type == CMeasureItem.DUTYCYCLE || type == CMeasureItem.EDGECOUNTER) {
			channelViewCombo.setEnabled(true);

		} else {
			channelViewCombo.setEnabled(false);
		}
	}

	/**
	 * Fills texts from the message bundle and resets the measure combo to its first entry, so
	 * callers set the real type afterwards.
	 */
	public void localize() {

		ResourceBundle bundle = ResourceBundleProvider
				.getMessageLibResourceBundle();

		shell.setText(bundle.getString("CMID.title"));
		markerLabel.setText(bundle.getString("CMID.marker"));
		toLabel.setText(bundle.getString("CMID.to"));
		measureItemLabel.setText(bundle.getString("CMID.measureItem"));

		btnOK.setText(bundle.getString("CMID.OK"));
		btnCancel.setText(bundle.getString("CMID.cancel"));

		measureItemCombo.removeAll();
		measureItemCombo.add(bundle.getString("CMID.interval"));
		measureItemCombo.add(bundle.getString("CMID.frequency"));
		measureItemCombo.add(bundle.getString("CMID.dutyCycle"));
		measureItemCombo.add(bundle.getString("CMID.edgeCounter"));
		measureItemCombo.select(0);

	}

}

/*
 * Builds a modal dialog that reads its starting values from the single pane's DataModel, lets the
 * user stage new colours and flags, and writes them back through one shared event handler. The
 * constructor only lays out widgets; open() fills them through customizeContents, then runs its
 * own event loop until the shell is disposed. Clicking a colour swatch opens a ColorDialog and
 * keeps the choice as a pending Color in bgColor or gridColor, where null means no change.
 * handleEvent copies pending colours and both check boxes into the model on OK. The dm field is
 * set in customizeContents, so that call must come before any listener can fire.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.DataModel;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
 * Edits the single pane's background and grid colours and its meridian and parallel flags. Nothing
 * reaches the model unless OK is pressed.
 */
public class ChartPropertyDialog implements Localizable, Listener {

	private Button cancelButton;
	private Button okButton;
	private Button btnMeridian;
	private Button btnParallel;
	private CLabel gridCLabel;
	private Label gridLabel;
	private CLabel bgCLabel;

	private Label backgroundLabel;

	private Shell shell;

	/**
	 * Lays out a two-column grid: a label and swatch for the background, the same for the grid,
	 * the two check boxes side by side, then OK and Cancel. Texts stay empty until localize runs.
	 */
	public ChartPropertyDialog(Shell parent) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 10;
		gridLayout.numColumns = 2;
		shell.setLayout(gridLayout);

		backgroundLabel = new Label(shell, SWT.NONE);
		backgroundLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false));

		bgCLabel = new CLabel(shell, SWT.BORDER | SWT.CENTER);
		// Fixed width of 150 pixels; the height follows the content.
		bgCLabel.setLayoutData(new GridData(150, SWT.DEFAULT));
		bgCLabel.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		gridLabel = new Label(shell, SWT.NONE);
		gridLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));

		gridCLabel = new CLabel(shell, SWT.BORDER | SWT.CENTER);
		gridCLabel.setLayoutData(new GridData(150, SWT.DEFAULT));
		gridCLabel.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));

		btnParallel = new Button(shell, SWT.CHECK);
		GridData gd_btnParallel = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_btnParallel.widthHint = 120;
		btnParallel.setLayoutData(gd_btnParallel);

		btnMeridian = new Button(shell, SWT.CHECK);
		GridData gd_btnMeridian = new GridData(SWT.FILL, SWT.CENTER, false,
				false);
		gd_btnMeridian.widthHint = 131;
		btnMeridian.setLayoutData(gd_btnMeridian);

		okButton = new Button(shell, SWT.NONE);
		GridData gd_okButton = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		gd_okButton.widthHint = 90;
		okButton.setLayoutData(gd_okButton);

		cancelButton = new Button(shell, SWT.NONE);
		GridData gd_cancelButton = new GridData(SWT.CENTER, SWT.CENTER, false,
				false);
		gd_cancelButton.widthHint = 90;
		cancelButton.setLayoutData(gd_cancelButton);
	}

	/**
	 * Blocks until the shell is disposed and returns null for both OK and Cancel, so callers read
	 * the outcome from the DataModel. Listeners are added on each call, so an instance is opened
	 * once.
	 */
	public Object open() {
		customizeContents();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}

		// Colours picked here belong to the dialog. The model only receives their RGB values, so
		// they are disposed once the shell is gone.
		DisposeUtil.tryDispose(bgColor);
		DisposeUtil.tryDispose(gridColor);
		return null;
	}

	/**
	 * Pending background colour created by this dialog, or null while the model colour is shown;
	 * it is disposed when open() ends.
	 */
	private Color bgColor;

	private Color gridColor;

	protected void customizeContents() {
		localize();
		// The swatch listeners and the OK branch of handleEvent all read dm, so it is fetched here
		// before any of them is registered.
		dm = Platform.getPlatform().getSinglePane().getDataModel();
		bgCLabel.setBackground(dm.getBgColor());
		gridCLabel.setBackground(dm.getGridColor());
		btnMeridian.setSelection(dm.meridian);
		btnParallel.setSelection(dm.parallel);

		// The dialog itself handles both buttons; handleEvent tells them apart by comparing the
		// event's widget.
		okButton.addListener(SWT.Selection, this);
		cancelButton.addListener(SWT.Selection, this);

		bgCLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog cd = new ColorDialog(shell);

				// The colour dialog always starts from the model's colour, not from an earlier
				// pick.
				RGB orgb = dm.getBgColor().getRGB();
				cd.setRGB(orgb);
				RGB rgb = cd.open();
				// Null means the colour dialog was cancelled; the label keeps its current colour.
				if (rgb == null)
					return;
				if (!rgb.equals(orgb)) {
					// Releases the previous pick's OS resource before replacing it.
					DisposeUtil.tryDispose(bgColor);

					bgColor = new Color(shell.getDisplay(), rgb);
					bgCLabel.setBackground(bgColor);
				} else {
					// The model's colour again undoes an earlier pick.
					DisposeUtil.tryDispose(bgColor);
					bgColor = null;
					bgCLabel.setBackground(dm.getBgColor());
				}
			}
		});

		gridCLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog cd = new ColorDialog(shell);

				// As with the background, the picker starts from the model colour and the result
				// is compared against it.
				RGB orgb = dm.getGridColor().getRGB();
				cd.setRGB(orgb);
				RGB rgb = cd.open();
				if (rgb == null)
					return;
				// For example, with a model grid colour of RGB 0,0,0, picking 255,0,0 creates a
				// pending Color; picking 0,0,0 afterwards disposes it and shows the model colour
				// again.
				if (!rgb.equals(orgb)) {
					DisposeUtil.tryDispose(gridColor);

					gridColor = new Color(shell.getDisplay(), rgb);
					gridCLabel.setBackground(gridColor);
				} else {
					DisposeUtil.tryDispose(gridColor);
					gridColor = null;
					gridCLabel.setBackground(dm.getGridColor());
				}
			}
		});
	}

	private boolean isOK = false;
	/**
	 * Null until customizeContents runs.
	 */
	private DataModel dm;

	@Override
	public void localize() {
		ResourceBundle bundle = ResourceBundleProvider
				.getMessageLibResourceBundle();

		cancelButton.setText(bundle.getString("CPD.cancel"));
		okButton.setText(bundle.getString("CPD.OK"));
		btnMeridian.setText(bundle.getString("CPD.meridian"));
		btnParallel.setText(bundle.getString("CPD.parallel"));
		gridLabel.setText(bundle.getString("CPD.grid"));
		backgroundLabel.setText(bundle.getString("CPD.background"));

		bgCLabel.setText(bundle.getString("CPD.setColor"));
		gridCLabel.setText(bundle.getString("CPD.setColor"));
		shell.setText(bundle.getString("CPD.title"));
	}

	@Override
	public void handleEvent(Event event) {
		// Both buttons are registered only for SWT.Selection, so any other event type is ignored.
		if (event.type != SWT.Selection)
			return;

		Widget w = event.widget;
		if (w == cancelButton) {
			isOK = false;
			shell.close();
		} else if (w == okButton) {
			isOK = true;
			// A null colour means no new colour was picked, so the model colour stays as it is.
			if (bgColor != null)
				dm.setBgRGB(bgColor.getRGB());
			if (gridColor != null)
				dm.setGridRGB(gridColor.getRGB());
			// The flags are written on every OK, even when the boxes were not touched, because
			// they started from the model values.
			dm.parallel = btnParallel.getSelection();
			dm.meridian = btnMeridian.getSelection();

			shell.close();
		}
	}
}

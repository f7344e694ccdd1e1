/*
 * Builds every widget in the constructor; open then fills them from a Mark and runs its own event
 * loop until the shell is disposed. It returns the same Mark, changed in place, on OK, and null
 * otherwise. A color pick is kept as a Color that the dialog owns and frees after the loop. On OK,
 * handleEvent writes the color and the trimmed name, then sets the position from the chosen radio:
 * a parsed sample index, the screen center through the data feeder, or a time in ms converted to
 * samples. The shell is disposed when open returns, so each instance serves a single open call.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Modal dialog that edits a Mark's name, color and position. The position comes from the radio
 * choice: screen center, time, or sample point.
 */
public class MarkerPropertyDialog implements Localizable ,Listener{
	
	private Group positionGroup;
	private Button screenCenterButton;
	private Button samplePointButton;
	private Button timeButton;
	private Button okButton;
	private Button cancelButton;
	private Label colorLabel;
	private Label nameLabel;
	private CLabel colorCLabel;
	private Text txtSamplePoint;
	private Text txtTime;
	private Text txtName;
	
	/**
	 * Created in the constructor as application-modal; main_hide passes a null parent, which gives
	 * a top-level shell.
	 */
	private Shell shell;
	
	/**
	 * The Mark edited in place; open sets it to null after a cancel, so the caller gets null back.
	 */
	private Mark mark;

	/**
	 * Its name is not main, so the JVM never starts here; it opens the dialog on a Mark with an
	 * empty name and position 0.
	 */
	public static void main_hide(String[] args) {
		try {
			MarkerPropertyDialog window = new MarkerPropertyDialog(null);
			Mark mark = new Mark();
			mark.setName("");
			mark.setPosition(0);
			window.open(mark);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create contents of the window.
	 */
	public MarkerPropertyDialog(Shell parent) {
		// All widgets are built here, so localize and customizeContents in open() can rely on them
		// existing.
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);

		// A single column that stacks the name and color rows above the position group.
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.verticalSpacing = 10;
		gridLayout_2.marginWidth = 10;
		gridLayout_2.marginHeight = 10;
		gridLayout_2.horizontalSpacing = 10;
		shell.setLayout(gridLayout_2);
		{
			Composite composite = new Composite(shell, SWT.NONE);
			GridData gd_composite = new GridData(SWT.FILL, SWT.CENTER, false, false);
			composite.setLayoutData(gd_composite);
			GridLayout gridLayout = new GridLayout();
			gridLayout.horizontalSpacing = 10;
			// Three columns per row: a label, a field and a button, so OK sits beside the name and
			// Cancel beside the color swatch.
			gridLayout.numColumns = 3;
			composite.setLayout(gridLayout);
			{
				nameLabel = new Label(composite, SWT.NONE);
				GridData gd_nameLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_nameLabel.widthHint = 80;
				nameLabel.setLayoutData(gd_nameLabel);
			}
			{
				txtName = new Text(composite, SWT.BORDER);
				GridData gd_txtName = new GridData(117, SWT.DEFAULT);
				txtName.setLayoutData(gd_txtName);
			}
			{
				okButton = new Button(composite, SWT.NONE);
				GridData gd_okButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_okButton.widthHint = 100;
				okButton.setLayoutData(gd_okButton);
			
			}
			{
				colorLabel = new Label(composite, SWT.NONE);
				GridData gd_colorLabel = new GridData(SWT.FILL, SWT.CENTER, false, false);
				colorLabel.setLayoutData(gd_colorLabel);
			}
			{
				colorCLabel = new CLabel(composite, SWT.CENTER | SWT.BORDER);
				GridData gd_colorClabel = new GridData(155, SWT.DEFAULT);
				colorCLabel.setLayoutData(gd_colorClabel);
				colorCLabel.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
				
			
			}
			{
				cancelButton = new Button(composite, SWT.NONE);
				GridData gd_cancelButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
				cancelButton.setLayoutData(gd_cancelButton);
			
			}
		}
		{
			// Three columns per row: a radio button, its input field and a unit label.
			positionGroup = new Group(shell, SWT.NONE);
			GridLayout gridLayout_1 = new GridLayout();
			gridLayout_1.numColumns = 3;
			positionGroup.setLayout(gridLayout_1);
			GridData gd_positionGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
			positionGroup.setLayoutData(gd_positionGroup);
			{
				screenCenterButton = new Button(positionGroup, SWT.RADIO);
				GridData gd_screenCenterButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_screenCenterButton.widthHint = 150;
				gd_screenCenterButton.horizontalIndent = 20;
				screenCenterButton.setLayoutData(gd_screenCenterButton);
			}
			{
				// Empty labels fill the two remaining columns of the 3-column group so that each
				// radio button starts a new row.
				new Label(positionGroup, SWT.NONE);
			}
			{
				new Label(positionGroup, SWT.NONE);
			}
			{
				timeButton = new Button(positionGroup, SWT.RADIO);
				GridData gd_timeButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_timeButton.horizontalIndent = 20;
				timeButton.setLayoutData(gd_timeButton);
			
			}
			{
				txtTime = new Text(positionGroup, SWT.BORDER);
				GridData gd_txtTime = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_txtTime.widthHint = 92;
				txtTime.setLayoutData(gd_txtTime);
			}
			{
				// This unit text is set only here and is not in localize, so it stays the same in
				// every locale.
				Label msLabel = new Label(positionGroup, SWT.NONE);
				msLabel.setText("ms");
			}
			{
				samplePointButton = new Button(positionGroup, SWT.RADIO);
				// Sample point is the default choice. Its field is prefilled with the current
				// position, while the time field starts empty.
				samplePointButton.setSelection(true);
				GridData gd_samplePointButton = new GridData(SWT.FILL, SWT.CENTER, false, false);
				gd_samplePointButton.horizontalIndent = 20;
				samplePointButton.setLayoutData(gd_samplePointButton);
			
			}
			{
				txtSamplePoint = new Text(positionGroup, SWT.BORDER);
				GridData gd_txtSamplePoint = new GridData(SWT.FILL, SWT.CENTER, false, false);
				txtSamplePoint.setLayoutData(gd_txtSamplePoint);
			}
			{
				// Fills the third column of the sample-point row, which has no unit label.
				new Label(positionGroup, SWT.NONE);
			}
			
		}
		
	}

	/**
	 * Open the window.
	 */
	public Mark open(Mark mark) {
		this.mark = mark;
		// Read while the shell is still alive, because the loop below runs until it is disposed.
		Display display = shell.getDisplay();
		// Must come before pack, because pack sizes the shell from the texts that localize sets.
		customizeContents();
		shell.pack();
		ShellUtil.centerLoc(shell);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Only the OK branch sets isOK, so closing through the window trim also returns null.
		if (!isOK) {
			this.mark = null;
		}
		// The mark took only the RGB values in handleEvent, so this Color is still the dialog's to
		// free.
		DisposeUtil.tryDispose(color);
		return this.mark;
	}
	
	/**
	 * Adds the listeners on every call, so a second call would register each one twice.
	 */
	protected void customizeContents() {
		localize();
		txtName.setText(mark.getName());
		colorCLabel.setBackground(mark.getColor());
		txtSamplePoint.setText(String.valueOf(mark.getPosition()));
		okButton.addListener(SWT.Selection, this);
		cancelButton.addListener(SWT.Selection, this);
		colorCLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog cd = new ColorDialog(shell);
				// The picker always starts from the mark's stored color, not from an earlier pick
				// in this session.
				RGB orgb = mark.getColor().getRGB();
				cd.setRGB(orgb);
				RGB rgb = cd.open();
				// A null result means the picker was cancelled, and the current choice stays.
				if (rgb == null) {
					return;
				}

				if (!rgb.equals(orgb)) {
					// A Color holds a native resource, so the previous pick is freed before it is
					// replaced.
					DisposeUtil.tryDispose(color);
					color = new Color(shell.getDisplay(), rgb);
					colorCLabel.setBackground(color);
				} else {
					// The mark's color again undoes an earlier pick.
					DisposeUtil.tryDispose(color);
					color = null;
					colorCLabel.setBackground(mark.getColor());
				}
			}
		});
	}

	public void localize() {
		// ResourceBundle.getString throws MissingResourceException if any of these MPD keys is
		// absent.
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle() ;
		positionGroup.setText(bundle.getString("MPD.position"));
		colorLabel.setText(bundle.getString("MPD.color"));
		nameLabel.setText(bundle.getString("MPD.name"));
		samplePointButton.setText(bundle.getString("MPD.SamplePoint"));
		timeButton.setText(bundle.getString("MPD.time"));
		screenCenterButton.setText(bundle.getString("MPD.ScreenCenter"));
		cancelButton.setText(bundle.getString("MPD.cancel"));
		okButton.setText(bundle.getString("MPD.OK"));
		colorCLabel.setText(bundle.getString("MPD.setColor"));
		
		shell.setText(bundle.getString("MPD.title"));
	}
	/**
	 * Null until a color different from the mark's is picked; if it is non-null, OK copies its RGB
	 * to the mark.
	 */
	private Color color;
	/**
	 * Stays false unless OK is pressed, which makes open return null.
	 */
	private boolean isOK = false;
	@Override
	public void handleEvent(Event event) {
		// Only selection events from the OK and Cancel buttons are handled.
		if(event.type!=SWT.Selection){
			return;
		}
		Widget w = event.widget;
		if(w == cancelButton){
			isOK = false;
			shell.close();
			return;
		}
		if(w == okButton){
			// isOK must be set before close(), because close disposes the shell and ends the loop
			// in open().
			isOK = true;
			if(color!=null){
				mark.setRGB(color.getRGB());
			}
			mark.setName(txtName.getText().trim());
			// Radio buttons under one parent are mutually exclusive, so at most one of the three
			// position blocks below runs.
			if(samplePointButton.getSelection()){
				// Input that is not a number keeps the current position, because value already
				// holds it.
				String s = txtSamplePoint.getText().trim();
				int value = mark.getPosition();
				try{
					value = Integer.parseInt(s);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				mark.setPosition(value);
			}
			
			if(screenCenterButton.getSelection()){
				// Reads the live slider and chart size from the platform's single pane when OK is
				// pressed.
				SinglePane sp = Platform.getPlatform().getSinglePane();
				DataModel dm = sp.getDataModel();
				Point size = sp.getChartComposite().getSize();
				// Screen center is the slider offset plus half the chart width. For example,
				// slider 1000 and width 600 give 1300.
				int value = sp.getSlider().getSelection() + (size.x>>1);
				// The data feeder turns this screen x value into the mark's position.
				dm.getDataFeeder().setScreenPositionForMark( mark ,value );
			}
			if(timeButton.getSelection()){
				String s = txtTime.getText().trim();
				SinglePane sp = Platform.getPlatform().getSinglePane();
				DataModel dm = sp.getDataModel();
				// Timebase is the sample period in ms, 1000 divided by samplingRate in Hz. For
				// example, a rate of 250 gives 4.
				double timebase = 1000d/ dm.getLogicData().samplingRate;
				// If parsing fails, the current position times the timebase is used, which rounds
				// back to the same position below.
				double value = mark.getPosition() * timebase;
				try{
					value = Double.parseDouble(s);
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				// rounded division of the time by the timebase
				mark.setPosition((int) Math.round(value / timebase));
			}
			// Closing disposes the shell, which ends the event loop in open().
			shell.close();
			return;
		}
	}
	
}

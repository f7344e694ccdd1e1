/*
 * Runs a modal SWT dialog that edits one IView's name and color and, for a BusView, which of
 * sixteen bit positions carry a ChannelView. open builds the widgets, localizes them and fills
 * them from the view, then runs an event loop until the shell is disposed. handleEvent routes the
 * OK, Cancel and select-all clicks. OK calls commitUpdate, which writes the name, a newly picked
 * color and the checked channels back into the same object before closing. open then disposes the
 * picked Color and returns the edited view, or null when OK was not pressed.
 */
package com.brinodex.uppersoft.logic.dialog;

import com.brinodex.uppersoft.common.aspect.Localizable;
import com.brinodex.uppersoft.common.utils.DisposeUtil;
import com.brinodex.uppersoft.common.utils.ShellUtil;
import com.brinodex.uppersoft.logic.i18n.ResourceBundleProvider;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.IView;

import java.util.ArrayList;
import java.util.List;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class IViewPropertiesDialog implements Listener, Localizable {

	/**
	 * Opens the dialog on a fresh top-level Shell for a BusView built with 65535, a name and
	 * white.
	 */
	public static void main_hide(String[] args) {
		BusView bv = new BusView(65535);
		bv.setName("fdsfds");
		bv.setRGB(ImageShop.RGB_WHITE);
		new IViewPropertiesDialog(new Shell()).open(bv);
	}

	private Label selAllLabel;
	private Label colorLabel;
	private Label channelLabel;
	private Label nameLabel;
	private CLabel colorCLabel;
	private Button btnSelAll;
	private Button cancelButton;
	private Button okButton;
	private Text ivName;

	private Shell shell;
	/**
	 * Sixteen check buttons in bit order: index i stands for bit Di. The first eight come from the
	 * D0–D7 row and the next eight from the D8–D15 row. Both customizeContents and commitUpdate
	 * index this list by channel bit index.
	 */
	private List<Button> btns;

	/**
	 * Edited in place rather than copied; open sets it to null when the dialog is not confirmed.
	 */
	private IView iv;

	public IViewPropertiesDialog(Shell parent) {
		// The shell is created once per instance, so the dialog is single use: a second open would
		// build widgets on a disposed shell.
		shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	public void setIView(IView iv) {
		this.iv = iv;
	}

	/**
	 * Blocks until the shell is disposed. createContents must run before customizeContents,
	 * because the latter reads the widget fields it assigns.
	 */
	public IView open(IView iv) {
		setIView(iv);
		createContents();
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
		// Cancel, or closing the window from its title bar, leaves isOK false. The view is then
		// unchanged, since commitUpdate runs only on OK.
		if (!isOK) {
			this.iv = null;
		}
		// Disposing here is safe for the result because commitUpdate copied only the RGB value
		// into the view.
		DisposeUtil.tryDispose(color);
		return this.iv;
	}

	protected void createContents() {
		GridLayout gridLayout_5 = new GridLayout();
		gridLayout_5.marginRight = 10;
		gridLayout_5.marginLeft = 10;
		gridLayout_5.marginTop = 10;
		gridLayout_5.verticalSpacing = 10;
		shell.setLayout(gridLayout_5);

		// The capacity matches the sixteen buttons added in the two bit rows below.
		btns = new ArrayList<Button>(16);
		{
			Composite composite = new Composite(shell, SWT.NONE);
			composite.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false));

			GridLayout gridLayout = new GridLayout();
			gridLayout.horizontalSpacing = 15;
			gridLayout.numColumns = 4;
			composite.setLayout(gridLayout);

			nameLabel = new Label(composite, SWT.NONE);

			ivName = new Text(composite, SWT.BORDER);
			ivName.setLayoutData(new GridData(105, SWT.DEFAULT));

			colorLabel = new Label(composite, SWT.NONE);

			colorCLabel = new CLabel(composite, SWT.CENTER | SWT.BORDER);
			colorCLabel.setLayoutData(new GridData(160, SWT.DEFAULT));
			colorCLabel.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		}
		Composite composite_3 = new Composite(shell, SWT.NONE);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 4;
		composite_3.setLayout(gridLayout_3);
		{
			Composite composite_6 = new Composite(composite_3, SWT.NONE);
			composite_6.setLayout(new GridLayout());

			new Label(composite_6, SWT.NONE);

			channelLabel = new Label(composite_6, SWT.NONE);
		}
		{
			Composite composite_1 = new Composite(composite_3, SWT.NONE);
			GridLayout gridLayout_2 = new GridLayout();
			gridLayout_2.horizontalSpacing = 1;
			gridLayout_2.numColumns = 8;
			composite_1.setLayout(gridLayout_2);

			Label d0Label = new Label(composite_1, SWT.NONE);
			// Spanning seven of the eight columns puts D7 over the eighth button, so the buttons
			// wrap onto the next row beneath their labels.
			d0Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 7, 1));
			d0Label.setText("D0");

			Label d7Label = new Label(composite_1, SWT.NONE);
			d7Label.setText("D7");

			Button btn;
			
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
			btn = new Button(composite_1, SWT.CHECK);
			btns.add(btn);
		}
		{
			Composite composite_4 = new Composite(composite_3, SWT.NONE);
			GridLayout gridLayout_4 = new GridLayout();
			gridLayout_4.horizontalSpacing = 1;
			gridLayout_4.numColumns = 8;
			composite_4.setLayout(gridLayout_4);

			Label d8Label = new Label(composite_4, SWT.NONE);
			d8Label.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 7, 1));
			d8Label.setText("D8");

			Label d15Label = new Label(composite_4, SWT.NONE);
			d15Label.setText("D15");

			
			Button btn;
			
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
		}
		{
			Composite composite_5 = new Composite(composite_3, SWT.NONE);
			
			composite_5.setLayout(new GridLayout());

			selAllLabel = new Label(composite_5, SWT.NONE);

			btnSelAll = new Button(composite_5, SWT.CHECK);
			btnSelAll.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		}
		{
			Composite composite_2 = new Composite(shell, SWT.NONE);
			composite_2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

			GridLayout gridLayout_1 = new GridLayout();
			gridLayout_1.horizontalSpacing = 100;
			gridLayout_1.numColumns = 2;
			composite_2.setLayout(gridLayout_1);

			okButton = new Button(composite_2, SWT.NONE);
			okButton.setLayoutData(new GridData(75, SWT.DEFAULT));


			cancelButton = new Button(composite_2, SWT.NONE);
			cancelButton.setLayoutData(new GridData(75, SWT.DEFAULT));
		}
	}

	public void localize() {
		ResourceBundle bundle = ResourceBundleProvider.getMessageLibResourceBundle();
		colorCLabel.setText(bundle.getString("IVP.setColor"));
		selAllLabel.setText(bundle.getString("IVP.selAll"));
		cancelButton.setText(bundle.getString("IVP.cancel"));
		okButton.setText(bundle.getString("IVP.OK"));
		channelLabel.setText(bundle.getString("IVP.channel"));
		colorLabel.setText(bundle.getString("IVP.color"));
		nameLabel.setText(bundle.getString("IVP.name"));
		shell.setText(bundle.getString("IVP.title"));
	}
	
	protected void customizeContents() {
		localize();
		// Needs iv to be non-null; open sets it just before this call.
		ivName.setText(iv.getName());
		colorCLabel.setBackground(iv.getColor());
		if (iv instanceof BusView) {
			BusView bv = (BusView) iv;
			List<ChannelView> bl = bv.getChannelViewList();
			int len = bl.size();
			for (int i = 0; i < len; i++) {
				ChannelView cv = bl.get(i);
				// The bit index is used directly as a list position, so an index outside 0–15
				// throws IndexOutOfBoundsException. The ChannelView is stored as button data so
				// that commitUpdate can reuse the existing object instead of creating a new one.
				Button btn = btns.get(cv.getChannelBitIndex());
				btn.setData(cv);
				btn.setSelection(true);
			}
		} else if (iv instanceof ChannelView) {
			ChannelView cv = (ChannelView) iv;
			int len = btns.size();
			// Only the channel's own bit is shown checked, and every bit button plus select-all is
			// disabled.
			Button btn = btns.get(cv.getChannelBitIndex());
			btn.setSelection(true);
			// a single channel cannot change its bit assignment
			for (int i = 0; i < len; i++) {
				btn = btns.get(i);
				btn.setEnabled(false);
			}
			btnSelAll.setEnabled(false);
		}
		btnSelAll.addListener(SWT_Selection, this);
		cancelButton.addListener(SWT_Selection, this);
		okButton.addListener(SWT_Selection, this);
		colorCLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ColorDialog cd = new ColorDialog(shell);
				// The picker always starts from the view's stored color, not from an earlier pick.
				// Its result is compared with that stored color.
				RGB orgb = iv.getColor().getRGB();
				cd.setRGB(orgb);
				RGB rgb = cd.open();
				if (rgb == null) {
					return;
				}

				if (!rgb.equals(orgb)) {
					DisposeUtil.tryDispose(color);
					color = new Color(shell.getDisplay(), rgb);
					colorCLabel.setBackground(color);
				} else {
					// The stored color again undoes an earlier pick.
					DisposeUtil.tryDispose(color);
					color = null;
					colorCLabel.setBackground(iv.getColor());
				}
			}
		});
	}

	/**
	 * For a BusView, the channel list is rebuilt in bit order. Example: with bits 0 and 3 checked,
	 * where bit 0 already had a channel, the result is [existing ch0, new ChannelView(3, bv) named
	 * "Channel[3]"], and ch3 is the one marked last. For other view types only the color and name
	 * are written.
	 */
	protected void commitUpdate() {
		if (color != null) {
			iv.setRGB(color.getRGB());
		}
		iv.setName(ivName.getText().trim());
		if (iv instanceof BusView) {
			BusView bv = (BusView) iv;
			ChannelView cv = null;
			List<ChannelView> cl = bv.getChannelViewList();
			// Clearing first is safe because the existing ChannelViews remain reachable through
			// the buttons' data.
			cl.clear();
			int len = btns.size();
			for (int i = 0; i < len; i++) {
				Button btn = btns.get(i);
				cv = (ChannelView) btn.getData();
				if (!btn.getSelection()) {
					if (cv != null) {
						// An unchecked bit that had a channel drops it from the list and calls its
						// disposeColorInImageShop.
						cv.disposeColorInImageShop();
					}
					continue;
				}

				if (cv == null) {
					cv = new ChannelView(i, bv);
					cv.setName("Channel[" + i + "]");
				}
				if (color != null) {
					// Whenever a new bus color was picked, each kept channel gets setRGB(null).
					cv.setRGB(null);
				}
				cv.setLast(false);
				cl.add(cv);
			}
			// Only the highest kept channel is marked last.
			if (!cl.isEmpty()) {
				cl.get(cl.size() - 1).setLast(true);
				
			}

			return;
		}
	}

	private final int SWT_Selection = SWT.Selection;
	/**
	 * A Color owned by this dialog; null means no color different from the stored one is pending.
	 */
	private Color color;

	private boolean isOK = false;

	/**
	 * Only OK, Cancel and select-all are registered, so clicking a single bit button reaches no
	 * handler here.
	 */
	public void handleEvent(Event event) {
		if (event.type != SWT_Selection) {
			return;
		}
		Object o = event.widget;
		if (o == okButton) {
			// isOK is set before closing so that open, after its loop ends, returns the view
			// rather than null.
			isOK = true;
			commitUpdate();
			shell.close();
			return;
		}
		if (o == cancelButton) {
			isOK = false;
			shell.close();
			return;
		}
		if (o == btnSelAll) {
			// Copies the select-all state onto all sixteen buttons. Its own check mark is not
			// updated when bits are later toggled one by one.
			boolean flag = btnSelAll.getSelection();
			for (Button btn : btns) {
				btn.setSelection(flag);
			}
			return;
		}
	}

}

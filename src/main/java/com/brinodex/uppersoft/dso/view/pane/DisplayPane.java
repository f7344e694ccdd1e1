/*
 * Builds the display page: a checkbox that shows or hides a row of tuning controls, and a button
 * that opens the tune dialog through the control manager's principle, parented to the page's
 * window.
 */
package com.brinodex.uppersoft.dso.view.pane;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The display page: Tuning shows the hidden row of tuning controls, Tune dialog opens the
 * calibration dialog.
 */
public class DisplayPane extends JPanel implements Localizable {
	private JCheckBox tuning = new JCheckBox();
	private JButton tuneDialog = new JButton();

	public DisplayPane(final ControlManager cm) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// Sets the texts once, from the current bundle.
		localize(I18nProvider.bundle());
		JPanel openers = new JPanel(new FlowLayout(FlowLayout.LEFT));
		openers.add(tuning);
		openers.add(tuneDialog);
		add(openers);
		final JPanel tune = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tune.setVisible(false);
		add(tune);
		tuning.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The row is filled lazily on the first toggle, once the pane sits in a window
				// that can be passed on; if createHideContent adds nothing, the row stays empty
				// and it is called again on the next click.
				if (tune.getComponentCount() == 0)
					createHideContent(SwingUtilities.getWindowAncestor(DisplayPane.this), tune, cm);
				tune.setVisible(tuning.isSelected());
				// revalidate makes the layout take the row's new visibility into account.
				revalidate();
			}
		});
		tuneDialog.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cm.getPrinciple().openTuneDialog(SwingUtilities.getWindowAncestor(DisplayPane.this), cm.pcs);
			}
		});
	}

	public void localize(ResourceBundle rb) {
		tuning.setText(rb.getString("Display.Tuning"));
		tuneDialog.setText(rb.getString("Display.TuneDialog"));
	}

	/**
	 * Fills the hidden row.
	 */
	public void createHideContent(Window wnd, JPanel tune, ControlManager cm) {
	}
}

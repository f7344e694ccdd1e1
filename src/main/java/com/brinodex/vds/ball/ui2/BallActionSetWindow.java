/*
 * Singleton dialog for configuring a BallActionControl2. Across its top are an axis illustration
 * and a prompt. Below them are three AxisSetPanel columns for the horizontal, vertical and tap
 * collections, and a tool row with enable, switch and hidden next buttons. The constructor builds
 * and shows the dialog, then registers onNext as the control's next runner so both axis lists
 * follow the control's current selection. The dialog is disposed when its owner window closes; on
 * close the static instance is cleared and the owner listener removed, so the next getInstance
 * builds a fresh dialog.
 */
package com.brinodex.vds.ball.ui2;

import com.brinodex.uppersoft.vds.core.aspect.Localizable;
import com.brinodex.uppersoft.vds.ui.layout.OneColumnLayout;
import com.brinodex.uppersoft.vds.ui.layout.OneRowLayout;
import com.brinodex.vds.ball.select.BallActionControl2;
import com.brinodex.vds.ball.select.Vec;
import com.brinodex.vds.ball.ui.chart.TrackChartDialog;
import com.brinodex.vds.i18n.Messages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class BallActionSetWindow implements Localizable{

	private static BallActionSetWindow instance;
	private BallActionControl2 bac;
	private JDialog frame;
	private AxisSetPanel asp_h, asp_v;
	private JButton btn_default, btn_graph_record, btn_switch, btn_next;
	private JCheckBox btn_enable;
	private JTextArea prompt_lbl;
	private AxisSetPanel asp_c;
	private IllustrationLabel illustration_lbl;
	
	/**
	 * The first call builds and shows the dialog for the given owner and control. Later calls
	 * ignore both arguments and only bring the existing dialog to the front.
	 */
	public static BallActionSetWindow getInstance(Window wnd, BallActionControl2 bac){
		if(instance == null)
			return instance = new BallActionSetWindow(wnd, bac);
		else
			instance.frame.toFront();
		return instance;
	}
	private BallActionSetWindow(Window wnd, BallActionControl2 bac) {
		this.bac = bac;
		initialize(wnd);
		frame.setVisible(true);
		
		// Installed only after initialize, because onNext dereferences asp_h and asp_v.
		bac.setNextRunner(new Runnable() {
			@Override
			public void run() {
				onNext();
			}
		});
	}
	private void initialize(final Window wnd) {
		frame = new JDialog(wnd);

		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		// Kept in a variable so the close handler below can remove this exact listener from the
		// owner.
		final WindowAdapter closer = new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				frame.dispose();
			}
		};
		wnd.addWindowListener(closer);
		
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// Fires after any dispose, also by the owner. Clearing instance lets the next
				// getInstance build a fresh dialog; the owner lets go of this one.
				instance = null;
				wnd.removeWindowListener(closer);
			}
		});
		
		// Must run before the axis panels are built, since they receive illustration_lbl as their
		// change listener; a null there would leave the arrows stale when a reverse box changes.
		createIllustrationPane();
		
		JPanel set_pane = new JPanel();
		frame.getContentPane().add(set_pane, BorderLayout.CENTER);
		set_pane.setLayout(new BorderLayout(0, 0));
		
		JSeparator separator = new JSeparator();
		set_pane.add(separator, BorderLayout.NORTH);
		
		JPanel panel_bottom = new JPanel();
		set_pane.add(panel_bottom, BorderLayout.EAST);
		panel_bottom.setLayout(new BorderLayout(0, 0));
		
		JPanel axis_set_pane = new JPanel();
		panel_bottom.add(axis_set_pane, BorderLayout.CENTER);
		axis_set_pane.setLayout(new OneRowLayout(new Insets(10, 10, 10, 10), 20));
		
		asp_h = new AxisSetPanel(bac.getActions_h(), illustration_lbl);
		asp_v = new AxisSetPanel(bac.getActions_v(), illustration_lbl);
		axis_set_pane.add(asp_h);
		axis_set_pane.add(asp_v);
		
		// The tap collection gets no listener and a hidden reverse box, so it never triggers an
		// illustration redraw.
		asp_c = new AxisSetPanel(bac.getTapActions(), null);
		asp_c.getReverseCheckBox().setVisible(false);
		axis_set_pane.add(asp_c);
		
		createAxisToolPane(panel_bottom);
		// Must come after createAxisToolPane because it sets the text of buttons created there;
		// the null bundle is unused, as texts come from Messages.
		localize(null);
		
		frame.pack();
		frame.setLocationRelativeTo(null);
	}
	private void createAxisToolPane(JPanel panel_bottom) {
		JPanel panel_axis_tool = new JPanel();
		panel_bottom.add(panel_axis_tool, BorderLayout.SOUTH);
		
		panel_axis_tool.setLayout(new FlowLayout());
		
		this.btn_switch = new JButton();
		btn_switch.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the swap each panel repaints its label, which rereads the collection label
				// through the overridden getText.
				bac.swtich_x_y();
				asp_h.udpateAxisName();
				asp_v.udpateAxisName();
			}
		});
		
		btn_enable = new JCheckBox();
		panel_axis_tool.add(btn_enable);
		btn_enable.setSelected(bac.isEnable());
		
		btn_enable.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				bac.setEnable(btn_enable.isSelected());
			}
		});
		
		// Ctrl+G toggles the hidden graph record button
		btn_enable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Only reaches this handler while the enable check box has keyboard focus; each
				// press flips the graph button between shown and hidden.
				if(e.getKeyCode() == KeyEvent.VK_G && (e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0)
					btn_graph_record.setVisible(!btn_graph_record.isVisible());
			}
		});
		
		panel_axis_tool.add(btn_switch);
		
		btn_next = new JButton();//prompt step to next
		btn_next.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passes offset 0 to the control's go-next action; the button is hidden at the end
				// of this method.
				bac.getGoNextAction().dealOffset(0);
			}
		});
		panel_axis_tool.add(btn_next);
		
		//spacer to widen the tool row
		{
			JLabel lblWidth = new JLabel("                                    ");
			panel_axis_tool.add(lblWidth);
		}
		
		btn_next.setVisible(false);
	}
	private void createIllustrationPane() {
		JPanel illustration_pane = new JPanel();
		frame.getContentPane().add(illustration_pane, BorderLayout.NORTH);
		illustration_pane.setLayout(new BorderLayout(0, 0));
		
		
		illustration_lbl = new IllustrationLabel(new IllustrationLabel.ReverseProvider() {
			@Override
			public boolean isReverse(Vec v) {
				return bac.getBallActionCollection(v).isReverse();
			}
		});
		illustration_pane.add(illustration_lbl, BorderLayout.WEST);
		
		JPanel panel_right = new JPanel();
		illustration_pane.add(panel_right, BorderLayout.CENTER);
		panel_right.setLayout(new BorderLayout(0, 0));
		
		JPanel panel_btns = new JPanel();
		panel_right.add(panel_btns, BorderLayout.EAST);
		panel_btns.setLayout(new OneColumnLayout(new Insets(20, 10, 0, 10), 20));
		btn_default = new JButton();
		btn_graph_record = new JButton("graph record");
		btn_graph_record.addActionListener(new  ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens the track chart for this control, owned by this dialog.
				TrackChartDialog.getInstance(bac, frame);
			}
		});
		
		btn_graph_record.setVisible(false);
		panel_btns.add(btn_graph_record);
		prompt_lbl = new JTextArea();
		prompt_lbl.setLineWrap(true);
		prompt_lbl.setEditable(false);
		// The zero width is stretched by the SOUTH slot of the BorderLayout, so in practice only
		// the 50-pixel height applies.
		prompt_lbl.setPreferredSize(new Dimension(0, 50));
		illustration_pane.add(prompt_lbl, BorderLayout.SOUTH);
	}

	/**
	 * Invoked by the control through the next runner, and copies each collection's current index
	 * into the matching list.
	 */
	public void onNext(){
		asp_h.onNext();
		asp_v.onNext();
	}
	@Override
	public void localize(ResourceBundle rb) {
		btn_next.setText(Messages.getString("ball.ui.Next"));
		btn_switch.setText(Messages.getString("ball.ui.Switch"));
		btn_default.setText(Messages.getString("ball.ui.Default"));
		btn_enable.setText(Messages.getString("ball.ui.Enable"));
		prompt_lbl.setText(Messages.getString("ball.ui.prompt"));
		
		// Each panel also sets its reverse box text and asks its collection to refresh its items.
		asp_h.localize(rb);
		asp_v.localize(rb);
		asp_c.localize(rb);
	}
	
}

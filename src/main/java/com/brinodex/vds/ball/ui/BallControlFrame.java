/*
 * Shows a dialog for choosing which ball actions drive the X and Y vectors and the press action,
 * for turning ball swiping on or off, and for opening a track chart. Each list is a copy of the
 * control's actions, taken once in the constructor. The buttons pass the selected entry to the
 * control and then repaint the list. The static instance lives from creation until the dialog is
 * closed, and closing the owner window disposes the dialog as well.
 */
package com.brinodex.vds.ball.ui;

import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;
import com.brinodex.vds.ball.action.BallAction;
import com.brinodex.vds.ball.control.BallActionControl;
import com.brinodex.vds.ball.ui.chart.TrackChartDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class BallControlFrame implements Localizable {
	/**
	 * Set by getInstance and cleared when the dialog closes.
	 */
	private static BallControlFrame bcf;

	public static BallControlFrame getInstance(BallActionControl bac, Window wnd) {
		// A second request only raises the existing dialog; the control and window passed in are
		// then ignored.
		if (bcf == null)
			bcf = new BallControlFrame(bac, wnd);
		else
			bcf.frame.toFront();
		return bcf;

	}

	/**
	 * refreshItem fires a change over all rows, so the list repaints every entry after a choice
	 * changes while the contents stay as they are.
	 */
	static class DListModel extends DefaultListModel {
		public void refreshItem() {
			int size = getSize();
			super.fireContentsChanged(this, 0, size - 1);
		}
	}

	private JDialog frame;
	private JButton btn_clear;
	private JButton btn_default;
	private JButton btn_ok;
	private JPanel vecPane;
	private JPanel tapPane;
	private JList list_vec;
	private JButton btn_set_x;
	private JButton btn_set_y;
	private JPanel btn_pane_vec;
	private JList list_tap;
	private JPanel btn_pane_tap;
	private JButton btn_set_mid;
	private JPanel southPane;
	private JSeparator separator;
	private BallActionControl bac;
	private JSeparator separator_1;
	private DListModel lm_vec;
	private DListModel lm_tap;
	private JCheckBox chckbxEnable;
	private JPanel bntsPane;
	private JPanel panel;
	private JButton btn_graph_record;

	@Override
	public void localize(ResourceBundle rb) {
		frame.setTitle(rb.getString("Ball.title"));
		btn_set_x.setText(rb.getString("Ball.btn.toX"));
		btn_set_y.setText(rb.getString("Ball.btn.toY"));
		btn_set_mid.setText(rb.getString("Ball.btn.toPress"));
		chckbxEnable.setText(rb.getString("Ball.btn.enable"));
		btn_clear.setText(rb.getString("Ball.btn.clear"));
		btn_default.setText(rb.getString("Ball.btn.default"));
		btn_ok.setText(rb.getString("Action.OK"));
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs the dialog standalone on the event thread with a fresh control and no owner, so no
		// owner-closing hook is added.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				BallActionControl bac = new BallActionControl();
				bac.test_addEmptyActions();
				try {
					BallControlFrame window = new BallControlFrame(bac, null);
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	private BallControlFrame(BallActionControl bac, Window wnd) {
		this.bac = bac;
		// The models are built before initialize, which hands them to the lists.
		lm_vec = getModel(bac.getVectorActions());
		lm_tap = getModel(bac.getTapActions());
		initialize(wnd);

		// The dialog is shown straight from the constructor, so a new instance appears without any
		// further call.
		frame.setVisible(true);
	}

	/**
	 * Copies the list as it is now; entries added to it later are not shown.
	 */
	private DListModel getModel(List<BallAction> list) {
		DListModel dlm = new DListModel();
		Iterator<BallAction> it = list.iterator();
		while (it.hasNext()) {
			dlm.addElement(it.next());
		}
		return dlm;
	}

	private void addCloser(final Window wnd) {
		// With a null owner no listeners are added, and the dialog closes only by itself.
		if (wnd != null) {
			// Disposes the dialog when the owner is closing, which fires windowClosed on the
			// dialog and so clears the static instance.
			final WindowAdapter closer = new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					frame.dispose();
				}
			};
			wnd.addWindowListener(closer);
			// The owner lets go of this dialog once it is closed.
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					wnd.removeWindowListener(closer);
				}
			});
		}
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize(Window wnd) {
		frame = new JDialog(wnd);
		// Disposing rather than hiding on close is what fires windowClosed, which resets the
		// static instance and detaches the owner listener.
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addCloser(wnd);

		JPanel listsPane = new JPanel();
		frame.getContentPane().add(listsPane, BorderLayout.CENTER);
		listsPane.setLayout(new BoxLayout(listsPane, BoxLayout.X_AXIS));

		vecPane = new JPanel();
		vecPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		listsPane.add(vecPane);
		vecPane.setLayout(new BorderLayout(0, 0));

		list_vec = new JList(lm_vec);
		// The fixed preferred size gives the list area 250 by 150 pixels before pack.
		list_vec.setPreferredSize(new Dimension(250, 150));
		list_vec.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		vecPane.add(list_vec, BorderLayout.CENTER);

		btn_pane_vec = new JPanel();
		vecPane.add(btn_pane_vec, BorderLayout.SOUTH);

		btn_set_x = new JButton();
		btn_set_y = new JButton();
		btn_set_mid = new JButton();
		chckbxEnable = new JCheckBox();
		btn_clear = new JButton();
		btn_default = new JButton();
		btn_ok = new JButton();

		btn_set_x.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With no row selected this passes null to the control; the model is refreshed
				// either way.
				BallAction ba = (BallAction) list_vec.getSelectedValue();
				bac.setVectorXAction(ba);
				lm_vec.refreshItem();
			}
		});

		// Zero rows and one column stack the buttons vertically, however many are added.
		btn_pane_vec.setLayout(new GridLayout(0, 1, 10, 5));
		btn_pane_vec.add(btn_set_x);

		btn_set_y.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				BallAction ba = (BallAction) list_vec.getSelectedValue();
				bac.setVectorYAction(ba);
				lm_vec.refreshItem();
			}
		});
		btn_pane_vec.add(btn_set_y);

		separator_1 = new JSeparator();
		separator_1.setOrientation(SwingConstants.VERTICAL);
		listsPane.add(separator_1);

		tapPane = new JPanel();
		tapPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		listsPane.add(tapPane);
		tapPane.setLayout(new BorderLayout(0, 0));

		list_tap = new JList(lm_tap);
		list_tap.setPreferredSize(new Dimension(250, 150));
		list_tap.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		tapPane.add(list_tap, BorderLayout.CENTER);

		btn_pane_tap = new JPanel();
		tapPane.add(btn_pane_tap, BorderLayout.SOUTH);

		btn_set_mid.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				BallAction ba = (BallAction) list_tap.getSelectedValue();
				bac.setTapAction(ba);
				lm_tap.refreshItem();
			}
		});
		btn_pane_tap.add(btn_set_mid);

		southPane = new JPanel();
		frame.getContentPane().add(southPane, BorderLayout.SOUTH);
		southPane.setLayout(new BorderLayout(0, 0));

		JPanel btnsPane = new JPanel();
		southPane.add(btnsPane, BorderLayout.CENTER);
		btnsPane.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		panel = new JPanel();
		btnsPane.add(panel);
		
		btn_graph_record = new JButton("Record");
		btn_graph_record.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TrackChartDialog.getInstance(bac, frame);
			}
		});
		panel.add(btn_graph_record);
		panel.add(chckbxEnable);
		// The initial state is set before the listener is attached, so filling the box does not
		// call setEnable.
		chckbxEnable.setSelected(bac.isEnable());

		chckbxEnable.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				bac.setEnable(chckbxEnable.isSelected());
			}
		});
		chckbxEnable.setHorizontalAlignment(SwingConstants.CENTER);

		bntsPane = new JPanel();
		// A new JPanel uses FlowLayout by default, which is what this cast relies on.
		FlowLayout flowLayout = (FlowLayout) bntsPane.getLayout();
		flowLayout.setVgap(0);
		btnsPane.add(bntsPane);
		bntsPane.add(btn_clear);
		bntsPane.add(btn_default);
		bntsPane.add(btn_ok);

		btn_ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});

		btn_default.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Both lists are repainted so they show whatever choices the control now holds.
				bac.defaultChoice();
				lm_vec.refreshItem();
				lm_tap.refreshItem();
			}
		});

		btn_clear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bac.clearBalActionChoice();
				lm_vec.refreshItem();
				lm_tap.refreshItem();
			}
		});

		// Clearing the instance lets the next getInstance build a fresh dialog.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				bcf = null;
			}
		});

		separator = new JSeparator();
		southPane.add(separator, BorderLayout.NORTH);

		// Texts are set before pack so the dialog is sized for the localized labels; a null
		// argument centres it on the screen.
		localize(I18nProvider.bundle());
		frame.pack();
		frame.setLocationRelativeTo(null);
	}


}

/*
 * Builds a dialog that charts the points a BallTrackPlacer sends to a ChartBallTracker. Its
 * controls pick the X or Y axis, add a random point, clear the chart, and switch the placer over
 * to a RecordedBallTracker that writes to a chosen file. getInstance reuses one static dialog, and
 * that field is reset when the dialog closes. Closing the owner window disposes the dialog.
 * Closing the dialog hands the placer back to the chart and stops any recording.
 */
package com.brinodex.vds.ball.ui.chart;

import com.brinodex.uppersoft.vds.ui.layout.OneColumnLayout;
import com.brinodex.vds.ball.track.BallTrackPlacer;
import com.brinodex.vds.ball.track.BallTracker;
import com.brinodex.vds.ball.ui.RecordedBallTracker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Chart dialog. getInstance keeps at most one live instance.
 */
public class TrackChartDialog {

	/**
	 * Only getInstance sets this; the windowClosed handler resets it to null, so the next
	 * getInstance builds a new dialog.
	 */
	private static TrackChartDialog instance;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					// This placer ignores the tracker it is given, so the chart here only gets
					// points from the Random button.
					BallTrackPlacer bac = new BallTrackPlacer() {
						@Override
						public void setBallTracker(BallTracker bt) {

						}
					};
					// With a null owner, addCloser registers nothing.
					TrackChartDialog window = new TrackChartDialog(bac, null);
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The first call builds the dialog, and the constructor shows it. Later calls ignore their
	 * arguments and only bring the existing frame to the front.
	 */
	public static TrackChartDialog getInstance(BallTrackPlacer bac, Window wnd) {
		if (instance == null) {
			instance = new TrackChartDialog(bac, wnd);
		} else
			instance.frame.toFront();
		return instance;

	}

	/**
	 * Disposes this dialog when the owner window is closing; with no owner nothing is registered.
	 */
	private void addCloser(final Window wnd) {
		if (wnd != null) {
			final WindowAdapter closer = new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					frame.dispose();
				}
			};
			wnd.addWindowListener(closer);
			// The owner lets go of this dialog once it is closed.
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					wnd.removeWindowListener(closer);
				}
			});
		}
	}

	private final ButtonGroup buttonGroup = new ButtonGroup();
	/********************************************************
	 * Stick together to operate for clear recording.
	 ********************************************************/
	private ChartBallTracker gbt;
	private BallTrackPlacer bac;

	/**
	 * Fixed-height strip above the chart; its painting fills the background, moves the origin to
	 * mid-height and sets the colour to black.
	 */
	private final class MidTrackChartPane extends JPanel {
		ChartBallTracker gbt;

		public MidTrackChartPane(ChartBallTracker gbt) {
			this.gbt = gbt;
			setBackground(Color.white);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			Graphics2D g2d = (Graphics2D) g;
			int hh = getHeight() >> 1;
			g2d.translate(0, hh);
			g2d.setColor(Color.black);
		}
	}

	private TrackChartPane graphPane;

	/**
	 * Create the dialog.
	 */
	public TrackChartDialog(final BallTrackPlacer bac, Window wnd) {
		// Order matters: the tracker must exist and be attached before initialize builds panes
		// that read it, and the listener can only be set after initialize creates graphPane.
		this.bac = bac;
		gbt = new ChartBallTracker();
		bac.setBallTracker(gbt);

		initialize(wnd);

		gbt.setTrackListener(graphPane);
		frame.setVisible(true);
	}

	JDialog frame;

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize(Window wnd) {
		frame = new JDialog(wnd);
		frame.setBounds(100, 100, 600, 500);
		// Disposing fires windowClosed, which resets the shared instance and restores the placer.
		frame.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		addCloser(wnd);

		/** center **/
		JPanel center = new JPanel();
		center.setLayout(new OneColumnLayout());
		frame.getContentPane().add(center, BorderLayout.CENTER);

		MidTrackChartPane mcp = new MidTrackChartPane(gbt);
		mcp.setPreferredSize(new Dimension(0, 150));

		// The TrackChartPane constructor also sets the tracker's capacity.
		graphPane = new TrackChartPane(gbt);
		center.add(mcp);
		center.add(graphPane);

		/** north **/
		JPanel toolbar = new JPanel();
		frame.getContentPane().add(toolbar, BorderLayout.NORTH);
		JPanel pane_vec = new JPanel();
		toolbar.add(pane_vec);

		JRadioButton rbx = new JRadioButton("X");
		rbx.setForeground(TrackPainter.co_x);
		rbx.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act, so the deselect event of the other button in the group
				// does nothing; setBallType clears both buffers and repaints.
				if (e.getStateChange() == ItemEvent.SELECTED)
					gbt.setBallType(ChartBallTracker.BallTypeX);
			}
		});
		buttonGroup.add(rbx);
		pane_vec.add(rbx);

		JRadioButton rby = new JRadioButton("Y");
		rby.setForeground(TrackPainter.co_y);
		rby.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED)
					gbt.setBallType(ChartBallTracker.BallTypeY);
			}
		});
		buttonGroup.add(rby);
		pane_vec.add(rby);

		JButton btnRandom = new JButton("Random (0~" + ChartBallTracker.RANDOM_RANGE + ")");
		pane_vec.add(btnRandom);
		btnRandom.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gbt.random();
			}
		});

		// The item listeners are already attached, so this initial selection also calls
		// setBallType and clears the still empty buffers.
		if (gbt.getBallType() == ChartBallTracker.BallTypeX)
			rbx.setSelected(true);
		else
			rby.setSelected(true);

		/** Clean up **/
		JButton btnClear = new JButton("Clear");
		toolbar.add(btnClear);
		btnClear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				gbt.clear();
				// gbt.clear() only empties the buffers and repaints; the text logs of both panes
				// must be cleared separately.
				graphPane.clearText();
			}
		});

		/** Record **/
		JToggleButton btn_record = new JToggleButton("Start Text Recode");
		btn_record.setSelected(false);
		// One recorder is reused for every recording session while the dialog lives.
		final RecordedBallTracker record_tracer = new RecordedBallTracker();
		btn_record.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JToggleButton tb = (JToggleButton) e.getSource();
				// If the save dialog is cancelled, the toggle is unselected again so its state
				// matches what is happening.
				if (tb.isSelected()) {
					JFileChooser jfc = new JFileChooser();
					jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					jfc.addChoosableFileFilter(new RecordedBallTracker.RecordFileFilter());
					/** When the save dialog is approved **/
					if(jfc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION){
						File f = jfc.getSelectedFile();
						// While recording, the placer feeds the recorder instead of the chart, so
						// the chart stops updating; the file is set before recording starts.
						bac.setBallTracker(record_tracer);
						record_tracer.setFile(f);
						record_tracer.startRecord();
						tb.setText("Stop Text Recode");
					} else
						tb.setSelected(false);
				} else {
					// Hands the placer back to the chart before the recorder stops.
					bac.setBallTracker(gbt);
					record_tracer.stopRecord();
					tb.setText("Start Text Recode");
				}
			}
		});
		toolbar.add(btn_record);

		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				// A recording still running ends with the dialog, and the placer feeds the chart
				// again.
				bac.setBallTracker(gbt);
				record_tracer.stopRecord();
				// Lets the next getInstance build a fresh dialog.
				instance = null;
			}
		});

		frame.pack();
		frame.setLocationRelativeTo(null);
	}

	/**
	 * Acts on the shared instance rather than on this.
	 */
	protected void shutDown() {
		instance.frame.dispose();
	}

	protected void showUp() {
		instance.frame.setVisible(true);
		instance.frame.toFront();
	}

}

/*
 * Shows a small always-on-top window whose buttons queue text commands, as bytes, on the submitor
 * returned by SubmitorFactory.reInit. Before :TempOn is queued, resetAll zeroes and turns on every
 * channel and may reset timebase and sampling. :GetTemp expects a two-byte reply and shows the
 * decoded number in a label. One frame exists at a time: closing it disposes it and clears the
 * static reference, so the next getInstance builds a fresh frame.
 */
package dso.adjustcoldhot;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.mode.control.SampleControl;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.sub.InfoBlock;
import com.brinodex.uppersoft.dso.view.sub.InfoBlockAction;
import com.brinodex.uppersoft.dso.view.sub.InfoPane;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;
import com.brinodex.uppersoft.vds.core.zoom.AssitControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AdjustColdHotFrame extends JFrame {

	/**
	 * Created eagerly, so the constructor runs and the window appears as soon as the class is
	 * initialised.
	 */
	private static AdjustColdHotFrame INSTANCE = new AdjustColdHotFrame();

	public static AdjustColdHotFrame getInstance() {
		if (INSTANCE == null)
			INSTANCE = new AdjustColdHotFrame();
		return INSTANCE;
	}

	private AdjustColdHotFrame() {
		setLayout(new BorderLayout());

		setBounds(0, 0, 500, 200);
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				dispose();
				// Clearing the reference makes getInstance build a new frame rather than return
				// the disposed one.
				INSTANCE = null;
			}
		});

		init();
		setVisible(true);
	}

	private void init() {
		JPanel northPane = new JPanel();
		northPane.setBackground(Color.darkGray);
		add(northPane, BorderLayout.NORTH);
		northPane.setLayout(new FlowLayout());

		JButton pos0Btn = new JButton("Reset All");
		pos0Btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});

		JButton tempOnBtn = new JButton(":TempOn");
		northPane.add(tempOnBtn);
		tempOnBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				resetAll();
				// resetAll runs first, so channel and time settings are changed before :TempOn is
				// queued.
				Submitor sb = (Submitor) SubmitorFactory.reInit();
				JobUnit p = new JobUnit_I(":TempOn".getBytes());
				sb.addJobUnit(p);
			}
		});

		JButton tempOkBtn = new JButton(":TempOk");
		northPane.add(tempOkBtn);
		tempOkBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Submitor sb = (Submitor) SubmitorFactory.reInit();
				JobUnit p = new JobUnit_I(":TempOk".getBytes());
				sb.addJobUnit(p);
			}
		});

		JPanel centerPane = new JPanel();
		add(centerPane, BorderLayout.CENTER);
		JButton tmperatureBtn = new JButton(":GetTemp");
		centerPane.add(tmperatureBtn);
		tmperatureBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Submitor sb = (Submitor) SubmitorFactory.reInit();
				JobUnit p = new JobUnit_I(":GetTemp".getBytes(), new byte[2]) {
					protected void afterJob(ICommunicateManager sm) {
						// Masking with 255 maps each signed byte to 0–255, and the reply is read
						// low byte first: bytes 52 and 1 give (1 << 8) | 52 = 308.
						int low = re_arr[0] & 255;
						int high = re_arr[1] & 255;
						// The label also prints the raw bytes, which are signed, so 0xC8 shows as
						// -56.
						int temprature = (high << 8) | low;

						tmperatureTxt.setText("#temprature is " + temprature + " ,lowBit:" + re_arr[0] + ",highBit:"
								+ re_arr[1]);
					}
				};
				sb.addJobUnit(p);
			}
		});

		// The label is assigned after the listeners are built, and is read only when a :GetTemp
		// reply arrives.
		tmperatureTxt = new JLabel("  temperature is ?");
		centerPane.add(tmperatureTxt);
	}

	JLabel tmperatureTxt;

	/**
	 * Runs from the :TempOn listener on the Swing event thread. It makes three passes over
	 * getAllChannelsNumber channels, then may return early before touching timebase or sampling.
	 */
	private void resetAll() {
		// position
		InfoPane infoPane = Platform.getMainWindow().getToolPane()
				.getInfoPane();
		int chs = Platform.getControlManager().getAllChannelsNumber();
		for (int i = 0; i < chs; i++) {

			InfoBlock ib = infoPane.get(i);
			if (ib == null) {
				continue;
			}
			InfoBlockAction ibd = ib.getInfoBlockDelegate();
			ibd.valueChanged_Directly(0);
		}
		ControlManager cm = Platform.getControlManager();
		for (int i = 0; i < chs; i++) {
			ChannelInfo ci = cm.getCoreControl().getWaveFormInfo(i).ci;
			ci.c_setOn(true);
		}
		// This runs after every channel is on and before the combo boxes are reset, so the last
		// pass re-fetches the info pane for each channel.
		Platform.getMainWindow().updateDefaultAll();
		for (int i = 0; i < chs; i++) {
			InfoBlock ib = Platform.getMainWindow().getToolPane().getInfoPane()
					.get(i);
			// Channels without an info block are skipped here too.
			if (ib == null) {
				continue;
			}

			InfoBlockAction ibd = ib.getInfoBlockDelegate();
			ibd.removeOwnedComboBox();
			ibd.selected(0);
			ib.repaint();
		}
		// time
		boolean operatable = Platform.getControlApps().interComm
				.isTimeOperatableNTryGetDM();
		// If time settings can't be operated, the channel resets stay but timebase and sampling
		// are left unchanged.
		if (!operatable) {
			return;
		}
		// While zoom is on, time settings change only when AssitControl.FastMWstwich is set.
		if (cm.getZoomAssctr().isonZoom() && !AssitControl.FastMWstwich) {
			return;
		}

		cm.getTimeControl().c_setTimebaseIdx(0, true);
		SampleControl sc = cm.getSampleControl();
		// select the last sampling mode
		sc.c_setModelIdx(SampleControl.SamplingMode.length - 1);

		// Fired with null old and new values, after both the timebase and the sampling mode are
		// set.
		cm.pcs.firePropertyChange("APPLY_SAMPLING", null, null);
	}

	/**
	 * Calling getInstance is enough, because construction already shows the frame.
	 */
	public static void main(String[] args) {
		getInstance();
	}
}

/*
 * Builds the utility page as a two-column grid of label and control pairs. Sampling and deep
 * memory changes go straight to their controls; FFT, sync output and network changes are queued on
 * the submitor and then applied; pass/fail is sent through sync_pf. Every translatable label or
 * button is recorded with its key, so localize can reset all texts from a new bundle. The MAC
 * field is refreshed whenever an updateMacDisplay event arrives.
 */
package com.brinodex.uppersoft.dso.view.pane.function;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.mode.control.DeepMemoryControl;
import com.brinodex.uppersoft.dso.mode.control.SampleControl;
import com.brinodex.uppersoft.dso.page.function.UtilityPage;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.view.pane.dock.ContentPane;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The utility page: sampling mode, deep memory length, FFT, sync output, pass/fail and the
 * instrument's network settings; each change is sent at once, the network's on Apply. Below:
 * self-calibration, factory settings sync and reboot.
 */
public class UtilityPane extends JPanel implements Localizable {
	protected MainWindow mw;
	/** the labels and buttons with their texts' keys */
	private Map<JComponent, String> keys = new LinkedHashMap<JComponent, String>();

	public UtilityPane(final ControlManager cm, ContentPane cp, UtilityPage up) {
		super(new GridLayout(0, 2));
		final JComboBox sampling = new JComboBox(SampleControl.SamplingMode);
		// The combo starts at the control's current index; its listener is added afterwards, so
		// this initial selection sends nothing.
		sampling.setSelectedIndex(cm.getSampleControl().getModelIdx());
		sampling.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cm.getSampleControl().c_setModelIdx(sampling.getSelectedIndex());
			}
		});
		field("Utility.Sampling", sampling);
		final JComboBox deep = new JComboBox();
		for (int l : DeepMemoryControl.LENGTHS)
			deep.addItem(String.valueOf(l));
		deep.setSelectedIndex(cm.getDeepMemoryControl().getDeepIdx());
		deep.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int i = deep.getSelectedIndex();
				// The deep memory control takes the new index first, then the submitor's c_dm is
				// given the same index.
				cm.getDeepMemoryControl().applyDeepIdx(i);
				submitor().c_dm(i);
			}
		});
		field("Utility.Deep", deep);
		final JCheckBox fft = new JCheckBox();
		final JComboBox fftSource = new JComboBox();
		for (int i = 0; i < cm.getAllChannelsNumber(); i++)
			fftSource.addItem("CH" + (i + 1));
		// One listener serves both the box and the source combo, so either change sends the pair;
		// turning FFT off still sends the chosen source.
		ActionListener fftAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Submitor sb = submitor();
				sb.c_fft(fft.isSelected(), fftSource.getSelectedIndex());
				sb.applyThen(null);
			}
		};
		fft.addActionListener(fftAction);
		fftSource.addActionListener(fftAction);
		field("Utility.FFT", fft);
		// An empty label keeps the grid's two columns aligned, putting the source combo under the
		// FFT box.
		add(new JLabel());
		add(fftSource);
		final JCheckBox syncOut = new JCheckBox();
		syncOut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Submitor sb = submitor();
				sb.c_sync_output(syncOut.isSelected() ? 1 : 0);
				sb.applyThen(null);
			}
		});
		field("Utility.SyncOutput", syncOut);
		final JCheckBox pf = new JCheckBox();
		pf.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				submitor().sync_pf(pf.isSelected() ? 1 : 0);
			}
		});
		field("Utility.PassFail", pf);
		// The network checkbox sends nothing on its own; it only chooses what Apply sends.
		final JCheckBox net = new JCheckBox();
		field("Utility.Network", net);
		final JTextField ip = new JTextField(), port = new JTextField(), gw = new JTextField(), mask = new JTextField(), mac = new JTextField();
		field("Utility.IP", ip);
		field("Utility.Port", port);
		field("Utility.Gateway", gw);
		field("Utility.Mask", mask);
		field("Utility.MAC", mac);
		JButton apply = text(new JButton(), "Action.Apply");
		apply.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Submitor sb = submitor();
				if (net.isSelected())
					sb.c_network(true, bytes(ip.getText(), "\\.", 10), Integer.parseInt(port.getText().trim()), bytes(
							gw.getText(), "\\.", 10), bytes(mask.getText(), "\\.", 10), bytes(mac.getText(), ":", 16));
				else
					sb.c_network_off();
				sb.applyThen(null);
			}
		});
		add(apply);
		cm.pcs.addPropertyChangeListener("updateMacDisplay", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The event may come from any thread, so the field is set on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mac.setText(cm.getCoreControl().getSysControl().getMac());
					}
				});
			}
		});
		JButton selfCal = text(new JButton(), "Utility.SelfCal");
		selfCal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// mw is taken at click time, so askAutoCal in a subclass finds it set.
				mw = Platform.getMainWindow();
				askAutoCal();
			}
		});
		add(selfCal);
		JButton factory = text(new JButton(), "Utility.FactorySync");
		factory.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Platform.getControlApps().interComm.syncFactorySet();
			}
		});
		add(factory);
		JButton reboot = text(new JButton(), "Utility.Reboot");
		reboot.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Platform.getControlApps().interComm.rebootMachine();
			}
		});
		add(reboot);
		// Texts are set once all labelled parts exist, since localize walks the key map.
		localize(I18nProvider.bundle());
	}

	public void localize(ResourceBundle rb) {
		for (Map.Entry<JComponent, String> e : keys.entrySet()) {
			// Only labels and buttons are put in the map, so any other component would fail the
			// cast.
			if (e.getKey() instanceof JLabel)
				((JLabel) e.getKey()).setText(rb.getString(e.getValue()));
			else
				((AbstractButton) e.getKey()).setText(rb.getString(e.getValue()));
		}
	}

	/**
	 * c, a label or button whose text is the bundle's at key.
	 */
	private <T extends JComponent> T text(T c, String key) {
		// The LinkedHashMap keeps insertion order; a component put twice keeps its first position
		// and takes the new key.
		keys.put(c, key);
		return c;
	}

	protected void askAutoCal() {
	}

	private void field(String key, JComponent c) {
		add(text(new JLabel(), key));
		add(c);
	}

	private static Submitor submitor() {
		return (Submitor) SubmitorFactory.getSubmitable();
	}

	/**
	 * The numbers of an address, dotted decimal or colon-joined hex, one a byte.
	 */
	private static byte[] bytes(String s, String sep, int radix) {
		// sep is a regex, so a dot must be escaped; "AA:0b:01" with ":" and 16 gives the bytes
		// -86, 11 and 1. The array has one byte per part, whatever their count.
		String[] ns = s.trim().split(sep);
		byte[] b = new byte[ns.length];
		for (int i = 0; i < ns.length; i++)
			b[i] = (byte) Integer.parseInt(ns[i], radix);
		return b;
	}
}

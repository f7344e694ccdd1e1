/*
 * Builds the File menu of the main window: open and save acquired data, load a reference waveform,
 * and save any channel as one. Each item runs the shared chooser, which returns null on cancel,
 * and then hands the file to the matching method. Data goes through the control manager's importer
 * and exporter, and references through its loader and builder. A loaded reference is passed to the
 * main window to paint. The save-reference submenu gets one item per waveform the manager holds at
 * construction.
 */
package com.brinodex.uppersoft.dso.view;

import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import com.brinodex.uppersoft.vds.core.aspect.Localizable;
import com.brinodex.uppersoft.vds.ui.prompt.FadeIOShell;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Open a data file, save the data of the stop, load a reference waveform, save a channel as
 * one.
 */
public class FileMenu extends JMenu implements Localizable {
	public static final String DATA_EXT = "bin", REF_EXT = "ref";

	private MainWindow mw;
	private ControlManager cm;
	private JMenuItem open = new JMenuItem(), save = new JMenuItem(), loadRef = new JMenuItem();
	private JMenu saveRef = new JMenu();

	public FileMenu(MainWindow mw, ControlManager cm) {
		this.mw = mw;
		this.cm = cm;
		// Registers cm.ewc, the object saveData exports through, as a listener for afterGotDMData
		// events on the shared change support.
		cm.pcs.addPropertyChangeListener("afterGotDMData", cm.ewc);
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = choose(DATA_EXT, false);
				if (f != null)
					openData(f);
			}
		});
		save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = choose(DATA_EXT, true);
				if (f != null)
					saveData(f);
			}
		});
		loadRef.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = choose(REF_EXT, false);
				if (f != null)
					loadReference(f);
			}
		});
		WaveFormManager wfm = mw.getDataHouse().getWaveFormManager();
		for (int i = 0; i < wfm.getWaveForms().length; i++) {
			// The index is copied into a final local so each item's listener saves the channel it
			// was made for; with waveforms 0 and 1, the second item calls saveReference(1, f).
			final int chl = i;
			JMenuItem mi = new JMenuItem(wfm.getWaveForm(i).wfi.ci.getName());
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File f = choose(REF_EXT, true);
					if (f != null)
						saveReference(chl, f);
				}
			});
			saveRef.add(mi);
		}
		add(open);
		add(save);
		addSeparator();
		add(loadRef);
		add(saveRef);
	}

	public void localize(ResourceBundle rb) {
		setText(rb.getString("Menu.File"));
		open.setText(rb.getString("Menu.OpenData"));
		save.setText(rb.getString("Menu.SaveData"));
		loadRef.setText(rb.getString("Menu.LoadRef"));
		saveRef.setText(rb.getString("Menu.SaveRef"));
	}

	/**
	 * The chosen file, with the extension added when a name to save has none.
	 */
	private File choose(String ext, boolean toSave) {
		JFileChooser fc = new JFileChooser();
		// The filter only narrows what the dialog lists; a name of another type can still be typed
		// in.
		fc.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
		int r = toSave ? fc.showSaveDialog(mw.getFrame()) : fc.showOpenDialog(mw.getFrame());
		if (r != JFileChooser.APPROVE_OPTION)
			return null;
		File f = fc.getSelectedFile();
		// The test looks at the whole name, so "trace.v2" gets no extension while "trace" becomes
		// "trace.bin" or "trace.ref".
		if (toSave && !f.getName().contains("."))
			f = new File(f.getPath() + "." + ext);
		return f;
	}

	public boolean openData(File f) {
		return cm.geBinaryFileImporter().openfile(mw.getDataHouse(), f, mw.getFrame());
	}

	public void saveData(File f) {
		try {
			cm.ewc.export(f, Platform.getControlApps());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean loadReference(File f) {
		IReferenceWaveForm rwf = cm.loadRefWF(f);
		// A null result means the file could not be loaded as a reference; the user gets a fading
		// message and nothing is added to the window.
		if (rwf == null) {
			new FadeIOShell().prompt(I18nProvider.bundle().getString("M.Utility.LoadInvalid"), mw.getFrame());
			return false;
		}
		mw.addReference(rwf);
		return true;
	}

	/**
	 * False when the channel shows nothing yet.
	 */
	public boolean saveReference(int chl, File f) {
		WaveFormManager wfm = mw.getDataHouse().getWaveFormManager();
		RefWaveForm rwf = cm.createReferenceWaveForm(wfm.getWaveForm(chl), wfm);
		// No file is written when the builder returns null.
		if (rwf == null)
			return false;
		try {
			rwf.save(f);
		} catch (IOException e) {
			// A write failure only prints the stack trace; the caller learns of it through false.
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

/*
 * Supplies this model's versions of the control manager's parts: a source manager, a binary data
 * importer, reference-waveform loading and creation, and a dock control whose page manager is
 * PageManagerSmart. It also lets only one channel hold a video trigger. forceTurnTrgMode resets
 * another channel's video trigger to its edge setting, either after a confirm dialog or with a
 * fading notice. singleVideoAlow runs that check without asking, against the main window.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.control.IDataImporter;
import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.model.DataImporterSmart;
import com.brinodex.uppersoft.dso.model.RefWFCreator;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerSet;
import com.brinodex.uppersoft.dso.page.function.PageManager;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import com.brinodex.uppersoft.dso.source.comm.ext.SourceManagerSmart;
import com.brinodex.uppersoft.dso.source.manager.SourceManager;
import com.brinodex.uppersoft.vds.core.comm.IRuntime;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.ui.prompt.FadeIOShell;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ControlManagerSmart extends ControlManager {
	private DockControl dc;
	public ControlManagerSmart(final Config conf, Principle principle, CoreControl cc) {
		super(conf, principle, cc);
	}

	public IReferenceWaveForm loadRefWF(File file) {
		return RefWFCreator.loadRefWF(file, this);
	}

	@Override
	protected SourceManager getSourceManager(IRuntime ir) {
		// The source manager is set up before it is returned, so callers receive it ready for use.
		SourceManagerSmart smt = new SourceManagerSmart(ir);
		smt.setup();
		return smt;
	}

	@Override
	public boolean singleVideoAlow(TrgTypeDefine etd, int chl, TriggerControl trgc) {
		JFrame jf = Platform.getMainWindow().getFrame();
		return forceTurnTrgMode(chl, etd, jf, trgc, false);
	}

	@Override
	public boolean forceTurnTrgMode(int chl, TrgTypeDefine idx, Component parentComponent, TriggerControl trgc,
			boolean ask) {
		// Nothing changes in single-trigger mode or when the requested type is not video.
		if (trgc.isSingleTrg())return true;
		if (TrgTypeDefine.Video != idx) return true;
		int size = trgc.getChannelsNumber();
		TriggerSet foundts = null;
		// Only the first other channel found on video is switched, and chl itself is skipped. For
		// example, with 4 channels and chl 1, channels 0, 2 and 3 are checked in that order.
		for (int i = 0; i < size; i++) {
			TriggerSet ts = trgc.getTriggerSetOrNull(i);
			if (i != chl && ts.isCurrentTrigger_Video()) {
				foundts = ts;
				break;
			}
		}
		if (foundts == null) return true;
		final String message = I18nProvider.bundle().getString("Info.SingleVideoAlow");
		final String title = "";
		// Cancelling the dialog returns false and leaves both triggers as they are. Without
		// asking, parentComponent must be a JFrame for the cast below.
		if (ask) {
			int choice = JOptionPane.showConfirmDialog(parentComponent, message, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (choice == JOptionPane.OK_OPTION) {
				foundts.setTrigger(foundts.edge);

			} else {
				return false;
			}
		} else {
			new FadeIOShell().prompt(message, (JFrame) parentComponent);
			foundts.setTrigger(foundts.edge);
		}
		return true;
	}

	@Override
	public IDataImporter geBinaryFileImporter() {
		return new DataImporterSmart();
	}

	@Override
	public RefWaveForm createReferenceWaveForm(IRefSource selchl, WaveFormManager wfm) {
		return RefWFCreator.createRefWF(this, selchl, wfm);
	}

	@Override
	public DockControl getDockControl() {
		// Built on the first call and reused after that.
		if(dc == null){
			dc = new DefaultDockControl(){
				protected PageManager createPageManager(){
					return new PageManagerSmart();
				}
			};
		}
		return dc;
	}
}

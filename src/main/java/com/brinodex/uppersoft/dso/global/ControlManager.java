/*
 * Joins the session Config, the model Principle and the CoreControl settings, builds the
 * SourceManager through a subclass hook, and passes most control getters straight through to
 * CoreControl. Three volatile flags, exit, runtime and dmFetch, can be read from any thread;
 * runtime also serves as the keep-getting flag. onRelease is the exit path that writes all
 * settings back.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.control.IDataImporter;
import com.brinodex.uppersoft.dso.function.SoftwareControl;
import com.brinodex.uppersoft.dso.function.ref.IReferenceWaveForm;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.mode.control.DeepMemoryControl;
import com.brinodex.uppersoft.dso.mode.control.FFTControl;
import com.brinodex.uppersoft.dso.mode.control.SampleControl;
import com.brinodex.uppersoft.dso.mode.control.TimeControl;
import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.model.trigger.TrgTypeDefine;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.manager.SourceManager;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.vds.core.comm.IRuntime;
import com.brinodex.uppersoft.vds.core.comm.effect.P_Channel;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.core.zoom.AssitControl;
import java.awt.Component;
import java.beans.PropertyChangeSupport;
import java.io.File;
import com.brinodex.uppersoft.vds.util.Pref;

/**
 * Joins the settings (Config, CoreControl), the model (Principle) and the connection
 * (SourceManager); pcs carries the program's events.
 */
public abstract class ControlManager implements IRuntime {
	public ExportWaveControl ewc = new ExportWaveControl();
	public ReloadManager reloadManager = new ReloadManager();
	public RuleManager ruleManager = new RuleManager();
	public ScpiServer scpiServer = new ScpiServer();
	public SourceManager sourceManager;
	public int circleSerialPort;
	public PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	public MarkCursorControl mcctr = new MarkCursorControl();

	private Config conf;
	private Principle principle;
	private CoreControl cc;
	private SoftwareControl sc = new SoftwareControl();
	private AssitControl zoomAssctr = new AssitControl();
	private volatile boolean exit, runtime, dmFetch;

	public ControlManager(Config conf, Principle principle, CoreControl cc) {
		this.conf = conf;
		this.principle = principle;
		this.cc = cc;
		I18nProvider.updateLocale(conf.getLocale());
		// The tune function reads its saved state from the session here, and onRelease later
		// writes it back to the same Pref through principle.persist.
		principle.prepareTuneFunction(conf.getSessionProperties());
		// Last step, so conf, principle and cc are already assigned when the hook receives this
		// manager as its IRuntime.
		sourceManager = getSourceManager(this);
	}

	/**
	 * Called from the constructor, before subclass field initialisers have run, so implementations
	 * must not rely on subclass fields.
	 */
	protected abstract SourceManager getSourceManager(IRuntime ir);

	public boolean forceTurnTrgMode(int chl, TrgTypeDefine idx, Component parentComponent, TriggerControl trgc,
			boolean ask) {
		// Always true in this class, whatever the arguments and ask.
		return true;
	}

	public boolean isExit() {
		return exit;
	}

	public boolean isPeakDetectWork() {
		return cc.checkPeakDetectWork();
	}

	/**
	 * True while the instrument acquires.
	 */
	public boolean isRuntime() {
		return runtime;
	}

	public boolean isRuntimeStop() {
		return !runtime;
	}

	public void setRuntime(boolean b) {
		runtime = b;
	}

	public boolean isKeepGet() {
		// Keeps getting exactly while runtime is set; there is no separate flag.
		return runtime;
	}

	public IRuntime getIRuntime() {
		return this;
	}

	/**
	 * The unit of the screen's divisions, after a value per division.
	 */
	public String getDivUnits() {
		return "div";
	}

	/**
	 * The channel's block shows its volt base anew, e.g. after a probe change.
	 */
	public void updateChannelVoltValueEverywhere(int chl) {
		// Needs the main window to be built; chl indexes the info pane's channel blocks.
		Platform.getMainWindow().getToolPane().getInfoPane().get(chl).updateInfo();
	}

	public boolean isSuitableMachineType(int id) {
		// Compares with saveID, the number getMachineID returns for a name, not the key of
		// PrincipleSmart's map.
		return principle.getMachineType().saveID() == id;
	}

	public boolean singleVideoAlow(TrgTypeDefine etd, int chl, TriggerControl trgc) {
		return true;
	}

	public IReferenceWaveForm loadRefWF(File file) {
		return null;
	}

	/**
	 * Returns null here, while ReloadManager.reload calls openfile on the result, so a subclass
	 * that reloads files must supply an importer.
	 */
	public IDataImporter geBinaryFileImporter() {
		return null;
	}

	public SoftwareControl getSoftwareControl() {
		return sc;
	}

	public CoreControl getCoreControl() {
		return cc;
	}

	public DockControl getDockControl() {
		// Null unless a subclass supplies a dock.
		return null;
	}

	public Principle getPrinciple() {
		return principle;
	}

	public DeepMemoryControl getDeepMemoryControl() {
		return cc.getDeepMemoryControl();
	}

	public FFTControl getFFTControl() {
		return cc.getFFTControl();
	}

	public SampleControl getSampleControl() {
		return cc.getSampleControl();
	}

	public TimeControl getTimeControl() {
		return cc.getTimeControl();
	}

	public WaveFormInfoControl getWaveFormInfoControl() {
		return cc.getWaveFormInfoControl();
	}

	public TriggerControl getTriggerControl() {
		return cc.getTriggerControl();
	}

	public RefWaveForm createReferenceWaveForm(IRefSource selchl, WaveFormManager wfm) {
		return null;
	}

	public MachineType getMachine() {
		return cc.getMachine();
	}

	public Config getConfig() {
		return conf;
	}

	public AssitControl getZoomAssctr() {
		return zoomAssctr;
	}

	public int getAllChannelsNumber() {
		// The count CoreControl passed to the waveform info control, taken from the machine
		// parameters.
		return cc.getWaveFormInfoControl().getChannelsNumber();
	}

	public int getSupportChannelsNumber() {
		// Same as getAllChannelsNumber in this class.
		return getAllChannelsNumber();
	}

	/**
	 * From the start of a deep-memory fetch until it is done or cancelled.
	 */
	public void duringDMFetch(boolean b) {
		// Volatile, so readers on any thread see the latest value.
		dmFetch = b;
	}

	public boolean isDuringDMFetch() {
		return dmFetch;
	}

	/**
	 * Puts every channel's on/off, volt base and zero position, the time base, the acquisition
	 * mode and the trigger in sb's batch.
	 */
	public void initDetail(Submitor sb) {
		WaveFormInfoControl wfic = getWaveFormInfoControl();
		for (int i = 0; i < wfic.getChannelsNumber(); i++) {
			ChannelInfo ci = wfic.getWaveFormChannelInfo(i);
			// On/off is sent as 1 or 0; channel 2 switched off gives c_chl(ON, 2, 0).
			sb.c_chl(P_Channel.ON, i, ci.isOn() ? 1 : 0);
			sb.c_chl(P_Channel.VB, i, ci.getVoltbaseIndex());
			sb.c_chl(P_Channel.POS0, i, ci.getPos0());
		}
		// Time base index and horizontal trigger position go together in one call.
		sb.c_tb_htp(getTimeControl().getTimebaseIdx(), getTimeControl().getHorTrgPos());
		sb.c_sample(getSampleControl().getModelIdx());
		// The trigger goes through its own selfSubmit, not through sb.
		getTriggerControl().selfSubmit();
	}

	/**
	 * At exit: the settings go to the session and the session to the file f.
	 */
	public void onRelease(File f) {
		// Set first, so anything polling isExit sees the shutdown before saving runs.
		exit = true;
		Pref p = conf.getSessionProperties();
		// CoreControl and Principle both write into the same session Pref, which conf.save then
		// writes to f; saving before them would lose their values.
		cc.persist(p);
		principle.persist(p);
		conf.save(f);
	}
}

/*
 * Drives a connected instrument through SourceManagerSmart: it identifies the machine, initializes
 * it and starts acquisition, answers queries for all settings, and fetches deep-memory (DM) data.
 * A DM fetch shows a StorageDataFectherDialog and does the transfer on a background thread started
 * when the dialog opens. The jd field is non-null while that dialog is up, which keeps a second
 * fetch from starting. askDM, set at stop, decides whether afterkeepload fetches. Autoset and
 * factory-set sync are handed to CoroperateFunctions with a freshly reinitialized Submitor.
 */
package com.brinodex.uppersoft.dso.source.comm.ext;

import com.brinodex.uppersoft.dso.data.AbsDataSaver;
import com.brinodex.uppersoft.dso.function.SoftwareControl;
import com.brinodex.uppersoft.dso.global.ControlApps;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.DataHouse;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.i18n.I18nProvider;
import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.dso.model.DataSaverSmart;
import com.brinodex.uppersoft.dso.source.comm.AbsInterCommunicator;
import com.brinodex.uppersoft.dso.source.comm.AutoSetHandler;
import com.brinodex.uppersoft.dso.source.comm.CommunicateProtocol;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.dso.source.comm.InfoParser;
import com.brinodex.uppersoft.dso.source.comm.TrgStatus;
import com.brinodex.uppersoft.dso.source.comm.detect.StorageDataFectherDialog;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.util.DBG;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.vds.core.comm.ICommunicateManager;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_I;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.ui.prompt.FadeIOShell;
import com.brinodex.uppersoft.vds.util.format.EndianUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class InterCommSmart extends AbsInterCommunicator {
	protected SourceManagerSmart sm;

	public InterCommSmart(DataHouse dh, MainWindow mw, ControlApps ca,
			SourceManagerSmart smt) {
		super(dh, mw, ca);
		sm = smt;
		ifp = new InfoParser(cm, cm.getSoftwareControl());
	}

	/**
	 * Keepload is stopped and DM fetching forbidden first, so no queued traffic competes with the
	 * reset; the reset is sent directly through doJob rather than queued.
	 */
	public void rebootMachine() {
		ca.stopkeepNForbidDM();

		JobUnit_I reset = new JobUnit_I(CommunicateProtocol.slreset);
		reset.doJob(sm);
	}

	/**
	 * Returns true when time-based operations may proceed: while running, when disconnected, when
	 * playing a record, when sweep is normal and channel data may be ready, or when no DM is
	 * available. When stopped with DM not yet fetched, it starts the fetch and returns false. Any
	 * other state returns false.
	 */
	@Override
	public boolean isTimeOperatableNTryGetDM() {
		if (cm.isRuntime()) {
			return true;
		} else {
			if (!sm.isConnected()) {
				return true;
			} else if (cm.isRuntimeStop()) {
				if (dh.isPlayRecord()) {
					return true;
				} else {
					if (cc.getTriggerControl().isSweepNormal()) {
						if (ca.getDaemon().getChannelsTransportInfo()
								.mayReady()) {
							return true;
						}
					}
				}
				boolean availableDM = ca.isDMAvailable();

				if (!availableDM) {
					return true;// No need wait for DM Data
				}

				int fpgaDMIdx = cm.getDeepMemoryControl().getC_DeepIdx();
				int fbdDMIdx = ((SmartMachine)cm.getMachine()).getForbidLanDMIdxThreshold();

				boolean b = (fpgaDMIdx >= fbdDMIdx) && sm.isNETConnect();

				if (!ca.isDMDataGotAlready()) {
					persistDMData();
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns true only when this call started a fetch; false means the DM data is already held.
	 */
	public boolean tryToPersistDMData() {
		if (!ca.isDMDataGotAlready()) {
			persistDMData();
			return true;
		} else {
			return false;
		}
	}

	protected void doSyncFactorySet2Machine() {
		Submitor sb = (Submitor) SubmitorFactory.reInit();
		cf.doSyncFactorySet2Machine(sb,cm);
	}

	protected CoroperateFunctions cf = new CoroperateFunctions();

	protected void invokeLater_Autoset(final Runnable doneJob) {
		Submitor sb = (Submitor) SubmitorFactory.reInit();
		cf.autosetThen(sb, doneJob);
	}

	/**
	 * getDMDataBackgroundWhenAsk returns false both when disconnected and when the data is already
	 * held, and in either case export authorization is set to false.
	 */
	public void onExport_get() {
		boolean acquired = getDMDataBackgroundWhenAsk();
		if (! acquired) {
			cm.ewc.setAuthorizeExport(false);
		}
	}

	private boolean askDM;

	/**
	 * Recorded so that afterkeepload knows whether this stop asked for DM data.
	 */
	public void statusStop(boolean dm) {
		askDM = dm;
		super.statusStop(dm);
	}

	/**
	 * After keepload, fetches the DM data if it was asked for and not yet received
	 */
	public void afterkeepload() {
		if(! ca.isDMDataGotAlready() && askDM) {
			persistDMData();
		}
	}

	private boolean isgetDMInterrupt = false;

	public void setDMInterrupt(boolean isInterrupt) {
		isgetDMInterrupt = isInterrupt;
	}

	private StorageDataFectherDialog jd;

	/**
	 * The operate blocker is engaged before the dialog appears. The fetch thread calls kickThrough
	 * once the transfer ends.
	 */
	private void persistDMData() {
		if (jd != null) {
			return;// It is already displayed
		}
		cm.duringDMFetch(true);
		ca.getOperateBlocker().block();
		prepare2PersistDMData();

		jd = new StorageDataFectherDialog(mw.getFrame(), new Runnable() {
			public void run() {
				cm.duringDMFetch(false);
				ca.getOperateBlocker().block();
			}
		});
		// The transfer starts only from windowOpened, so the dialog is on screen before data
		// moves, and the transfer runs off the event thread.
		jd.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				new Thread() {
					public void run() {
						InterCommSmart.this.executeRecieveDMNLoad();
						ca.getOperateBlocker().kickThrough();
					}
				}.start();
			}
		});
		jd.setVisible(true);
	}

	/**
	 * The interrupt flag is cleared before saving, so only an interrupt during this transfer stops
	 * the result from being applied. A status of -1 means no DM data: an error is shown, the
	 * dialog is closed and jd is cleared so a later fetch can start.
	 */
	private void executeRecieveDMNLoad() {
		setDMInterrupt(false);

		DMInfo ci = (new DataSaverSmart()).saveFileM(cm, dmf, jd,
				getISourceManager());

		if (ci.status == -1) {
			showNoDM();
			jd.dispose();
			jd = null;

			cm.duringDMFetch(false);
			return;
		}
		jd = null;

		// Only an uninterrupted transfer is handed to DataHouse, marked as fetched and announced
		// with afterGotDMData.
		if (!isgetDMInterrupt) {
			dh.receiveRTDMData(ci);
			ca.setDMDataGotAlready(true);
			cm.pcs.firePropertyChange("afterGotDMData", null, dh
					.getWaveFormManager());
		}
		cm.duringDMFetch(false);
	}

	private void showNoDM() {
		String mes = I18nProvider.bundle().getString("Error.NoDM");
		JOptionPane.showConfirmDialog(Platform.getMainWindow().getFrame(),mes, "",
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * @return whether fetching the DM data was started
	 */
	private boolean getDMDataBackgroundWhenAsk() {
		if (sm.isConnected()) {
			if (!ca.isDMDataGotAlready()) {
				persistDMData();
				return true;
			}
		} else {
			final FadeIOShell fs = new FadeIOShell();
			String txt = I18nProvider.bundle()
					.getString("M.Utility.ExportWave.Confirm");
			fs.prompt(txt, Platform.getMainWindow().getFrame());
		}
		return false;
	}

	/**
	 * Queued on the job dealer; after the reply, all settings are parsed and updateMacDisplay
	 * tells listeners to refresh.
	 */
	public void queryALL() {
		JobUnit p = new JobUnit_I(CommunicateProtocol.sgal) {
			@Override
			public void afterJob(ICommunicateManager sm) {
				InterCommSmart.this.receiveALL();
				cm.pcs.firePropertyChange("updateMacDisplay", null, null);
			}
		};
		ca.getJobUnitDealer().addJobUnit(p);
	}

	protected void receiveALL() {
		ash.receiveALL(cc,getISourceManager());
	}
	protected INDManager getISourceManager(){
		return sm;
	}

	private AutoSetHandler ash = new AutoSetHandler();
	
	public InfoParser ifp;

	/**
	 * A true result ends the autoset polling loop in CoroperateFunctions.
	 */
	public boolean receiveNapplyALL() {
		return ash.receiveNapplyALL(cc, cm,
				getISourceManager(), mw, dh);
	}

	/**
	 * Status goes to Detect, then Initialize after a successful check, or MachineNotSupport on
	 * failure. Over the network, machines without 4 channels get an extra 200 ms pause before
	 * initDetail. The run command and keepload follow initialization.
	 */
	public boolean initMachine(PropertyChangeListener pc) {
		mw.updateStatus(TrgStatus.Detect);
		pc.propertyChange(new PropertyChangeEvent(this, "Status", null, I18nProvider.bundle().getString("Label.detect")));
		boolean b = checkMachine_1(sm, cm);
		if (!b) {
			mw.updateStatus(TrgStatus.MachineNotSupport);// Fail to make connection
			return false;
		}
		mw.updateStatus(TrgStatus.Initialize);
		pc.propertyChange(new PropertyChangeEvent(this, "Status", null, I18nProvider.bundle().getString("Label.initialize")
				+ ": " + cm.getSoftwareControl().machine_name));
		pc.propertyChange(new PropertyChangeEvent(this, "Info", null, null));

		if(sm.isNETConnect()){
			if(cm.getSupportChannelsNumber() != 4){
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		initDetail();

		SubmitorFactory.getSubmitable().sendRun();

		ca.keepload();

		return true;
	}

	/**
	 * The 22-byte reply is laid out as 8 bytes of ":SDSLVER", a 10-byte header that must start
	 * with "spbvds" in any case, and an int read by EndianUtil.nextIntB at offset 18 that gives
	 * the length of the info block. For example, header "spbvdsABCD" gives machine_name "vdsABCD".
	 */
	private boolean checkMachine_1(final ICommunicateManager sm,
			final ControlManager cm) {
		sm.write(CommunicateProtocol.slver, CommunicateProtocol.slver.length);
		try {
			int t = 500;
			// Four-channel machines are given 50 ms to reply, others 500 ms.
			if (cm.getSupportChannelsNumber() == 4) {
				t = 50;
			}
			Thread.sleep(t);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		final int n = 22;
		byte[] arr = new byte[n];
		int rn = sm.acceptResponse(arr, n);
		if (rn != n) {
			return false;
		}
		int i = 8;
		String h = new String(arr, 0, i);
		if (!h.equals(":SDSLVER")) {
			return false;
		}
		String header = new String(arr, i, 10);
		dbgln(header);
		if (!header.toLowerCase().startsWith("spbvds")) {
			return false;
		}

		i += 10;

		SoftwareControl sc = cm.getSoftwareControl();
		String machine_name = header.substring(3);
		sc.machine_name = machine_name;
		final String name = cc.getMachine().name();
		sc.setMachineHeader(header);
		int len = EndianUtil.nextIntB(arr, i);
		if (len <= 0) {
			return false;
		}
		// The info block is read before the name check, so it is drained even when the name
		// differs and the link is restarted for the reported machine.
		arr = new byte[len];
		rn = sm.acceptResponse(arr, len);
		if (!machine_name.equalsIgnoreCase(name)) {
			cm.reloadManager.restartInLinking(machine_name);
			return false;
		}

		if (rn <= 0) {
			DBG.outprintln("Get InfoParse arr Err");
			return false;
		}

		// Fields in the info block are separated by ";". A machine without the new single-trigger
		// behaviour is rejected, with a message naming the configured website.
		ifp.parseMachineInfo(arr, rn, ";");

		if (!ifp.isNewSingleTrg) {
			final String message =I18nProvider.bundle().getString("Label.SingleTrgMismatch") +" \"" + cm.getConfig().getStaticPref().getWebsite()+"\"";
			JOptionPane.showMessageDialog(Platform.getMainWindow().getFrame(),message);
			return false;
		}
		return true;
	}

	public AbsDataSaver createDatasaver() {
		return new DataSaverSmart();
	}
}

package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.aspect.IMultiReceiver;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.common.MultiReceiver;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import com.brinodex.uppersoft.vds.core.wf.rt.ChannelsTransportInfo;

/**
 * Where the data of the instrument and of files arrive, for the waveforms.
 */
public class DataHouse {
	public ControlManager controlManager;
	private WorkBench wb;
	private WaveFormManager wfm;
	private IMultiReceiver mr;

	public DataHouse(ControlManager cm, WorkBench wb) {
		controlManager = cm;
		this.wb = wb;
		wfm = createWaveFormManager();
		mr = createMultiReceiver(cm, wfm);
	}

	protected WaveFormManager createWaveFormManager() {
		return new WaveFormManager(this);
	}

	public IMultiReceiver createMultiReceiver(ControlManager cm, WaveFormManager wfm) {
		return new MultiReceiver(cm, wfm);
	}

	public boolean isPlayRecord() {
		return false;
	}

	public WaveFormManager getWaveFormManager() {
		return wfm;
	}

	public MainWindow getMainWindow() {
		return wb.getMainWindow();
	}

	public void receiveOfflineDMData(DMInfo dmi) {
	}

	public void receiveRTDMData(DMInfo dmi) {
	}

	/**
	 * A live frame for the waveforms, shown at once.
	 */
	public void receiveRTData(ChannelsTransportInfo cti) {
		wfm.receiveRTData(cti, null, controlManager.getTimeControl().isOnSlowMoveTimebase());
		getMainWindow().getFrame().repaint();
	}

	public void releaseDeepMemoryStorage() {
	}
}

package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.machine.aspect.IMultiReceiver;
import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;
import com.brinodex.uppersoft.dso.model.WaveFormManager;
import com.brinodex.uppersoft.dso.view.MainWindow;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;
import com.brinodex.uppersoft.dso.wf.common.MultiReceiver;
import com.brinodex.uppersoft.vds.core.wf.dm.DMDataInfo;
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

	/**
	 * A saved file's deep memory: its channels are on, with the settings they were saved with,
	 * the others off.
	 */
	public void receiveOfflineDMData(DMInfo dmi) {
		WaveFormInfoControl wfic = controlManager.getWaveFormInfoControl();
		controlManager.getTimeControl().setTimebaseIndexValue(dmi.timebase);
		for (int i = 0; i < wfic.getChannelsNumber(); i++)
			wfic.getWaveFormChannelInfo(i).setOn(false);
		for (DMDataInfo cdi : dmi.channels) {
			ChannelInfo ci = wfic.getWaveFormChannelInfo(cdi.chl);
			ci.setOn(true);
			ci.setPos0(cdi.pos0);
			ci.setVoltbaseIndex(cdi.vbIdx, false, false);
			ci.c_setInverse(cdi.inverse);
		}
		wfm.receiveDMData(dmi, dmi.timebase);
		getMainWindow().updateDefaultAll();
	}

	/**
	 * The deep memory of the stop, fetched from the instrument, shown at once.
	 */
	public void receiveRTDMData(DMInfo dmi) {
		wfm.receiveDMData(dmi, controlManager.getTimeControl().getTimebaseIdx());
		getMainWindow().getFrame().repaint();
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

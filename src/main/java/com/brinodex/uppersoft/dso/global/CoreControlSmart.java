/*
 * Adapts core control to this model. Waveform info objects become WFI_smart, and trigger
 * self-submission goes through a shared SmartTrgSubmitHandler. This class also sets the
 * peak-detect and time-per-point rules: isPK_1pix_250 pairs the timebase index with the current
 * deep-memory index, and getTimePerPoint uses a sample-rate formula while FFT is on.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.dso.model.WaveFormInfoControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerControl;
import com.brinodex.uppersoft.dso.model.trigger.TriggerExtendDelegate;
import com.brinodex.uppersoft.dso.source.comm.SmartTrgSubmitHandler;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.wf.WFI_smart;
import com.brinodex.uppersoft.dso.wf.WaveForm;
import com.brinodex.uppersoft.vds.core.aspect.control.Pos0_VBChangeInfluence;
import com.brinodex.uppersoft.vds.core.aspect.control.VoltageProvider;
import com.brinodex.uppersoft.vds.core.pref.Config;
import com.brinodex.uppersoft.vds.core.wf.WaveFormInfo;

public class CoreControlSmart extends CoreControl {

	public CoreControlSmart(Config conf, Principle principle) {
		super(conf, principle);
	}

	@Override
	public boolean isPK_1pix_250(int tbIdx) {
		return isPK_1pix_250(tbIdx, deepMemoryControl.getDeepIdx());
	}

	/**
	 * True only for timebase index 6 with deep-memory index 0.
	 */
	public final static boolean isPK_1pix_250(int tbIdx, int dmIdx) {
		if (tbIdx == 6 && dmIdx ==0)
			return true;
		else return false;
	}

	@Override
	protected WaveFormInfoControl createWaveFormInfoControl(VoltageProvider vp, int channelsNumber, Pos0_VBChangeInfluence pvi) {
		return new WaveFormInfoControl(vp, channelsNumber, pvi) {

			@Override
			protected WaveFormInfo createWaveFormInfo(int i, VoltageProvider vp, Pos0_VBChangeInfluence pvi) {
				return new WFI_smart(i, vp, pvi);
			}

			@Override
			protected WaveForm createWaveForm(DataHouse dh, WaveFormInfo waveFormInfo) {
				return new WaveForm(dh, waveFormInfo);
			}
		};
	}

	@Override
	protected TriggerControl createTriggerControl(int channelsNumber, TriggerExtendDelegate ted) {
		return new TriggerControl(channelsNumber, ted) {

			@Override
			public void selfSubmit() {
				// Each self-submit passes this trigger control and the factory's submitable, cast
				// to Submitor, to the shared handler.
				stsh.selfSubmit_Smart((Submitor) SubmitorFactory.getSubmitable(), this);
			}
		};
	}
	
	private SmartTrgSubmitHandler stsh = new SmartTrgSubmitHandler();

	@Override
	public boolean checkPeakDetectWork() 
	{
		// Peak detection counts as working if sample promotion is on or the full point count
		// exceeds the screen. It returns false only when both are false.
		if (!isSamplePromtion() && !isFullPointsLargerThenScreen()) return false;
		return true;
	}

	@Override
	public double getTimePerPoint(int mag) {
		double timebase = getTimeControl().getBDTimebase().doubleValue();
		// The time range spans 20 timebase units. For example, a timebase of 0.001 with mag 1000
		// gives 0.02 / 1000 = 0.00002 per point.
		double timerange = timebase * 20.0;
		double timePerPoint;

		if (this.getFFTControl().isFFTon()) {
			timePerPoint = (2048 / fftAvailablePoints())
					/ (this.getCurrentSampleRateBD_kHz().doubleValue() * 1000);
		} else {
			timePerPoint = timerange / mag;
		}
		return timePerPoint;
	}

}

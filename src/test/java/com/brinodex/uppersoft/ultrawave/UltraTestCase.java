package com.brinodex.uppersoft.ultrawave;

import com.brinodex.uppersoft.logic.LogicTestCase;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;


/**
 * Starts the waveform editor from its Main and runs test steps inside its event loop; the logic
 * analyser's test helpers drive the widgets and dialogs.
 */
public abstract class UltraTestCase extends LogicTestCase {
	public interface UltraSteps {
		void run(Platform p) throws Exception;
	}

	/** Runs Main with the steps; the main window is closed after them, as Exit does. */
	protected void runUltra(final UltraSteps steps) throws Throwable {
		runMain(() -> Main.main(new String[0]), () -> Platform.getPlatform().getShell(),
				() -> steps.run(Platform.getPlatform()));
	}

	/** A waveform of the samples, limits 0..20000, shown in the editor. */
	protected WaveForm show(Platform p, int... samples) {
		WaveForm wf = new WaveForm();
		wf.setIntADCollection(samples.clone());
		wf.setNum(samples.length);
		wf.setLimitNum(samples.length);
		wf.setLimitMax(20000);
		wf.setLimitMin(0);
		p.getMainFrame().setWaveForm(wf);
		flush();
		return wf;
	}
}

package com.brinodex.uppersoft.logic.global;

import com.brinodex.uppersoft.logic.frame.MainFrame;
import com.brinodex.uppersoft.logic.util.SplashscreenUtil;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the program: platform, splash screen while the main frame is built, then the event loop
 * until the main frame closes.
 */
public class WorkBench {

	public void launch() {
		Display display = Display.getDefault();
		Platform platform = Platform.getPlatform();
		SplashscreenUtil splash = null;
		if (platform.getConfiguration().showSplashscreen) {
			splash = new SplashscreenUtil(display);
			splash.show();
		}
		MainFrame mf = new MainFrame(display);
		if (splash != null)
			splash.close();
		mf.open();
		display.dispose();
	}
}

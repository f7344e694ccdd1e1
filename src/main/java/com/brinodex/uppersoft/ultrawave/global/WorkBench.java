package com.brinodex.uppersoft.ultrawave.global;

import com.brinodex.uppersoft.ultrawave.frame.MainFrame;

import org.eclipse.swt.widgets.Display;

/**
 * Starts the program: platform, main frame, then the event loop until the main frame closes.
 */
public class WorkBench {

	public void launch() {
		Display display = Display.getDefault();
		// The platform exists before the main frame, whose action factory reads it.
		Platform.getPlatform();
		MainFrame mf = new MainFrame(display);
		mf.open();
		display.dispose();
	}
}

package com.brinodex.uppersoft.ultrawave.communication;

import org.eclipse.swt.widgets.Display;

public class BetaUploadFrame {
	public BetaUploadFrame(Display display) {
	}

	public void open() {
	}
}

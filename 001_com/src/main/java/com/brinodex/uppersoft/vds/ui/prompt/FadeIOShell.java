package com.brinodex.uppersoft.vds.ui.prompt;

import java.awt.Window;

public class FadeIOShell {
	public FadeIOShell() {
	}
	public void prompt(String s, Window window) {
	}
}

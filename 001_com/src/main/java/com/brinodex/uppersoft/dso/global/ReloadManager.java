package com.brinodex.uppersoft.dso.global;

public class ReloadManager {
	public boolean isReloadDM() {
		return false;
	}
	public void prepareReloadDM(int arg0, String arg1) {
	}
	public void releaseReloadFlag() {
	}
	public void reload() {
	}
	public void restartInLinking(String arg0) {
	}
}

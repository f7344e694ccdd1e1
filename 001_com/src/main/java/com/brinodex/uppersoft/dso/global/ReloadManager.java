package com.brinodex.uppersoft.dso.global;

public class ReloadManager {
	public boolean isReloadDM() {
		return false;
	}
	public void prepareReloadDM(int i, String s) {
	}
	public void releaseReloadFlag() {
	}
	public void reload() {
	}
	public void restartInLinking(String s) {
	}
}

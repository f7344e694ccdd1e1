package com.brinodex.uppersoft.dso.global;

public class ExportWaveControl {
	public void setAuthorizeExport(boolean b) {
	}
}

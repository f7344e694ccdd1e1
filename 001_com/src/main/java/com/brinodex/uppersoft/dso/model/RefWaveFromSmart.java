package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import java.io.File;

public class RefWaveFromSmart extends RefWaveForm {
	public RefWaveFromSmart() {
	}
	public RefWaveForm createFromWF(ControlManager arg0, IRefSource arg1, WaveFormManager arg2) {
		return null;
	}
	public RefWaveForm loadFromFile(File arg0, ControlManager arg1) {
		return null;
	}
}

package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;
import java.io.File;

public class RefWaveFromSmart extends RefWaveForm {
	public RefWaveFromSmart() {
	}
	public RefWaveForm createFromWF(ControlManager cm, IRefSource irs, WaveFormManager wfm) {
		return null;
	}
	public RefWaveForm loadFromFile(File file, ControlManager cm) {
		return null;
	}
}

/*
 * Static helpers that build reference waveforms through RefWaveFromSmart, either loaded from a
 * file or created from a live source; loading a file that does not exist returns null.
 */
package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.ref.IRefSource;
import com.brinodex.uppersoft.dso.ref.RefWaveForm;

import java.io.File;

public class RefWFCreator {

	/**
	 * 从本地文件中获取波形文件.
	 * 
	 * @param f
	 */
	public final static RefWaveForm loadRefWF(File f, ControlManager cm) {
		if (!f.exists()){//文件不存在
			return null;
		}
		RefWaveFromSmart rwf = new RefWaveFromSmart();
		return rwf.loadFromFile(f, cm);
	}

	public final static RefWaveForm createRefWF(ControlManager cm, IRefSource wf,
			WaveFormManager wfm) {
		RefWaveFromSmart rwf = new RefWaveFromSmart();
		return rwf.createFromWF(cm, wf, wfm);
	}
}

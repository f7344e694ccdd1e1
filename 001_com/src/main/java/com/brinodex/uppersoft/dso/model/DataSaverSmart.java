package com.brinodex.uppersoft.dso.model;

import com.brinodex.uppersoft.dso.data.AbsDataSaver;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.source.comm.INDManager;
import com.brinodex.uppersoft.vds.core.wf.dm.DMInfo;
import java.beans.PropertyChangeListener;
import java.io.File;

public class DataSaverSmart extends AbsDataSaver {
	public DataSaverSmart() {
	}
	public DMInfo saveFileM(ControlManager cm, File file, PropertyChangeListener pcl, INDManager indm) {
		return null;
	}
}

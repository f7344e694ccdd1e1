package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.Submitable;
import com.brinodex.uppersoft.vds.core.machine.AbstractMachineInfo;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.util.Pref;
import java.awt.Window;
import java.beans.PropertyChangeSupport;

public interface Principle {
	boolean isSameSeries(int arg0);
	Submitable createSubmitor(JobQueueDispatcher arg0, ControlManager arg1);
	AbstractMachineInfo getMachine();
	MachineType getMachineType();
	int getMachineID(String arg0);
	String getConfigurationDirectory();
	String getMachineSeries(int arg0);
	String getMachineTypeName(int arg0);
	void closeTuneDialog();
	void machineChange(String arg0);
	void openTuneDialog(Window arg0, PropertyChangeSupport arg1);
	void persist(Pref arg0);
	void prepareTuneFunction(Pref arg0);
}

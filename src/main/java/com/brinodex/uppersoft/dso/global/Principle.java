/*
 * The model-specific side of the program: which instrument types exist and which is current, their
 * parameters, the submitor for commands, and the tune dialog with its settings kept in the
 * session.
 */
package com.brinodex.uppersoft.dso.global;

import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.Submitable;
import com.brinodex.uppersoft.vds.core.machine.AbstractMachineInfo;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.util.Pref;
import java.awt.Window;
import java.beans.PropertyChangeSupport;

public interface Principle {
	boolean isSameSeries(int loadID);
	Submitable createSubmitor(JobQueueDispatcher jqd, ControlManager cm);
	AbstractMachineInfo getMachine();
	MachineType getMachineType();
	int getMachineID(String machName);
	String getConfigurationDirectory();
	String getMachineSeries(int id);
	String getMachineTypeName(int id);
	void closeTuneDialog();
	/**
	 * Switches the current machine type and parameters by a model name such as VDS3104.
	 */
	void machineChange(String machineparam);
	void openTuneDialog(Window window, PropertyChangeSupport pcs);
	void persist(Pref pref);
	void prepareTuneFunction(Pref pref);
}

/*
 * Holds the current machine's parameters and type, and maps the four known models to their save
 * IDs. machineChange loads a parameter resource by name and picks the type by name prefix. Models
 * are compared in two ways: by their series() string via an ID, or by the channel-count digit in
 * their name. prepareTuneFunction must run before openTuneDialog, persist or closeTuneDialog,
 * since tune is null until then. The tune dialog's delegate turns each packable into a job on the
 * control apps' JobQueueDispatcher.
 */
package com.brinodex.uppersoft.dso.circle;

import com.brinodex.uppersoft.dso.adjust.SmartTuneFunction;
import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.dso.adjust.aspect.TuneOperateDelegate;
import com.brinodex.uppersoft.dso.global.AutoCalDelegateSmart;
import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.dso.global.Principle;
import com.brinodex.uppersoft.dso.global.WorkBenchSmart;
import com.brinodex.uppersoft.dso.machine.MachineInfoSmart;
import com.brinodex.uppersoft.dso.machine.SmartMachine;
import com.brinodex.uppersoft.dso.machine.VDS2062;
import com.brinodex.uppersoft.dso.machine.VDS2064;
import com.brinodex.uppersoft.dso.machine.VDS3102;
import com.brinodex.uppersoft.dso.machine.VDS3104;
import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.core.comm.effect.Submitable;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit;
import com.brinodex.uppersoft.vds.core.comm.job.JobUnit_C;
import com.brinodex.uppersoft.vds.core.machine.MachineType;
import com.brinodex.uppersoft.vds.util.Pref;

import java.awt.Window;
import java.beans.PropertyChangeSupport;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrincipleSmart implements Principle {

	private MachineInfoSmart machine;

	private SmartTuneFunction tune;

	private SmartMachine mt;

	public MachineType getMachineType() {
		return mt;
	}

	public String getConfigurationDirectory() {
		return WorkBenchSmart.CONFIGURATION_DIR;
	}

	public MachineInfoSmart getMachine() {
		return machine;
	}

	/**
	 * Keys are the IDs that getMachineTypeName and getMachineSeries look up; getMachineID instead
	 * returns the matched type's saveID().
	 */
	private HashMap<Integer, MachineType> machTypIdMap = new HashMap<Integer, MachineType>();

	public PrincipleSmart(String n) {
		machTypIdMap.put(0, new VDS2062());
		machTypIdMap.put(1, new VDS3102());
		machTypIdMap.put(2, new VDS3104());
		machTypIdMap.put(3, new VDS2064());

		machineChange(n);
	}

	public String getMachineTypeName(int id) {
		// An ID outside 0 to 3 gets null from the map, and the name() call then throws
		// NullPointerException.
		return machTypIdMap.get(id).name();
	}

	public int getMachineID(String machName) {
		Iterator<Map.Entry<Integer, MachineType>> iter = machTypIdMap.entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry<Integer, MachineType> entry = iter.next();
			MachineType val = entry.getValue();
			if (val.name().equals(machName)) {
				return val.saveID();
			}
		}
		// Returns -1 when no model's name matches exactly.
		return -1;
	}

	public String getMachineSeries(int id) {
		return machTypIdMap.get(id).series();
	}

	public boolean isSameSeries(int loadID) {
		String s = mt.series();
		String ls = getMachineSeries(loadID);
		return s.equals(ls);
	}

	protected boolean isSameSeries(String newMachType) {
		// Compares channel counts only, unlike isSameSeries(int), which compares series() strings.
		int num = getSeriesChannelsNum(mt.name());
		int newNum = getSeriesChannelsNum(newMachType);
		if (num == newNum) {
			return true;
		}
		return false;
	}

	private int getSeriesChannelsNum(String newMachType) {
		// The seventh character is read as the channel count: "VDS3104" gives 4 and "VDS2062"
		// gives 2, so VDS2064 and VDS3104 count as the same. A name shorter than 7 characters
		// throws StringIndexOutOfBoundsException, and a non-digit throws NumberFormatException.
		String machName = newMachType.substring(0, 7);
		return Integer.valueOf(String.valueOf(machName.charAt(6)));
	}

	public void machineChange(String machineparam) {
		// The resource path uses the full name, and getResourceAsStream yields null when no such
		// file exists.
		machine = new MachineInfoSmart(MachineInfoSmart.class.getResourceAsStream(//
				"/com/brinodex/uppersoft/dso/model/machine/params/" + machineparam + ".txt"//
				));
		// Matching is by prefix, so any name that starts with a model name selects that model. A
		// name that matches none leaves mt unchanged (null on the first call), while machine is
		// still replaced.
		if (machineparam.startsWith("VDS2062")) {
			mt = new VDS2062();
		} else if (machineparam.startsWith("VDS3102")) {
			mt = new VDS3102();
		} else if (machineparam.startsWith("VDS2064")) {
			mt = new VDS2064();
		} else if (machineparam.startsWith("VDS3104")) {
			mt = new VDS3104();
		}
	}

	public void prepareTuneFunction(Pref p) {
		tune = new SmartTuneFunction(p, machine);
	}

	public void openTuneDialog(final Window wnd, PropertyChangeSupport pcs) {
		tune.open(wnd, new TuneOperateDelegate(){

			@Override
			public void vbChangeForChannel(int chl, int newValue) {
				Platform.getMainWindow().getToolPane().getInfoPane().vbChangeForChannel(chl, newValue);
			}

			@Override
			public void sendPackable(final Packable pb) {
				// Each packable becomes a job named by pb.toString(), and pb.packJob fills the
				// buffer only when the job is packed.
				addJobUnit(new JobUnit_C(pb.toString()) {
					protected void packCJob(ByteBuffer bbuf) {
						pb.packJob(bbuf);
					}
				});
			}

			@Override
			public void addJobUnit(JobUnit p) {
				Platform.getControlApps().getJobQueueDispatcher().addJobUnit(p);
			}

			@Override
			public void selfCalibration() {
				new AutoCalDelegateSmart(wnd, Platform.getControlApps()).askAutoCalibration();
			}
			
		}, pcs);
	}

	public void persist(Pref p) {
		tune.persist(p);
	}

	public Submitable createSubmitor(final JobQueueDispatcher df, ControlManager cm) {
		return new Submitor(df,cm);
	}

	@Override
	public void closeTuneDialog() {
		tune.release();
	}

}

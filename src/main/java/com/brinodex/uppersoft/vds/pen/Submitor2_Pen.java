/*
 * Extends Submitor2 to drive a status LED and a low-attenuation setting through sendCMD. Stopping
 * on check-out and sending run both call syncLED, which packs the daemon's ball action control
 * enable flag and the run state into one LED byte. Writing a voltbase is followed by a
 * cpld_low_attenuation command whose value is mapped from that voltbase.
 */
package com.brinodex.uppersoft.vds.pen;

import com.brinodex.uppersoft.dso.global.ControlManager;
import com.brinodex.uppersoft.dso.global.Platform;
import com.brinodex.uppersoft.vds.core.comm.JobQueueDispatcher;
import com.brinodex.uppersoft.vds.device.interpret.LowerTranslator;
import com.brinodex.uppersoft.vds.machine.LowControlManger;
import com.brinodex.uppersoft.vds.source.comm.InfiniteDaemonTiny;
import com.brinodex.uppersoft.vds.source.comm.Submitor2;
import com.brinodex.uppersoft.vds.source.comm.ext.ClockTimeAdjusterPen;
import com.brinodex.uppersoft.vds.source.comm.ext.IClockTimeAdjuster;
import com.brinodex.vds.firm.protocol.AddressAttachCommand;

public class Submitor2_Pen extends Submitor2 {

	public final static AddressAttachCommand cpld_low_attenuation = new AddressAttachCommand("cpld_low_attenuation",
			0x22, 1);

	public Submitor2_Pen(JobQueueDispatcher jqd, LowerTranslator tran, LowControlManger lcm, ControlManager cm) {
		super(jqd, tran, lcm, cm);
	}

	public void syncLED(boolean run) {
		// The cast requires table to be a DeviceAddressTable_Pen; any other table type throws
		// ClassCastException.
		DeviceAddressTable_Pen table_pen = (DeviceAddressTable_Pen) table;
		InfiniteDaemonTiny idt = (InfiniteDaemonTiny) Platform.getControlApps().getDaemon();
		boolean enable = idt.getBallActionControl2().isEnable();
		sendCMD(table_pen.LED_CONTROL, getLEDStatus(enable, run));
	}

	/**
	 * Bit 0 is set when disabled, bit 4 is set when not running.
	 */
	public static byte getLEDStatus(boolean enable, boolean run) {
		byte v = 0;

		v |= enable ? 0 : 1;
		// Example: enable true and run false give 0 | (1 << 4) = 0x10.
		v |= ((run ? 0 : 1) << 4);

		return v;
	}

	@Override
	protected void onCheckOutAsStop() {
		super.onCheckOutAsStop();

		syncLED(false);

		// The job queue is dealt with only after the stop LED command has been sent.
		jqd.dealQueue();
	}

	@Override
	public void sendRun() {
		super.sendRun();

		syncLED(true);
	}

	@Override
	protected void afterWrVoltbase(int vb) {
		int idx = 0;
		// Voltbase 0 maps to index 2 and 1 maps to 1; any other value sends 0.
		switch (vb) {
		case 0:
			idx = 2;
			break;
		case 1:
			idx = 1;
			break;
		}

		sendCMD(cpld_low_attenuation, idx);
	}

	@Override
	protected IClockTimeAdjuster createClockTimeAdjuster(LowControlManger lcm) {
		return new ClockTimeAdjusterPen(lcm, this);
	}
}

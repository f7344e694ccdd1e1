package com.brinodex.uppersoft.dso.machine;

import com.brinodex.uppersoft.vds.core.machine.AbstractMachineInfo;
import com.brinodex.uppersoft.vds.core.machine.MachineInfo;

import java.io.InputStream;

/**
 * According to machine's properties, encapsulate a target model' own
 * description for distinguishing.
 *
 */
public class MachineInfoSmart extends AbstractMachineInfo {
	
	/**
	 * This is the FFT timebase index from which the point count is capped at 2048.
	 */
	public static final int FFT_2048_UsePart =5;
	public MachineInfoSmart(InputStream configIn) {
		super(configIn);
	}
	
	/**
	 * Available FFT points: 64 * 2^index, capped at 2048 from index 5 on.
	 * @param fftTimebaseIndex
	 * @return
	 */
	public int fftAvailablePoints(int fftTimebaseIndex){
		int fftTimebase=fftTimebaseIndex;
		if(fftTimebase>=FFT_2048_UsePart )
			return 2048;
		
		// Index 0 gives 64, 3 gives 512 and 4 gives 1024. A negative index gives 0, because
		// Math.pow yields a fraction that the int cast truncates.
		return (int)Math.pow(2,fftTimebase)<<6;
	}
	
	public static void main(String[] args) {
		MachineInfoSmart mi=new MachineInfoSmart(MachineInfo.class.getResourceAsStream("/com/brinodex/uppersoft/dso/model/machine/params/VDS2062ONE.txt"));
		
		mi.output_SampleRates();
	}
}

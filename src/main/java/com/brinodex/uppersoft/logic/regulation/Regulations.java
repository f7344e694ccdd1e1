package com.brinodex.uppersoft.logic.regulation;

import com.brinodex.uppersoft.logic.data.ILogicData;

public class Regulations {
	public MemoryDepthRegulation[] MemDepthRegulations;
	
	/**
	 * The name keeps this from being a JVM entry point; calling it only builds the rule tables and
	 * discards them.
	 */
	public static void main_hide(String args[]){
		new Regulations();
	}
	
	public Regulations(){
		// The array has one slot for every memory depth, but only three are filled; the other
		// slots stay null.
		MemDepthRegulations= new MemoryDepthRegulation[ILogicData.MemoryDepths.length];
		createMemDepthRegulation(ILogicData.MemoryDepthIndex_4M);
		createMemDepthRegulation(ILogicData.MemoryDepthIndex_256K);
		createMemDepthRegulation(ILogicData.MemoryDepthIndex_16K);
	}
	
	public void createMemDepthRegulation(int MemDepthIndex){
		MemDepthRegulations[MemDepthIndex]=new MemoryDepthRegulation(MemDepthIndex);
		
	}
}

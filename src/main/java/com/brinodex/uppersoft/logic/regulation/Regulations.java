package com.brinodex.uppersoft.logic.regulation;

import com.brinodex.uppersoft.logic.data.ILogicData;

public class Regulations {
	public MemoryDepthRegulation[] MemDepthRegulations;
	
	public static void main_hide(String args[]){
		new Regulations();
	}
	
	/**
	 * Only the first three memory depths get rules. Further array slots stay null, and fewer than
	 * three depths throws.
	 */
	public Regulations(){
		MemDepthRegulations= new MemoryDepthRegulation[ILogicData.MemoryDepths.length];
		createMemDepthRegulation(0);
		createMemDepthRegulation(1);
		createMemDepthRegulation(2);
	}
	
	public void createMemDepthRegulation(int MemDepthIndex){
		MemDepthRegulations[MemDepthIndex]=new MemoryDepthRegulation(MemDepthIndex);
		
	}
}

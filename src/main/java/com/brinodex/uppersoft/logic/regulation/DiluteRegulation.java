/*
 * A rule that widens each raw sample to several display units.
 */
package com.brinodex.uppersoft.logic.regulation;

/**
 * 可控地稀释数据
 */
public class DiluteRegulation extends AbstractRegulation {
	
	public DiluteRegulation(int count,int pointOneBulk){
		super(count,pointOneBulk);
		// Each sample gets 100/pointOneBulk units, so pointOneBulk 20 gives a width of 5; values
		// above 100 give 0.
		onePointWidth=100/pointOneBulk;
		allPointWidth=count*onePointWidth;
	}

}

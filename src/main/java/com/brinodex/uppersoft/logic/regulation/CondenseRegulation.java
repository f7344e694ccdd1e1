/*
 * A rule that shows the samples thinned by condenseRate, so that each shown point covers
 * condenseRate raw samples and takes one unit of width.
 */
package com.brinodex.uppersoft.logic.regulation;

/**
 * 可控地压缩数据
 */
public class CondenseRegulation extends AbstractRegulation {
	/**
	 * 压缩倍率
	 */
	public int condenseRate;
	public int pointCountAfterCondense;
	
	public CondenseRegulation(int count,int condenseRate){
		// The group size is 100 times the rate, so rate 10 makes groups of 1000 samples.
		super(count, 100*condenseRate);
		this.condenseRate=condenseRate;
		// Integer division drops any remainder, so count 1000005 at rate 10 gives 100000 points.
		pointCountAfterCondense=count/condenseRate;
		allPointWidth=pointCountAfterCondense;
		onePointWidth=1;
	}
	
	public String toString(){
		StringBuilder sb=new StringBuilder(super.toString());
		sb.append(", \tcondenseRate: ").append(condenseRate);
		sb.append(", pointCountAfterCondense: ").append(pointCountAfterCondense);
		return sb.toString();
	}
}

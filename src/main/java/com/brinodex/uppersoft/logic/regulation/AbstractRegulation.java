/*
 * Holds the sizing figures shared by the display scaling rules: the raw sample count, the number
 * of samples that make up one group, and the number of groups, rounded up. Subclasses fill in the
 * two width fields.
 */
package com.brinodex.uppersoft.logic.regulation;

public abstract class AbstractRegulation {
	public int pointOneBulk;
	/**
	 * 值的显示的点(个数)
	 */
	public int bulkCount;
	/**
	 * 对应于原始全部数据,显示占用的宽度(点)
	 */
	public int allPointWidth;
	/**
	 * 值的显示的点(个数)占用的宽度(点)
	 */
	public int onePointWidth;
	/**
	 * 原始数据个数
	 */
	public int count;
	
	public AbstractRegulation(int count,int pointOneBulk) {
		this.count=count;
		this.pointOneBulk=pointOneBulk;
		// A remainder adds one more group, so count 1000 with pointOneBulk 300 gives bc 3, and
		// bulkCount becomes 4. A pointOneBulk of zero throws ArithmeticException here.
		int bc = count/pointOneBulk;
		// 向上取整
		bulkCount = count%pointOneBulk==0? bc:bc+1;
	}

	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("pointOneBulk: ").append(pointOneBulk);
		sb.append(", bulkCount: ").append(bulkCount);
		sb.append(", count: ").append(count);
		return sb.toString();
	}
}

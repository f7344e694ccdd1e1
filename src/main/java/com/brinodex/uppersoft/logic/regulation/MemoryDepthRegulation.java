/*
 * Builds the ordered list of scaling rules for one memory depth from the ILogicData tables.
 * Dilution rules come first, then condensing rules starting at ThredshodIndex, and listLength
 * records the final size. Both the dilution part and the condensing part start from a default
 * table and then grow that table by factors of ten.
 */
package com.brinodex.uppersoft.logic.regulation;

import com.brinodex.uppersoft.common.utils.StringPool;
import com.brinodex.uppersoft.logic.data.ILogicData;

import java.util.ArrayList;
import java.util.List;

/**
 * 给一具体的内存深度定义的缩放(包括压缩和稀释两种)规则
 */
public class MemoryDepthRegulation {

	/**
	 * 内存深度的索引
	 */
	public int MemoryDepthIndex;
	/**
	 * 原始数据的个数
	 */
	public int MemoryDepth;
	/**
	 * @see listLength
	 * 第一个压缩规则的位置
	 */
	public int ThredshodIndex;
	
	/**
	 * 规则的数目
	 */
	public int listLength;
	/**
	 * 默认的规则.
	 */
	public List<AbstractRegulation> IRegulationList;
	
	public MemoryDepthRegulation(int memoryDepthIndex){
		this.MemoryDepthIndex=memoryDepthIndex;
		// memoryDepthIndex must be a valid index into MemoryDepths, or this throws
		// ArrayIndexOutOfBoundsException.
		MemoryDepth=ILogicData.MemoryDepths[memoryDepthIndex];
		IRegulationList = new ArrayList<AbstractRegulation>(12);
		AbstractRegulation ar=null;
		int[] ai = ILogicData.DefaultIncrements;
		int length = ai.length,i=0,j=length,c=0;
		for(;i<length;i++){
			ar = new DiluteRegulation(MemoryDepth,c=ai[i]);
			IRegulationList.add(ar);
		}
		
		// Each pass looks length positions back and adds a rule with ten times that group size,
		// until ten times the group size would pass 100. For example, increments 1, 2, 5 add 10,
		// 20, 50 and 100, then stop at 20, whose tenfold is 200.
		while(true){
			ar = IRegulationList.get(j-length);
			if(10*ar.pointOneBulk>100){
				break;
			}else{
				c=ar.pointOneBulk*10;
				ar = new DiluteRegulation(MemoryDepth,c);
				IRegulationList.add(ar);
			}
			j++;
		}
		
		// Marks the index of the first condensing rule; every rule before it is a
		// DiluteRegulation.
		ThredshodIndex=IRegulationList.size();
		
		int clentAreaWidth=ILogicData.DefaultClentAreaWidth;
		ai=ILogicData.DefaultDivider;
		length = ai.length;i=0;j=length;c=0;
		for(;i<length;i++){
			ar = new CondenseRegulation(MemoryDepth,ai[i]);
			IRegulationList.add(ar);
		}
		
		// The condition tests the rule most recently added. Each new rate is ten times the rate j
		// places back, so dividers 1, 2, 5 continue with 10, 20, 50, 100 and so on, until the
		// condensed point count fits in the client area width.
		i=IRegulationList.size();
		CondenseRegulation cr = (CondenseRegulation)IRegulationList.get(i-1);
		for(;cr.pointCountAfterCondense>clentAreaWidth;){
			cr = (CondenseRegulation)IRegulationList.get(i-j);
			c=cr.condenseRate*10;
			cr = new CondenseRegulation(MemoryDepth,c);
			IRegulationList.add(cr);
			i++;
		}
		listLength=IRegulationList.size();
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		for(int i=0,length=IRegulationList.size();i<length;i++){
			sb.append(IRegulationList.get(i)+StringPool.LINE_SEPARATOR);
		}
		return sb.toString();
	}
}

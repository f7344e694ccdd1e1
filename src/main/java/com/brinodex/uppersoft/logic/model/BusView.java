/*
 * Models one bus as a header view plus one ChannelView for each set bit in the low 16 bits of its
 * value. It keeps the bus's expand state and derives the total row height from the header and its
 * channels.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.image.ImageShop;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.RGB;

/**
 * 1个bus表16通道。
 * 
 * 将每bus聚合成一个视窗属性类。
 * */
public class BusView extends IView{

	/**
	 * 16个通道的显示，以是否选中来显示不同通道
	 * 位值为0时表示未显示
	 * */
	private int value;
	
	private List<ChannelView> cvList;
	
	//可收缩的图标
	private boolean expand=true;
	
	/**
	 * Bits are scanned from 0 to 15, and bits above 15 are ignored. For v = 0x0005, channels 0 and
	 * 2 are created and channel 2 is marked last; v with none of these bits set leaves the list
	 * empty.
	 */
	public BusView(int v)
	{
		this.value=v;
		//根据value确认channelView
		cvList=new ArrayList<ChannelView>(16);
		ChannelView cv=null;
		for(int i=0;i<16;i++)
		{
			if((v&(1<<i))!=0)
			{
				cv=new 	ChannelView(i,this);
				cv.setName("Channel["+i+"]");
				cvList.add(cv);
			}
		}
		if(cv!=null)
			cv.setLast(true);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public List<ChannelView> getChannelViewList() {
		return cvList;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}
	
	/***
	 * 考虑到为表达viewer本身及根据expand的收缩效果，需要计算	cv的height
	 * 
	 * @return
	 */
	public int getWholeHeight()
	{
		// When collapsed, only the header row counts.
		if(expand)
		{
			int len=cvList.size();
			int w=getHeight();
			for(int i=0;i<len;i++)
			{
				w+=cvList.get(i).getHeight();
			}
			return w;
		}
		return getHeight();			
	}

	@Override
	public void setHeight(int height) {
		// Each channel is given the bus height, so an expanded bus of height 20 with 3 channels
		// has a whole height of 80.
		super.setHeight(height);
		int len=cvList.size();
		for(int i=0;i<len;i++)
		{
			cvList.get(i).setHeight(height);
		}		
	}
	
	@Override
	public RGB getRGB()
	{
		// A bus with no color of its own is shown in white.
		if(rgb==null)
			return ImageShop.RGB_WHITE;
		return rgb;
	}
}

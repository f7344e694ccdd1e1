/*
 * Describes one channel of a bus by its bit index, a link to its parent bus, and whether it is the
 * bus's last channel.
 */
package com.brinodex.uppersoft.logic.model;

import org.eclipse.swt.graphics.RGB;

/**
 * 将一个bus中的每channel聚合成一个视窗属性类
 * */
public class ChannelView extends IView{
	
	private int channelBitIndex;
	private boolean isLast;
	public BusView getParent() {
		return parent;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	private BusView parent;
	
	public ChannelView(int v,BusView parent)
	{
		this.channelBitIndex=v;
		this.parent=parent;
	}
	
	public int getChannelBitIndex() {
		return channelBitIndex;
	}

	public void setChannelBitIndex(int channelBitIndex) {
		this.channelBitIndex = channelBitIndex;
	}	
	
	@Override
	public RGB getRGB()
	{
		// A channel without its own color takes the parent bus's color, which is white by default.
		if(rgb==null)
			return parent.getRGB();
		return rgb;
	}
}

/*
 * Contract for one adjustment item: it reads keyed integer values, writes its state to a character
 * stream, builds and refreshes Swing content, and reacts to voltage-range and channel-count
 * changes.
 */
package com.brinodex.uppersoft.dso.adjust;

import java.awt.Container;
import java.io.BufferedWriter;
import java.io.IOException;

public interface AdjustCMDType {
	
	
	String prekey();
	
	void input(String key, int v) throws IOException;
	
	void contentUpdate();
	
	void spinstore();
	
	void output(BufferedWriter bw) throws IOException;
	
	void createContent(Container con);
	/**
	 * 当电压档位改变时此方法将被调用
	 * @param channel
	 * @param idx
	 */
	void onVoltbaseChange(int channel, int idx);
	/**
	 * 当通道数改变时此方法将被调用
	 * @param chl
	 */
	void onChlnumsChange(int chl);
}

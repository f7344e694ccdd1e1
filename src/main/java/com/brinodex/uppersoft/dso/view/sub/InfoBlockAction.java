package com.brinodex.uppersoft.dso.view.sub;

import com.brinodex.uppersoft.dso.source.comm.effect.Submitor;
import com.brinodex.uppersoft.dso.source.comm.effect.SubmitorFactory;
import com.brinodex.uppersoft.dso.wf.ChannelInfo;

/**
 * What a channel's block does to the channel.
 */
public class InfoBlockAction {
	private InfoBlock ib;
	private ChannelInfo ci;

	public InfoBlockAction(InfoBlock ib, ChannelInfo ci) {
		this.ib = ib;
		this.ci = ci;
	}

	public void removeOwnedComboBox() {
	}

	/**
	 * The block's volt base becomes the one at index idx.
	 */
	public void selected(int idx) {
		ci.setVoltbaseIndex(idx, true, true);
		ib.updateInfo();
	}

	/**
	 * Moves the volt base delta steps, kept within the channel's volt bases.
	 */
	public void incretSelect(int delta) {
		int n = ci.getVoltageProvider().getVoltageNumber();
		selected(Math.max(0, Math.min(n - 1, ci.getVoltbaseIndex() + delta)));
	}

	/**
	 * Sets the zero position without asking the block first.
	 */
	public void valueChanged_Directly(int pos0) {
		ci.setPos0(pos0);
		((Submitor) SubmitorFactory.getSubmitable()).d_chl_pos0(ci.getNumber(), pos0, null);
		ib.updateInfo();
	}
}

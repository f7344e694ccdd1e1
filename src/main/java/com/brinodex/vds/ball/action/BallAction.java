/*
 * Represents one named trackball action. Its display name is a localized message keyed by the id,
 * and toString puts an optional selection tag in front of that name. dealOffset hands each
 * movement offset to act, which subclasses override to do the work and report through prompt.
 */
package com.brinodex.vds.ball.action;

import com.brinodex.uppersoft.vds.ui.prompt.KeepNotice;
import com.brinodex.vds.i18n.Messages;

import java.awt.Window;

public class BallAction {
	
	private String id;
	public BallAction(String id){
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public String getName(){
		return Messages.getString("Ball.Action."+id);
	}
	private String select_txt = null;
	public void setSelectText(String s){
		select_txt = s;
	}
	@Override
	public String toString(){
		// A null or empty tag shows the bare name. Otherwise the tag is joined directly in front,
		// for example "(X) " then the name.
		return select_txt == null || select_txt.length() == 0 ? getName() : 
			select_txt + getName();
	}

	public void dealOffset(int offset) {
		act(offset);
	}
	
	protected void act(int offset) {
	}

	protected void prompt(Window wnd, String result_txt) {
		if (!wnd.isVisible())
			return;
		KeepNotice.notice(Messages.getString("Ball.operate.prefix")
				+ result_txt);
	}
	
	protected String getBehaviorStatement(BallAction ba, int offset) {
		// Positive offsets get an explicit plus sign: 3 gives " +3", -3 gives " -3" and 0 gives "
		// 0".
		String delta_txt = offset > 0 ? (" +" + offset) : (" " + offset);
		StringBuffer sb = new StringBuffer(ba.getName());
		sb.append(delta_txt);
		return sb.toString();
	}
}

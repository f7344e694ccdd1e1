package com.brinodex.uppersoft.odp.frame.view;

import com.brinodex.uppersoft.odp.frame.PrototypeCenter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A set-value field of the panel; it keeps its text from before an edit and makes the set
 * command of the current tracking mode.
 */
public class CText extends Text {
	private PrototypeCenter pc;
	/** the place of this field in the mode's row of txCommand and max */
	private int index;
	private String lastStr;

	public CText(Composite parent, PrototypeCenter pc, int index) {
		super(parent, SWT.BORDER | SWT.RIGHT);
		this.pc = pc;
		this.index = index;
	}

	@Override
	protected void checkSubclass() {
	}

	public void setLastStr(String lastStr) {
		this.lastStr = lastStr;
	}

	public String getLastStr() {
		return lastStr;
	}

	/** "name,value" for the typed value, which is held at the mode's limit. */
	public String getTextCmd(String typed) {
		int mode = (Integer) pc.combo.getData();
		double value = Math.min(Double.parseDouble(typed), pc.max[mode][index]);
		return pc.txCommand[mode][index] + "," + value;
	}
}

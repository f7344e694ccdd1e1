package com.brinodex.uppersoft.dso.model.trigger.helper;

/**
 * The trigger's hold-off time, 100 ns at first.
 */
public class ETV_Holdoff extends ETV {
	public ETV_Holdoff() {
		super(100, 0);
	}
}

package com.brinodex.uppersoft.dso.model.trigger.helper;

/**
 * The time that a slope or pulse condition compares with, 1 us at first.
 */
public class ETV_TrgConditon extends ETV {
	public ETV_TrgConditon() {
		super(1, 1);
	}
}

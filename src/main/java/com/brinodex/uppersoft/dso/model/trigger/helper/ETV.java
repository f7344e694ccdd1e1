package com.brinodex.uppersoft.dso.model.trigger.helper;

/**
 * A time as a value on a stage, the stage being its unit (STAGES); toInt packs both, the stage
 * in the top byte, and set unpacks them.
 */
public abstract class ETV {
	public static final String[] STAGES = { "ns", "us", "ms", "s" };

	private int value, stage;

	public ETV(int value, int stage) {
		this.value = value;
		this.stage = stage;
	}

	public int enumPart() {
		return stage;
	}

	public int getValueDivTimeOnStage() {
		return value;
	}

	public int toInt() {
		return stage << 24 | value;
	}

	public void set(int v) {
		stage = v >>> 24;
		value = v & 0xffffff;
	}

	public void setValue(int value, int stage) {
		this.value = value;
		this.stage = stage;
	}

	@Override
	public String toString() {
		return value + STAGES[stage];
	}
}

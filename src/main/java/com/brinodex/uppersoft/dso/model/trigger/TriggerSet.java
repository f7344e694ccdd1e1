package com.brinodex.uppersoft.dso.model.trigger;

/**
 * The triggers of one source, one of each type; the current one is in force.
 */
public class TriggerSet {
	public EdgeTrigger edge = new EdgeTrigger();
	private PulseTrigger pulse = new PulseTrigger();
	private SlopeTrigger slope = new SlopeTrigger();
	private VideoTrigger video = new VideoTrigger();
	private AbsTrigger trigger = edge;
	private int channel;

	public TriggerSet(int channel) {
		this.channel = channel;
	}

	public boolean isCurrentTrigger_Video() {
		return trigger.type == TrgTypeDefine.Video;
	}

	public AbsTrigger getTrigger() {
		return trigger;
	}

	/**
	 * The trigger of the type with this code: 'e', 'p', 's' or 'v'; null for another.
	 */
	public AbsTrigger getTriggerSet(int code) {
		switch (code) {
		case 'e':
			return edge;
		case 'p':
			return pulse;
		case 's':
			return slope;
		case 'v':
			return video;
		}
		return null;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int i) {
		channel = i;
	}

	public void setTrigger(AbsTrigger at) {
		trigger = at;
	}
}

package com.brinodex.uppersoft.dso.model.trigger;

/**
 * Triggers on a video signal of the standard module at the sync; sync 4 (a line) takes the line
 * number syncValue.
 */
public class VideoTrigger extends AbsTrigger {
	public static String[] MODULE = { "PAL", "NTSC", "SECAM" };
	public static String[] SYNC = { "All lines", "All fields", "Odd field", "Even field", "Line" };

	public int module;
	public int sync;
	public int syncValue = 1;

	public VideoTrigger() {
		super(TrgTypeDefine.Video);
	}
}

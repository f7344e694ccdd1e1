package com.brinodex.uppersoft.dso.model.trigger;

public class VideoTrigger extends AbsTrigger {
	public int module;
	public int sync;
	public int syncValue;
	public static String[] MODULE;
	public static String[] SYNC;
}

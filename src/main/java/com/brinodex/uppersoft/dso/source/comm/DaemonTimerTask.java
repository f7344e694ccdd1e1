package com.brinodex.uppersoft.dso.source.comm;

/**
 * One delayed task of the daemon: run by the first check after its time has come.
 */
public class DaemonTimerTask {
	private Runnable r;
	private int ms;
	private long due;

	public DaemonTimerTask() {
	}

	public synchronized void oncheck() {
		if (r != null && System.currentTimeMillis() >= due) {
			Runnable t = r;
			r = null;
			t.run();
		}
	}

	public synchronized void reset(Runnable r, int ms) {
		this.r = r;
		this.ms = ms;
		due = System.currentTimeMillis() + ms;
	}

	/**
	 * The task's time starts anew.
	 */
	public synchronized void rewind() {
		due = System.currentTimeMillis() + ms;
	}
}

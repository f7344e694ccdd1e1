package com.brinodex.uppersoft.ultrawave.communication.loop;

import com.brinodex.uppersoft.ultrawave.communication.RapidUSBCommunication;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the jobs on the generator, one at a time: activeSend on the caller's thread at once, send
 * queued for the loop's own thread. The USB device is open while a job runs, and from send until
 * setUse(false), which releases it.
 */
public class LoopControl implements Runnable {
	private Platform pf;
	private RapidUSBCommunication irc = new RapidUSBCommunication();
	private ByteBuffer buf = ByteBuffer.allocate(1024);
	private BlockingQueue<JobUnit> jobs = new LinkedBlockingQueue<JobUnit>();
	private volatile boolean use;
	private Thread thread;

	public LoopControl(Platform pf) {
		this.pf = pf;
		thread = new Thread(this, "LoopControl");
		thread.setDaemon(true);
		thread.start();
	}

	public void activeSend(JobUnit job) {
		runJob(job);
	}

	public void send(JobUnit job) {
		use = true;
		jobs.add(job);
	}

	public synchronized void setUse(boolean use) {
		this.use = use;
		if (!use)
			irc.close();
	}

	public void stopLoop() {
		thread.interrupt();
		setUse(false);
	}

	public void run() {
		try {
			while (true)
				runJob(jobs.take());
		} catch (InterruptedException e) {
		}
	}

	/** A job that fails does not stop the loop. */
	private synchronized void runJob(JobUnit job) {
		irc.open(pf.getConfiguration().serialNumber);
		try {
			job.doJob(irc, buf);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (!use)
			irc.close();
	}
}

/*
 * Keeps two bounded first-in-first-out buffers of traced points, the raw (x0, y0) and the adjusted
 * (x, y), that onBallTrace fills in pairs while recording is on. Each stored pair, and each clear,
 * is reported to the single registered TrackListener. A raw (0, 0) right after a stored raw (0, 0)
 * is dropped together with its adjusted point. random() makes up a trace along the axis chosen by
 * ballType, and changing the type empties both buffers.
 */
package com.brinodex.vds.ball.ui.chart;

import com.brinodex.uppersoft.vds.data.Point;
import com.brinodex.vds.ball.ui.BallControlTracker;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ChartBallTracker implements BallControlTracker {

	public static final int BallTypeX = 1;
	public static final int BallTypeY = 2;

	private boolean run = true;

	private LinkedList<Point> buf_org, buf_adj;
	private int ballType;
	/**
	 * Default of 10 points; setCapacity ignores zero and negative values, and a new value only
	 * trims a buffer on its next push.
	 */
	private int capacity = 10;
	
	/**
	 * These return the live buffers, so callers see later pushes and clears.
	 */
	public List<Point> list_org(){return buf_org;}
	public List<Point> list_adj(){return buf_adj;}

	public ChartBallTracker() {
		buf_org = new LinkedList<Point>();
		buf_adj = new LinkedList<Point>();
		ballType = BallTypeX;
	}

	/********************************************************
	 * Listener mechanism
	 ********************************************************/
	private TrackListener tl;

	public static interface TrackListener {
		public void onTrack();// For repaint
		public void onNewPoint(Point origPoint,Point adjPoint);
	}
	
	public void setTrackListener(TrackListener tl) {
		this.tl = tl;
	}

	public void setCapacity(int v) {
		if (v > 0)
			capacity = v;
	}

	public int getBallType() {
		return ballType;
	}

	public void setBallType(int ballType) {
		this.ballType = ballType;
		clear();
	}

	private void onTrack() {
		if (tl != null)
			tl.onTrack();
	}
	
	private void onNewPoint(Point origPoint, Point adjPoint){
		if (tl != null)
			tl.onNewPoint(origPoint, adjPoint);
	}

	public void clear() {
		buf_org.clear();
		buf_adj.clear();
		onTrack();
	}

	@Override
	public void stopRecord() {
		run = false;
	}

	@Override
	public void startRecord() {
		run = true;
	}
	
	private Point p_zero = new Point(0, 0);

	private void trim_push(LinkedList<Point> buf, Point p) {
		buf.addLast(p);// drop the oldest points beyond capacity
		// A loop rather than one removal lets a lowered capacity shrink the buffer at once: with
		// 10 stored points and capacity set to 4, the push makes 11 and then removes 7.
		while (buf.size() > capacity) {
			buf.removeFirst();
		}
	}
	
	/**
	 * True only when the new raw point is (0, 0) and the last stored raw point equals (0, 0); an
	 * empty buffer gives false.
	 */
	private boolean checkOrgLastPointIs0(int x0, int y0){
		if (x0 == 0) {
			if ((y0 == 0)) {
				if (buf_org.size() > 0 && buf_org.getLast().equals(p_zero)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onBallTrace(int x0, int y0, int x, int y) {
		if (!run)
			return;
		/*
		 * We don't allow 2 neighbor Point as (0, 0) in the original.
		 */
		if (checkOrgLastPointIs0(x0, y0)) return; 
		
		// Both buffers are pushed together under the same capacity, so they keep equal length and
		// index i in each belongs to the same trace.
		Point adjPoint = new Point(x, y);
		Point origPoint = new Point(x0, y0);
		trim_push(buf_org, origPoint);
		trim_push(buf_adj, adjPoint);
		onNewPoint(origPoint, adjPoint);
	}

	private Random r = new Random();

	public static final int RANDOM_RANGE = 50;

	public void random() {
		// nextInt(50) gives 0..49, and subtracting 25 shifts it to -25..24; for example, 7 becomes
		// -18.
		int v = r.nextInt(RANDOM_RANGE) - (RANDOM_RANGE >> 1);
		switch (ballType) {
		case BallTypeX:
			onBallTrace(v, 0, v, 0);
			break;
		case BallTypeY:
			onBallTrace(0, v, 0, v);
			break;
		// Any other ball type records nothing.
		default:
			return;
		}
	}
}

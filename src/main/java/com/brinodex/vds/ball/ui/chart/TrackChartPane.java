/*
 * Stacks two chart panes, raw points on top and adjusted points below, with a one-pixel separator
 * between them, and receives the tracker's events. Each new pair is appended as text to the
 * matching pane, and then both panes repaint. Both panes paint the tracker's live lists through
 * one shared TrackPainter. The custom layout gives each pane half the height.
 */
package com.brinodex.vds.ball.ui.chart;

import com.brinodex.uppersoft.vds.data.Point;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TrackChartPane extends JPanel implements ChartBallTracker.TrackListener {

	public static final int G_SEP_H = 1;

	/**
	 * 100 << 3 = 800 pixels.
	 */
	public static final int G_WIDTH = (100 << 3);
	public static final int G_HEIGHT = 200;

	private TrackCompositePane org_pane;
	private TrackCompositePane tune_pane;
	private JSeparator separator;

	public TrackChartPane(ChartBallTracker gbt) {
		setLayout(cl);

		final TrackPainter gp = new TrackPainter();

		setPreferredSize(new Dimension(G_WIDTH, G_HEIGHT + G_SEP_H + G_HEIGHT));

		// The capacity comes from 400 pixels, not the 800 width: (400 - 10) / 5 = 78 points.
		gbt.setCapacity(gp.getCapacity(400));

		/**up**/
		org_pane = new TrackCompositePane(new PaintListener() {
			@Override
			public void paint(Graphics2D g2d) {
				gp.paintPane(g2d, org_pane, gbt.list_org());
			}
		});
		org_pane.setBackground(Color.WHITE);
		
		add(org_pane);
		
		/**middle**/
		separator = new JSeparator();
		add(separator);
		
		/**down**/
		tune_pane = new TrackCompositePane(new PaintListener() {
			@Override
			public void paint(Graphics2D g2d) {
				gp.paintPane(g2d, tune_pane, gbt.list_adj());
			}
		});
		tune_pane.setBackground(Color.WHITE);
		add(tune_pane);
	}



	@Override
	public void onNewPoint(Point origPoint, Point adjPoint) {
		org_pane.updatePoint(origPoint);
		tune_pane.updatePoint(adjPoint);
		onTrack();
	}
	@Override
	public void onTrack() {
		refreshGraph();
	}

	public void refreshGraph() {
		tune_pane.repaint();
		org_pane.repaint();
	}
	
	public void clearText(){
		tune_pane.clearText();
		org_pane.clearText();
	}

	private LayoutManager cl = new LayoutManager() {
		
		// The layout keeps no record of components; layoutContainer places the three fields
		// directly.
		@Override
		public void removeLayoutComponent(Component comp) {

		}

		@Override
		public Dimension preferredLayoutSize(Container parent) {
			return new Dimension(G_WIDTH, G_HEIGHT+G_SEP_H+G_HEIGHT);
		}

		@Override
		public Dimension minimumLayoutSize(Container parent) {
			return preferredLayoutSize(parent);
		}

		@Override
		public void layoutContainer(Container parent) {
			// At the preferred height of 401, h is 200: the top pane covers 0..199, the separator
			// is at 200, and the bottom pane starts at 201 with height 200.
			int w = parent.getWidth(), h = parent.getHeight()>>1;
			org_pane.setBounds(0, 0, w, h);
			separator.setBounds(0, h, w, G_SEP_H);
			tune_pane.setBounds(0, h+G_SEP_H, w, h);
		}

		@Override
		public void addLayoutComponent(String name, Component comp) {
			
		}
	};


}

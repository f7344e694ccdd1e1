/*
 * Paints a sketch image with direction arrows over it: a fixed slanted arrow, plus a vertical and
 * a horizontal arrow whose heads and +/- signs flip with the reverse flags from the
 * ReverseProvider. updateInfo reads those flags and picks the triangle coordinates and sign
 * strings that paintComponent draws. As a PropertyChangeListener it reruns updateInfo and repaints
 * when an axis reverse box changes. main shows it in a frame with a provider that reports every
 * axis reversed.
 */
package com.brinodex.vds.ball.ui2;

import com.brinodex.vds.ball.select.Vec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class IllustrationLabel extends JPanel implements PropertyChangeListener{
	private static final String IMAGE_PEN_SKETCH = "/com/brinodex/vds/image/pen_sketch.png";
	/**
	 * Each array triple holds one coordinate of the three vertices of an arrowhead. The left head
	 * tips at x=95 and the right head at x=385; the upper head tips at y=20 and the lower head at
	 * y=116.
	 */
	private static final int[] z_xPoints = {246, 250, 253};
	private static final int[] z_yPoints = {42, 36, 43};
	private static final int[] h_l_xPoints = {100, 95, 100};
	private static final int[] h_r_xPoints = {380, 385, 380};
	private static final int[] h_yPoints = {60, 65, 70};
	private static final int[] s_h_xPoints = {150, 320};
	
	private static final int[] v_xPoints = {231, 236, 241};
	private static final int[] v_h_yPoints = {25, 20, 25};
	private static final int[] v_l_yPoints = {110, 116, 110};
	private static final int[] s_v_yPoints = {40, 100};
	private int[] h_xPoints, v_yPoints;
	
	private String[] s_v = new String[2];
	private String[] s_h = new String[2];
	
	private ReverseProvider bac;
	private Image img;
	public interface ReverseProvider{
		boolean isReverse(Vec v);
	}
	public IllustrationLabel(ReverseProvider bac) {
		this.bac = bac;
		img = new ImageIcon(BallActionSetWindow.class.getResource(IMAGE_PEN_SKETCH)).getImage();
		setPreferredSize(new Dimension(img.getWidth(null), img.getHeight(null)));
		setLayout(null);
		
		// Must run before the first paint, since the chosen triangle arrays and sign strings start
		// out null.
		updateInfo();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		g.drawImage(img, 0, 0, null);
		int i = 0;
		
		g.setColor(Color.DARK_GRAY);
		g.drawLine(289, 26, 246, 42);
		g.fillPolygon(z_xPoints, z_yPoints, 3);
				
		g.drawLine(236, 20, 236, 110);
		g.fillPolygon(v_xPoints, v_yPoints, 3);
		
		i=0;
		
		// The vertical signs are drawn at y=40 and y=100.
		g.drawString(s_v[i++], 229, s_v_yPoints[0]);
		g.drawString(s_v[i], 230, s_v_yPoints[i]);
		
		g.drawLine(100, 65, 380, 65);
		g.fillPolygon(h_xPoints, h_yPoints, 3);
		
		i = 0;
		
		
		g.drawString(s_h[i++], s_h_xPoints[0], 65);
		g.drawString(s_h[i], s_h_xPoints[i], 65);
	}

	public void updateInfo() {
		// Example: with X not reversed, b is true, so the head sits on the right at x=385, "-" is
		// drawn at x=150 and "+" at x=320, putting plus at the arrow tip.
		boolean b = !bac.isReverse(Vec.X);
		h_xPoints = b ? h_r_xPoints : h_l_xPoints;
		int i = 0;
		
		if(b){
			s_h[i++] = "-";
			s_h[i] = "+";
		}else{
			s_h[i++] = "+";
			s_h[i] = "-";
		}
		
		// With Y not reversed, the head points up (tip at y=20) and "+" is drawn at y=40, nearer
		// that tip, with "-" at y=100.
		b = !bac.isReverse(Vec.Y);
		v_yPoints = b ? v_h_yPoints : v_l_yPoints;
		i = 0;

		if(b){
			s_v[i++] = "+";
			s_v[i] = "-";
		}else{
			s_v[i++] = "-";
			s_v[i] = "+";
		}
	}


	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The event argument is ignored, so the null event sent by AxisSetPanel works here.
		updateInfo();
		repaint();
	}
	
	public static void main(String[] args) {
		JFrame jf = new JFrame();
		
		IllustrationLabel lbl = new IllustrationLabel(new ReverseProvider() {
			
			@Override
			public boolean isReverse(Vec v) {
				// Both branches return true, so the demo always draws the reversed layout.
				switch(v){
					case Y:
						return true;
					case X:
					case Z:
					default:
						return true;
				}
			}
		});
		jf.getContentPane().add(lbl);
		
		jf.pack();
		jf.setVisible(true);
	}
}

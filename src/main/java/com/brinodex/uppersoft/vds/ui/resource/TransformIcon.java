/*
 * Wraps an image as a Swing icon that reports scaled dimensions and paints the image scaled by the
 * same factor, shifted by a fixed offset.
 */
package com.brinodex.uppersoft.vds.ui.resource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.ImageIcon;

/**
 * 对合适的ImageIcon变形(缩放，平移)
 *
 */
public class TransformIcon extends ImageIcon{
	double scale;
	int width;
	int height;
	int tx;
	int ty;
	public TransformIcon(Image image,double scale,int tx,int ty){
		super(image);
		this.scale = scale;
		// Truncates toward zero, so a 101-pixel image at scale 0.5 reports 50.
		width = (int) (super.getIconWidth()*scale);
		height = (int) (super.getIconHeight()*scale);
		this.tx = tx;
		this.ty = ty;
	}
	
	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// The child context starts at (x+tx, y+ty) and is clipped to the scaled size, so painting
		// at 0,0 below lands there.
		Graphics2D main = (Graphics2D)g.create(x + tx,y + ty,width,height);
		main.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON); // 抗锯齿
		main.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);	//	 双立方 (slow) 
		
		main.scale(scale, scale);	// 缩放
		super.paintIcon(c, main,0,0);
		
		// Disposing only the child context leaves the caller's graphics unchanged.
		main.dispose();
	}
	@Override
	public int getIconWidth() {
		return width;
	}
	@Override
	public int getIconHeight() {
		return height;
	}
}

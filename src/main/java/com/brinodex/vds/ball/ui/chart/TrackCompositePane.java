/*
 * A panel whose left side is a drawing area that passes its painting to a PaintListener, and whose
 * right side is a 150-pixel-wide read-only text log in a scroll pane. updatePoint adds one line
 * per point and moves the caret to the end so the log scrolls. clearText empties only the log; the
 * drawing is unaffected.
 */
package com.brinodex.vds.ball.ui.chart;

import com.brinodex.uppersoft.vds.data.Point;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;

public class TrackCompositePane extends JPanel {
	private JTextArea textArea;
	/**
	 * Create the panel.
	 */
	public TrackCompositePane(final PaintListener pl) {
		setLayout(new BorderLayout(0, 0));
		
		JPanel panel = new JPanel(){
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// The listener gets the panel's own Graphics after the white background is filled,
				// so coordinates are relative to this panel.
				pl.paint((Graphics2D) g);
			}
			
		};
		panel.setBackground(Color.WHITE);
		add(panel, BorderLayout.CENTER);
		
		textArea = new JTextArea();
		textArea.setEditable(false);
		
		JScrollPane jsp = new JScrollPane();
		JViewport jv = new JViewport();
		jv.add(textArea);
		jsp.setViewport(jv);
		
		add(jsp, BorderLayout.EAST);
		jsp.setPreferredSize(new Dimension(150, 0));
		
	}
	public void updatePoint(Point p){
		textArea.append(p.toString());
		textArea.append("\r\n");
		textArea.setCaretPosition(textArea.getDocument().getLength());//make toString be visible by auto-wheel
	}
	public void clearText(){
		textArea.setText("");
	}

}

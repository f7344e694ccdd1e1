/*
 * A row of five digit spinners that holds a number from 0 to 99999, with a comma before the third
 * digit. Each model runs from -1 to 10 so that stepping past 9 or below 0 is caught. When that
 * happens the digit wraps, and the spinner to its left steps up or down, which may wrap in turn.
 * Changes call applyItem(spinidx) only while the Listenable reports listening.
 */
package com.brinodex.uppersoft.dso.adjust;

import com.brinodex.uppersoft.dso.adjust.aspect.ItemApplyable;
import com.brinodex.uppersoft.dso.adjust.aspect.Listenable;
import com.brinodex.uppersoft.vds.ui.layout.OneRowLayout;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ESpin extends JPanel {

	public static final int NUM = 5;
	public static final int SEP = 3;
	private JSpinner[] spins;

	/**
	 * Handed unchanged to every applyItem call so the receiver can tell which item changed; the
	 * constructor sets it once.
	 */
	private int spinidx;

	
	
	protected Listenable aac;

	public static void main(String[] args) {
		ESpin es = new ESpin(new ItemApplyable() {

			@Override
			public void applyItem(int spinidx) {

				System.err.println("apply");
			}

		}, new Listenable() {

			@Override
			public boolean isListening() {
				return true;
			}

		} );
		
		es.setValue(99);
		JFrame jf = new JFrame();
		jf.setBounds(100, 100, 500, 90);
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.add(es);
		jf.setVisible(true);
	}

	public ESpin(ItemApplyable td, Listenable aac) {
		this(td, aac, 0);
	}

	public ESpin(final ItemApplyable td, Listenable aac, int idx) {
		this.aac = aac;

		setLayout(new OneRowLayout(20));

		spins = new JSpinner[NUM];

		spinidx = idx;

		JSpinner last = null;
		for (int i = 0; i < NUM; i++) {
			// separator placed before the third digit
			if (i == 2) {
				JLabel sep = new JLabel(",");
				sep.setPreferredSize(new Dimension(5, 28));
				add(sep);
			}
			SpinnerNumberModel snm = new SpinnerNumberModel(0, -1, 10, 1);
			final JSpinner csp = new JSpinner(snm);
			csp.setPreferredSize(new Dimension(50, 28));
			add(csp);
			spins[i] = csp;

			// Each spinner keeps its left neighbour for carrying. The leftmost has none, so it
			// wraps without a carry: stepping up its 9 turns 99999 into 09999.
			final JSpinner pre = last;
			last = csp;

			csp.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					if(!aac.isListening()) return ;
					

				}

			});
			
			snm.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					Number n = (Number) csp.getValue();
					if (n.intValue() == 10) {
						turnoffInternal();
						// Internal listening is off here, so the nested events from resetting this
						// digit return early. The neighbour's events also return early unless it
						// wraps too. Example: 00,019 stepped up on the last digit gives 0 there
						// and 2 on its left, so 20.
						csp.setValue(0);
						if (pre != null)
							pre.setValue(pre.getNextValue());

						turnonInternal();
						if(aac.isListening())
							td.applyItem(spinidx);
						return;
					}
					if (n.intValue() == -1) {
						turnoffInternal();
						csp.setValue(9);
						if (pre != null)
							pre.setValue(pre.getPreviousValue());

						turnonInternal();
						if (aac.isListening())
							td.applyItem(spinidx);
						return;
					}

					if (!internalListening)
						return;

					if (aac.isListening())
						td.applyItem(spinidx);
				}
			});
		}
		turnonInternal();
	}

	private boolean internalListening = false;

	private void turnonInternal() {
		internalListening = true;
	}

	private void turnoffInternal() {
		internalListening = false;
	}

	public int getValue() {
		int v = 0;
		for (int i = 0; i < NUM; i++) {
			JSpinner csp = spins[i];
			v = v * 10 + (Integer) csp.getValue();
		}
		return v;
	}

	/**
	 * Digits are filled right to left from v % 10 with internal listening off, so no applyItem
	 * fires. Only the low five digits are kept, so 123456 shows as 23456.
	 */
	public void setValue( int v) {
		int r = 0;
		turnoffInternal();
		for (int i = NUM - 1; i >= 0; i--) {
			JSpinner csp = spins[i];
			r = v % 10;
			csp.setValue(r);
			v /= 10;

		}
		turnonInternal();
	}

	@Override
	public void setVisible(boolean b) {
		for (JSpinner s : spins)
			s.setVisible(b);
	}

}

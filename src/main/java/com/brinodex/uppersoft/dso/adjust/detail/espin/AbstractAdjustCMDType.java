/*
 * Base class for calibration command types that builds Swing combo boxes and spinners and wires
 * their events to the shared tune function td. Each factory adds its widget to the given
 * container, returns it, and ignores events while isListening() is false. Combo handlers react
 * only to SELECTED events and pass the new index to chlchange, cbbchange or chlnumcbbchange;
 * spinner handlers call td.apply(). Subclasses implement parse to read device bytes, and they read
 * selectCHidx to know which channel row a command concerns.
 */
package com.brinodex.uppersoft.dso.adjust.detail.espin;

import com.brinodex.uppersoft.dso.adjust.SimpleAdjustCMDType;
import com.brinodex.uppersoft.dso.adjust.aspect.ITuneFunction;
import com.brinodex.uppersoft.dso.adjust.aspect.IndexSelectable;
import com.brinodex.uppersoft.dso.adjust.aspect.Packable;
import com.brinodex.uppersoft.vds.core.sample.SampleRate;
import com.brinodex.uppersoft.vds.util.ui.ComboboxMouseWheelSupport;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

public abstract class AbstractAdjustCMDType extends SimpleAdjustCMDType implements Packable,IndexSelectable{
	public AbstractAdjustCMDType(ITuneFunction td, int id) {
		super(td, id);
	}

	/**
	 * Reads one record from arr starting at ptr and returns the position just past it; CoarseGain
	 * reads four index bytes and a 4-byte int, so it returns ptr+8.
	 */
	public abstract int parse(byte[] arr, int ptr);

	/**
	 * Channel row the next command concerns; starts at 0 and is changed by setSelectIndex or by
	 * subclass listeners.
	 */
	protected int selectCHidx=0;	

	public void setSelectIndex(int idx) {
		selectCHidx = idx;
	}

	/**
	 * No-op by default; subclasses whose controls depend on the sample rate override it.
	 */
	public void onSampleRateChange(SampleRate sr) {}
	
	protected JComboBox createCHLCBB(Container base,String[] chls){
		final JComboBox chlcbb = new JComboBox(chls);
		chlcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Events arriving while isListening() is false are dropped, so selections made
				// from code do not run the handler.
				if(!isListening()){
					return;
				}
				// A combo fires DESELECTED for the old item and SELECTED for the new one, so
				// filtering on SELECTED runs the handler once per change.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					chlchange(chlcbb.getSelectedIndex());
				}
			}
		});
		new ComboboxMouseWheelSupport(chlcbb);
		base.add(chlcbb);
		return chlcbb;
	}
	/**
	 * The channel is set on td before spin_update runs, so the refresh works on the newly chosen
	 * channel.
	 */
	protected void chlchange(int i){
		td.setCurrentChannel(i);
		spin_update();
	}
	
	/**
	 * The index is not used here; only the refresh happens unless a subclass overrides this.
	 */
	protected void chlnumcbbchange(int i){
		spin_update();
	}

	protected void chlnumcbbchange() {
		chlnumcbbchange(0);
	}
	
	/**
	 * Unlike createCBB, each selection is applied at once: cbbchange records it, then td.apply()
	 * runs.
	 */
	protected JComboBox createCombobox_N_Apply(Container base,String[] sn){
		final JComboBox cbb = new JComboBox(new DefaultComboBoxModel(sn));
		cbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cbbchange(cbb.getSelectedIndex());
					td.apply();
				}
			}
		});
		new ComboboxMouseWheelSupport(cbb);
		base.add(cbb);
		return cbb;
	}
	
	protected JComboBox createCBB(Container base,String[] sn){
		return createCBB(base,new DefaultComboBoxModel(sn));
	}
	
	/**
	 * Both createCBB overloads only call cbbchange and leave applying to other controls.
	 */
	protected JComboBox createCBB(Container base,ComboBoxModel cm){
		final JComboBox cbb = new JComboBox(cm);
		cbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					cbbchange(cbb.getSelectedIndex());
				}
			}
		});
		new ComboboxMouseWheelSupport(cbb);
		base.add(cbb);
		return cbb;
	}
	protected JComboBox createCHLNUMCBB(Container base,String[] chlnums){
		final JComboBox chlnumcbb = new JComboBox(chlnums);
		chlnumcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!isListening()){
					return;
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					chlnumcbbchange(chlnumcbb.getSelectedIndex());
				}
			}
		});
		new ComboboxMouseWheelSupport(chlnumcbb);
		base.add(chlnumcbb);
		return chlnumcbb;
	}


	/**
	 * Every committed value change calls td.apply(), so the setting goes out as the user edits it.
	 */
	protected JSpinner createSpinner(Container base,SpinnerNumberModel sm){
		final JSpinner spinner=new JSpinner(sm);
		
		spinner.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e) {
				if(!isListening()){
					return;
				}
				System.err.println("spinner");
				td.apply();
			}
		});
		
		// The cast holds because a spinner built on a SpinnerNumberModel gets a NumberEditor.
		JSpinner.NumberEditor ne = (JSpinner.NumberEditor) spinner.getEditor();
		JFormattedTextField ftf = ne.getTextField();
		((DefaultFormatter)ftf.getFormatter()).setCommitsOnValidEdit(true);
		
		spinner.setPreferredSize(new Dimension(80,28));
		base.add(spinner);
		return spinner;
	}
	protected JSpinner createSpinner(Container base){
		// Starts at 0 with no minimum or maximum and a step of 1.
		SpinnerNumberModel snm=new SpinnerNumberModel(0, null, null,1);
		return createSpinner(base, snm);
	}
}

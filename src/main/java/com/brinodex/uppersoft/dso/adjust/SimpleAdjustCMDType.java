/*
 * Base for adjustment items that share one listening flag with the spinners and voltage combo
 * boxes they create, so that values written by code are not applied back. Refresh paths turn the
 * flag off, call spinupdate and usually td.spinstore, then turn it back on. createContent turns
 * the flag on only after create has built the widgets, so events raised during construction are
 * ignored.
 */
package com.brinodex.uppersoft.dso.adjust;

import com.brinodex.uppersoft.dso.adjust.aspect.ITuneFunction;
import com.brinodex.uppersoft.dso.adjust.aspect.Listenable;
import com.brinodex.uppersoft.vds.util.ui.ComboboxMouseWheelSupport;

import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public abstract class SimpleAdjustCMDType implements AdjustCMDType, Listenable
{
	protected int id;
	protected int pklen;
	
	public String type ;
	
	private boolean listening = false ;
	
	protected SmartTuneFunction td;//超级大类

	public SimpleAdjustCMDType(ITuneFunction td , int id)
	{
		// td must be a SmartTuneFunction, or this cast throws ClassCastException.
		this.td = (SmartTuneFunction) td;
		this.id = id ;
		
		// prekey() runs inside the superclass constructor, before subclass field initializers, so
		// its result must not depend on subclass fields.
		pklen = prekey().length();		
	}
	
	public int getId()
	{
		return id ;
	}
	
	/**
	 * 更新spin锁定值
	 */
	protected abstract void spinupdate();
	
	
	/**
	 * 构造数据面板
	 * @param con 存放 Adjust DataPane
	 */
	public abstract void create(Container con) ;

	
	/**
	 * 设置监听状态
	 * @param listening
	 */
	protected void setListening(boolean listening)
	{
		this.listening = listening ;
	}
	@Override
	public boolean isListening()
	{
		return listening;
	}	
	@Override
	public void onVoltbaseChange(int channel, int idx) {
	}
	@Override
	public void onChlnumsChange(int chl) {
		
	}	
	

	@Override
	public void contentUpdate()
	{
		listening = false ;
		spinupdate();
		listening = true ;
	}
	
	@Override
	public void createContent(Container con)
	{
		create(con);
		
		listening=true;
	}

	
	protected JComboBox createVBCBB(Container base , final JComboBox cbb)
	{
		final JComboBox vbcbb = new JComboBox(td.getIntVolts());		
		
		int initIdx = td.getVBIndexForChannel(td.getCurrentChannel());
		
		// The index is selected before the listener is added, so the initial selection does not
		// call vbchange.
		vbcbb.setSelectedIndex(initIdx);//初始信息
		
		vbcbb.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(!listening) return ;
				
				if(e.getStateChange() == ItemEvent.SELECTED)
					vbchange(vbcbb , cbb);
			}
		});
		
		vbcbb.setMaximumRowCount(20);
		new ComboboxMouseWheelSupport(vbcbb);
		base.add(vbcbb);
		
		return vbcbb ;
	}
	protected JComboBox createVBCBB(Container base )
	{
		return createVBCBB(base , null);
	}
	protected void vbchange(JComboBox vbcbb , JComboBox chlcbb )
	{
		int vb = vbcbb.getSelectedIndex();
		
		setListening(false);
		spinupdate();
		td.spinstore();
		
		// With no channel box, or nothing selected in either box, an index stays -1 and only
		// spinupdate and spinstore run.
		int chl = -1 ;
		if(chlcbb!=null)
			chl = chlcbb.getSelectedIndex();
		
		//切换到某通道的某电压档位
		if(vb>=0&&chl>=0)
			td.updateVBIndexChange(chl , vb);
			
		setListening(true);			
	}
	
	protected ESpin createESpin(Container base , int idx)
	{
		// td receives applyItem and this item acts as the Listenable, so spinner edits are applied
		// only while this item is listening.
		ESpin es = new ESpin(td, this ,idx);
		base.add(es);
		return es ;
	}
	protected ESpin createESpin(Container base )
	{
		ESpin es = new ESpin(td, this );
		base.add(es);
		return es ;
	}
	
	protected void spin_update()
	{
		listening = false ;
		spinupdate() ;	
		td.spinstore();
		listening = true ;		
	}

	protected void cbbchange( int i )
	{	
		spin_update();
	}
}

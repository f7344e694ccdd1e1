/*
 * Ties one capture's LogicData to its SinglePane and builds the view, mark and measure models for
 * it. The constructor loads the raw samples from the capture file and chooses the starting zoom
 * index. condense, dilute and condenseEnd move that index along the memory-depth regulation list,
 * and setIndexInRegulationList switches between the two data feeders shared through
 * GlobalDataModel. The scroll and width queries go through whichever feeder is current. Background
 * and grid colors come from the platform ImageShop cache.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.data.ILogicData;
import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.image.ImageShop;
import com.brinodex.uppersoft.logic.model.feed.IDataFeeder;
import com.brinodex.uppersoft.logic.model.measure.MeasureModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * 基于多波形，紧跟（上下文）Pane的数据模型，以方便操作其对应界面
 *
 */
public class DataModel implements IDataModel{

	public static final int[] DefaultWeights=new int[]{1, 4};
	
	private  int index;
	private GlobalDataModel gdm;
	private SinglePane singlePane;
	private LogicData logicData;
	private IDataFeeder dataFeeder;
	private ViewModel viewModel;
	private MarkModel markModel;
	private MeasureModel measureModel;
	
	public SinglePane getSinglePane() {
		return singlePane;
	}

	public LogicData getLogicData() {
		return logicData;
	}

	public IDataFeeder getDataFeeder() {
		return dataFeeder;
	}
	
	public ViewModel getViewModel() {
		return viewModel;
	}

	public MarkModel getMarkModel() {
		return markModel;
	}

	public MeasureModel getMeasureModel() {
		return measureModel;
	}
	public int sliderValue=0;
	public int sliderVValue=0;
	
	public int[] weights=DefaultWeights;
	public boolean maximized = false;
	public boolean parallel;
	public boolean meridian;
	private RGB bgRGB,gridRGB;

	public DataModel(LogicData ld,SinglePane singlePane,GlobalDataModel gdm) 
	{
		this.singlePane=singlePane;
		this.logicData=ld;
		this.gdm=gdm;
		IMAGESHOP=Platform.getPlatform().getImageShop();
		// The regulation must be assigned first, because getData reads its MemoryDepth and
		// setIndexInRegulationList reads its ThredshodIndex.
		ld.MemDepthRegulation =gdm.regulations.MemDepthRegulations[ld.memoryDepthIndex];
		ld.data=getData();
		setIndexInRegulationList(0);//设置默认值
		this.viewModel=new ViewModel(ld.supportView,ld.busesView);
		this.markModel=new MarkModel();
		this.measureModel=new MeasureModel(this);
	}
	
	/**
	 *ires=1,2,4,8...能容纳入所数据的分辨率才可用
	 *最小系列：(mDLen/MemDepthRegulations[0].pointDepth)=1.
	 * */
	
	// 左移
	public void condense() {
		// Moves one step up the regulation list and refreshes the pane; at the last index the call
		// changes nothing.
		int l = logicData.MemDepthRegulation.listLength;
		int i = index + 1;
		if (i >= 0 && i < l) {
			setIndexInRegulationList(i);
			// 更新
			singlePane.updateOnRegulationChange();
		}
	}

	// 右移
	public void dilute() {
		// Moves one step down; at index 0 the call does nothing.
		int l = logicData.MemDepthRegulation.listLength;
		int i = index - 1;
		if (i >= 0 && i < l) {
			setIndexInRegulationList(i);
			singlePane.updateOnRegulationChange();
		}
	}
	
	// 右移
	public void condenseEnd() {
		int l = logicData.MemDepthRegulation.listLength;
		// Jumps straight to the last regulation index and always refreshes the pane.
		setIndexInRegulationList(l - 1);
		// 更新
		singlePane.updateOnRegulationChange();
	}
	
	public int getIndexInRegulationList() {
		return index;
	}
	
	public void setIndexInRegulationList(int indexInRegulationList) {
		this.index = indexInRegulationList;
		// With ThredshodIndex 3, indexes 0 to 2 use the dilute feeder and 3 or above use the
		// condense feeder. The feeder is shared, so it is re-bound to this model's LogicData and
		// index on every switch.
		if (indexInRegulationList < logicData.MemDepthRegulation.ThredshodIndex)
			dataFeeder = gdm.diluteDataFeeder;
		else
			dataFeeder = gdm.condenseDataFeeder;
		dataFeeder.setLogicData(logicData);
		dataFeeder.setIndexInRegulationList(indexInRegulationList);
	}
	
	public int getAllPointWidth() {
		return dataFeeder.getAllPointWidth();
	}

	/**
	 *更新驱动： 滚动条改变
	 * */
	public Object setStartPointIndex(int start, int width)
	{
		dataFeeder.setStartPointIndex(start, width);
		return dataFeeder.getData();
	}
	
	/**
	 *更新驱动： 调节幅度
	 * */
	public int getOnePointWidth() {
		return dataFeeder.getOnePointWidth();
	}
	
	protected short[] getData() {
		short[] shorts;
		byte[] bytes;
		// Each point takes two bytes stored low byte first after the file header, so the bytes
		// 0x34 0x12 give 0x1234. A result above 0x7fff turns negative in the short cast.
		int length = logicData.MemDepthRegulation.MemoryDepth;
		bytes = new byte[length * 2];// 2 byte per point
		shorts = new short[length];
		RandomAccessFile dis=null;
		try{
			dis = new RandomAccessFile(logicData.getOriginalFile(), "r");			
			// 跳过1024字节的文件头
			dis.seek(ILogicData.FileInfoBulkLength);
			dis.read(bytes);
			for (int i = 0, j = 0; i < length; i++, j += 2) {
				shorts[i] = (short) ((bytes[j] & 0xff) | (bytes[j + 1] & 0xff) << 8);
			}
		}catch (FileNotFoundException e) {
			// RandomLogicDataReader has already rejected a file too short for its samples; an error
			// here (a file gone since) is only printed, and the array comes back filled with zeros.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			try {
				if(dis!=null)
					dis.close();
			} catch (IOException e) {
				e.printStackTrace();				
			}
		}
		return shorts;
	}

	public void setBgRGB(RGB aRgb) {
		bgRGB=aRgb;
		// The background is applied to the chart at once, while a grid change only asks the pane
		// to repaint.
		singlePane.getChartComposite().setBackground(getBgColor());
	}

	public void setGridRGB(RGB aRgb) {
		this.gridRGB=aRgb;
	singlePane.requestRefresh();
	
	}

	public RGB getBgRGB() {
		if(bgRGB==null)
			return ImageShop.RGB_BLACK;
		return bgRGB;
	}

	public RGB getGridRGB() {
		if(gridRGB==null)
			return ImageShop.RGB_DARK_GRAY;
		return gridRGB;
	}
	
	private ImageShop IMAGESHOP;
	
	/**
	 * Colors come from the shared ImageShop cache, so repeated calls with the same RGB return one
	 * Color.
	 */
	public Color getBgColor(){
		return IMAGESHOP.getColor(getBgRGB());
	}

	public Color getGridColor() {
		return IMAGESHOP.getColor(getGridRGB());
	}
	
	/**
	 * Walks each bus's channels before the bus itself, calling disposeColorInImageShop on every
	 * view.
	 */
	public void dispose() {
		List<BusView> list = viewModel.getBusViewList();
		for (BusView bv : list) {
			List<ChannelView> chl = bv.getChannelViewList();
			for (ChannelView cv : chl) {
				cv.disposeColorInImageShop();
			}
			bv.disposeColorInImageShop();
		}
	}

}

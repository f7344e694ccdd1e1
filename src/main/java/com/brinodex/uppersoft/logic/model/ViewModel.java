/*
 * Builds the bus and channel tree from a support mask and per-bus channel masks, and adds up its
 * total height. produceView fills a list of the bus and channel rows that fall inside the viewport
 * for a given scroll offset, and records the top offset of the first of them. listIterator and
 * getIndentY reflect the last produceView call. The model also holds hint and selection state, and
 * offers walks that hand every bus, every channel, or both to a visitor.
 */
package com.brinodex.uppersoft.logic.model;

import com.brinodex.uppersoft.logic.model.aspect.TravelBusView;
import com.brinodex.uppersoft.logic.model.aspect.TravelChannelView;
import com.brinodex.uppersoft.logic.model.aspect.TravelIView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.swt.graphics.Point;

/**
 *通道树模型
 reTree
reAll
reShow(not use), 	==reAll
reWhole, 			==reAll
reIndex, 			==reAll
reChange,		selChange, visibleChange, condenseChange == reAll
reVisible, 	==reAll

reclip,
*/
public class ViewModel { 
	
	public static void main_hide(String[] args) {
		new ViewModel(0xffffff, new int[]{0xffff,0xffff,0xffff,0xffff});
	}
	
	//各视图Header的list
	private List<BusView> bvList=new ArrayList<BusView>();
	
	//起始范围
	private IView hintIView;
	//选中状态
	private IView selectedIView;
	//合并拖选中的状态，同一空间，指定一次范围，只提示一次
	//在开始释放后，即为true，然后后面就不在管。
	private boolean hintOnce;

	public boolean isHintOnce() {
		return hintOnce;
	}

	public void setHintOnce(boolean hintOnce) {
		this.hintOnce = hintOnce;
	}

	public IView getHintIView() {
		return hintIView;
	}

	public void setHintIView(IView hintIView) {
		this.hintIView = hintIView;
	}

	public IView getSelectedIView() {
		return selectedIView;
	}

	public void setSelectedIView(IView selectedIView) {
		this.selectedIView = selectedIView;
	}

	public ViewModel(int supportView,int[] buses)
	{
		// The low 16 bits give the first bus's channels. Bit 16+i adds buses[i], so 0xffffff with
		// four masks yields five BusViews, named like "BUS0(65535)" with the low mask in decimal.
		int v=(supportView&0x0000ffff);
		BusView bv=new BusView(v);
		bv.setName("BUSViewer");
		bvList.add(bv);
		
		int length=buses.length;
		for(int i=0;i<length;i++)
		{
			if((supportView&(1<<(16+i)))!=0)
			{
				bv=new BusView(buses[i]);
				bv.setName("BUS"+i+"("+v+")");
				bvList.add(bv);
			}
		}
		visibleViews=new LinkedList<IView>();
	}

	public List<BusView> getBusViewList() {
		return bvList;
	}
	
	//计算整体高度
	public int getWholeHeight()
	{
		int wholeH=0;
		int len=bvList.size();
		for(int i=0;i<len;i++)
		{
			wholeH+=bvList.get(i).getWholeHeight();
		}
		return wholeH;
	}
	
	//根据当前表格的位置，产生必需的图视list. h 表示表格所在的自身Y位置
	private LinkedList<IView> visibleViews; 
	/**
	 * Here h is the scroll offset and p.y the viewport height. With h = 30 and rows 20 high, the
	 * first header ends at -10 and is skipped. The next row starts at -10 and is kept, so indentY
	 * = -10. The walk stops once a row's bottom passes p.y. If no row is visible, indentY keeps
	 * its earlier value.
	 */
	public void produceView(int h, Point p) {
		visibleViews.clear();
		boolean flag = true;
		List<BusView> bvl=bvList;
		int len = bvl.size();
		int y = -h;
		for (int i = 0; i < len; i++) {
			BusView bv = bvl.get(i);
			int height = bv.getHeight();
			// Only the header height is used here; the channel rows are stepped through below, and
			// only when the bus is expanded.
			int bottom = y + height;
			// 只需显示、碰撞到自己的，未碰到的则省去不需加以显示
			if (bottom >= 0) {
				//请先将每个合成元素list
				visibleViews.add(bv);
				if (flag) {
					indentY = y;
					flag = false;
				}
			}
			y = bottom;
			if (y > p.y)
				return;

			if (bv.isExpand()) {
				List<ChannelView> cvl = bv.getChannelViewList();
				int len1 = cvl.size();
				for (int j = 0; j < len1; j++) {
					ChannelView cv = cvl.get(j);
					height = cv.getHeight();
					bottom = y + height;
					// 只需显示、碰撞到自己的，未碰到的则省去不需加以显示
					if (bottom >= 0) {
						//请先将每个合成元素list
						visibleViews.add(cv);
						if (flag) {
							indentY = y;
							flag = false;
						}
					}
					y = bottom;
					if (y > p.y)
						return;
				}
			}
		}
	}

	public int getIndentY() {
		return indentY;
	}

	private int indentY;
	
	public ListIterator<IView> listIterator()
	{
		return visibleViews.listIterator();
	}	
	
	protected void TravelBusView(TravelBusView tbv)
	{
		Iterator<BusView> it=bvList.iterator();
		while (it.hasNext()) {
			BusView bv =  it.next();
			tbv.travel(bv);
		}
	}

	public void TravelChannelView(TravelChannelView tcv)
	{
		Iterator<BusView> it=bvList.iterator();
		while (it.hasNext()) {
			BusView bv =  it.next();
			Iterator<ChannelView> it1 = bv.getChannelViewList().iterator();
			while (it1.hasNext()) {
				ChannelView cv =  it1.next();
				tcv.travel(cv);
			}
		}
	}	
	
	/**
	 * The visitor sees each bus right before that bus's channels, in list order.
	 */
	protected void TravelIView(TravelIView tiv)
	{
		Iterator<BusView> it=bvList.iterator();
		while (it.hasNext()) {
			BusView bv =  it.next();
			tiv.travel(bv);
			Iterator<ChannelView> it1 = bv.getChannelViewList().iterator();
			while (it1.hasNext()) {
				ChannelView cv =  it1.next();
				tiv.travel(cv);
			}
		}
	}		
}

/*
 * Maps raw samples onto the screen when each sample spans onePointWidth pixels, so the renderer
 * reads the LogicData array directly. setLogicData must precede setIndexInRegulationList, which
 * picks the DiluteRegulation; setStartPointIndex then sets the sample offset, pixel indent and
 * sample count.
 */
package com.brinodex.uppersoft.logic.model.feed;

import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.regulation.DiluteRegulation;

public class DiluteDataFeeder
implements IDataFeeder
{
  private DiluteRegulation dr;
  private LogicData ld;
  private int index;
  
  public void setLogicData(LogicData ld)
  {
    this.ld = ld;
  }
  
  private DiluteRender render = new DiluteRender();
  
  public void setIndexInRegulationList(int index)
  {
    this.index = index;
    this.dr = ((DiluteRegulation)this.ld.MemDepthRegulation.IRegulationList.get(index));
  }
  
  public int getAllPointWidth()
  {
    return this.dr.allPointWidth + 100;
  }
  
  /**
   * Start 100, width 500 and onePointWidth 8 give offset 12, indent 4 and length 504/8+1 = 65, cut
   * to the samples left.
   */
  public void setStartPointIndex(int startPointIndex, int width)
  {
    int point = this.dr.onePointWidth;
    this.offset = (startPointIndex / point);
    this.indent = (startPointIndex % point);
    width += this.indent;
    this.length = (width / point + 1);
    int l = this.ld.data.length - this.offset;
    if (this.length > l) {
      this.length = l;
    }
    this.data = this.ld.data;
  }
  
  public Object getData()
  {
    return this.data;
  }
  
  public int getOnePointWidth()
  {
    return this.dr.onePointWidth;
  }
  
  public int getPointOneBulk()
  {
    return this.dr.pointOneBulk;
  }
  
  public int indent;
  public int offset;
  public int length;
  public Object data;
  
  public IDataRender getDataRender()
  {
    return this.render;
  }
  
  /**
   * Each sample spans onePointWidth pixels, so sample 12 at width 8 starts at pixel 96.
   */
  public int getScreenPositionForMark(Mark m)
  {
    return m.getPosition() * this.dr.onePointWidth;
  }
  
  public void setScreenPositionForMark(Mark m, int position)
  {
    // Rounds to the nearest sample: pixel 13 at width 8 gives (26/8+1)/2 = 2.
    position = (position * 2 / this.dr.onePointWidth + 1) / 2;
    if (m == null) {
      return;
    }
    if (position != m.getPosition()) {
      m.setPosition(position);
    }
  }
  
  public int screenChangePositionForMark(int pix)
  {
    return (pix * 2 / this.dr.onePointWidth + 1) / 2;
  }
  
  public int screenChangePosition(int pix)
  {
    // Truncates instead of rounding, unlike the mark conversions.
    return pix / this.dr.onePointWidth;
  }
}

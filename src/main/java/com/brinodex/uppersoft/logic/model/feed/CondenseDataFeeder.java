/*
 * Packs raw 16-bit logic samples into one int per screen pixel when a pixel covers several
 * samples, and converts mark positions between samples and pixels. setLogicData must come before
 * setIndexInRegulationList, which picks the CondenseRegulation giving the condense rate and scale.
 * setStartPointIndex then fills the shared static buffer and rewrites offset, length and data for
 * the paired CondenseRender to read.
 */
package com.brinodex.uppersoft.logic.model.feed;

import com.brinodex.uppersoft.logic.data.LogicData;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.regulation.CondenseRegulation;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class CondenseDataFeeder
implements IDataFeeder
{
  private CondenseRegulation cr;
  private LogicData ld;
  private int index;
  /**
   * Shared by every instance, with one packed value per pixel, sized to at least the display width
   * or 4096.
   */
  private static int[] intBuffer = new int[Math.max(Display.getDefault().getBounds().width, 4096)];
  
  public void setLogicData(LogicData ld)
  {
    this.ld = ld;
  }
  
  private CondenseRender render = new CondenseRender();
  
  public void setIndexInRegulationList(int index)
  {
    this.index = index;
    this.cr = ((CondenseRegulation)this.ld.MemDepthRegulation.IRegulationList.get(index));
  }
  
  public int getAllPointWidth()
  {
    return this.cr.allPointWidth + 100;
  }
  
  /**
   * Takes a first pixel and a pixel width; rate 4, start 10 and width 100 give sample offset 40
   * and 400 samples, and if only 300 samples exist the span is cut to 260 and width becomes 65.
   */
  public void setStartPointIndex(int startPointIndex, int width)
  {
    int condenserate = this.cr.condenseRate;
    this.offset = (startPointIndex * condenserate);
    this.indent = 0;
    this.length = (width * condenserate);
    int l = this.ld.data.length - this.offset;
    if (this.length > l)
    {
      this.length = l;
      width = this.length / condenserate;
    }
    // From here length is the end sample index, not a count.
    this.length += this.offset;
    // each screen pixel packs a group of samples: OR of the group in the high 16 bits, AND in the low 16 bits
    int i = this.offset;int j = 0;
    for (; i < this.length - condenserate; j++)
    {
      getAndOr(this.ld.data, i, condenserate, bits, this.andOr);
      intBuffer[j] = (this.andOr.y << 16 | this.andOr.x);
      i += condenserate;
    }
    // The last group takes whatever remains, up to one full rate; if nothing remains it packs
    // 0x0000FFFF.
    getAndOr(this.ld.data, i, this.length - i, bits, this.andOr);
    intBuffer[j] = (this.andOr.y << 16 | this.andOr.x);
    
    // Afterward offset and length are in pixels, which the renderer loops over.
    this.offset = 0;
    
    this.indent = 0;
    this.length = width;
    
    this.data = intBuffer;
  }
  
  public Object getData()
  {
    return this.data;
  }
  
  public int getOnePointWidth()
  {
    return this.cr.onePointWidth;
  }
  
  public int getPointOneBulk()
  {
    return this.cr.pointOneBulk;
  }
  
  private Point andOr = new Point(0, 0);
  public int indent;
  public int offset;
  public int length;
  public Object data;
  public static final int DefaultBitsCount = 16;
  public static final int[] bits = initBits(DefaultBitsCount);
  
  protected static int[] initBits(int num)
  {
    int[] bits = new int[num];
    for (int i = 0; i < num; i++) {
      bits[i] = (1 << i);
    }
    return bits;
  }
  
  protected static final Point getAndOr(short[] data, int from, int length, int[] bits, Point point)
  {
    int orBits = 0;
    // Starting at 65535 keeps the AND to 16 bits even though negative shorts sign-extend; the OR
    // may carry sign bits, but the caller's shift by 16 drops them.
    int andBits = 65535;
    int end = from + length;
    for (int i = from; i < end; i++)
    {
      andBits &= data[i];
      orBits |= data[i];
    }
    point.x = andBits;
    point.y = orBits;
    return point;
  }
  
  public IDataRender getDataRender()
  {
    return this.render;
  }
  
  public int getScreenPositionForMark(Mark m)
  {
    // pointOneBulk acts as samples per pixel times 100, so position 1000 with pointOneBulk 400
    // maps to pixel 250.
    return m.getPosition() * 100 / getPointOneBulk();
  }
  
  public void setScreenPositionForMark(Mark m, int position)
  {
    // Inverse of the mapping above, truncating, so pixel 250 with pointOneBulk 400 gives sample
    // 1000.
    position = position * getPointOneBulk() / 100;
    if (m == null) {
      return;
    }
    if (position != m.getPosition()) {
      m.setPosition(position);
    }
  }
  
  public int screenChangePositionForMark(int pix)
  {
    return pix * getPointOneBulk() / 100;
  }
  
  public int screenChangePosition(int pix)
  {
    return pix * getPointOneBulk() / 100;
  }
}

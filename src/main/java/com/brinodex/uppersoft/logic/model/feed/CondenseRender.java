/*
 * Paints the condensed waveform, time ruler and marks for one chart pane. setDataModel must run
 * first: it snapshots both slider positions and the chart size, asks the model to fill the packed
 * buffer, and keeps the CondenseDataFeeder whose offset and length bound every drawing loop.
 * render walks bus rows and, for expanded buses, their channel rows from top to bottom. A bus is
 * drawn as run-length value shapes through drawRectangleEx, and a channel as a single-bit trace
 * with drawBitLine; each packed pixel holds the AND of its samples in the low half and the OR in
 * the high half.
 */
package com.brinodex.uppersoft.logic.model.feed;

import com.brinodex.uppersoft.logic.frame.SinglePane;
import com.brinodex.uppersoft.logic.global.Platform;
import com.brinodex.uppersoft.logic.model.BusView;
import com.brinodex.uppersoft.logic.model.ChannelView;
import com.brinodex.uppersoft.logic.model.DataModel;
import com.brinodex.uppersoft.logic.model.Mark;
import com.brinodex.uppersoft.logic.model.ViewModel;
import com.brinodex.uppersoft.logic.util.UnitConversionUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class CondenseRender
  implements IDataRender
{
  private int[] values;
  private int index;
  private Point size;
  int widthPerBit = 1;
  
  public void render(GC gc)
  {
    ViewModel vm = this.dm.getViewModel();
    
    List<BusView> bvl = vm.getBusViewList();
    
    // Rows start above the top by the vertical scroll amount; rows ending above 0 are skipped but
    // still advance y, and drawing stops once y passes the chart height.
    int y = -this.sliderVSelection;
    int len = bvl.size();
    for (int i = 0; i < len; i++)
    {
      BusView bv = bvl.get(i);
      
      int height = bv.getHeight();
      if (y + height >= 0)
      {
        boolean selected = vm.getSelectedIView() == bv;
        this.color = bv.getColor();
        darwBusLine(gc, y, height, selected);
      }
      y += height;
      if (y > this.size.y) {
        break;
      }
      if (bv.isExpand())
      {
        List<ChannelView> cvl = bv.getChannelViewList();
        int len1 = cvl.size();
        for (int j = 0; j < len1; j++)
        {
          ChannelView cv = cvl.get(j);
          height = cv.getHeight();
          
          if (y + height >= 0)
          {
            boolean selected = vm.getSelectedIView() == cv;
            this.color = cv.getColor();
            drawBitLine(gc, cv.getChannelBitIndex(), y, height, selected);
          }
          y += height;
          if (y > this.size.y) {
            // This only leaves the channel loop; the bus loop ends at its own check after the next
            // bus row.
            break;
          }
        }
      }
    }
    gc.setLineStyle(SWT.LINE_DOT);
    Iterator<Mark> mi = this.dm.getMarkModel().iterator();
    while (mi.hasNext())
    {
      Mark m = mi.next();
      // Mark x is its sample position scaled by 100/pointOneBulk, minus the horizontal slider
      // selection.
      int x = m.getPosition() * 100 / this.cdf.getPointOneBulk() - this.dm.getSinglePane().getSlider().getSelection();
      gc.setForeground(m.getColor());
      gc.drawLine(x, 0, x, this.size.y);
    }
  }
  
  private int sliderVSelection;
  private int max = 0;
  private Color color;
  private Display display = Platform.getPlatform().getDisplay();
  
  public void setDataModel(DataModel dm)
  {
    this.dm = dm;
    
    SinglePane sp = dm.getSinglePane();
    // The slider selection is kept as the first pixel index; rulerPaint also uses it for the start
    // time.
    this.index = sp.getSlider().getSelection();
    
    this.size = sp.getChartComposite().getSize();
    // The cast relies on the model's feeder producing an int array, as CondenseDataFeeder does.
    this.values = ((int[])dm.setStartPointIndex(this.index, this.size.x));
    this.sliderVSelection = sp.getSliderV().getSelection();
    
    // render has no null guard, unlike rulerPaint and markPaint, so it needs this call first.
    this.cdf = ((CondenseDataFeeder)dm.getDataFeeder());
  }
  
  DataModel dm;
  CondenseDataFeeder cdf;
  
  /**
   * tmp counts pixels in the current constant run and tag holds its level; a run longer than 6
   * pixels is labelled with its level, centred on it, when the run ends.
   */
  protected void drawBitLine(GC gc, int bit, int y, int height, boolean selected)
  {
    // Insets the trace 2 pixels from each row edge.
    y += 2;
    height -= 4;
    
    int tmp = 0;
    
    String tag = "";
    if (selected) {
      gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
    } else {
      gc.setForeground(this.color);
    }
    for (int i = this.cdf.offset; i < this.cdf.length; i++)
    {
      // equal bits in both halves mean the level stayed constant over the condensed group
      int bHi = this.values[i] >>> bit & 0x1;
      // Precedence makes this shift by bit + 16, reading the same bit from the high half.
      int bLow = this.values[i] >>> bit + 16 & 0x1;
      if (bHi == bLow)
      {
        // Level 0 sits on the bottom edge and level 1 on the top; a change from the previous level
        // draws a vertical edge.
        if (bHi == 0)
        {
          gc.drawPoint(i, y + height);
          
          tmp++;
          // tag starts empty, so the first run draws no edge.
          if (tag == "1")
          {
            gc.drawLine(i, y, i, y + height);
            if (tmp > 6)
            {
              // A selected row draws in green, so the label switches to the row color and back.
              if (selected) {
                gc.setForeground(this.color);
              }
              gc.drawString(tag, i - tmp / 2 - 3, y + height / 2 - 5);
              if (selected) {
                gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
              }
            }
            tmp = 0;
          }
          tag = "0";
        }
        else
        {
          gc.drawPoint(i, y);
          
          tmp++;
          if (tag == "0")
          {
            gc.drawLine(i, y, i, y + height);
            if (tmp > 6)
            {
              if (selected) {
                gc.setForeground(this.color);
              }
              gc.drawString(tag, i - tmp / 2 - 3, y + height / 2 - 5);
              if (selected) {
                gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
              }
            }
            tmp = 0;
          }
          tag = "1";
        }
      }
      else
      {
        // Differing bits mean the bit toggled inside the pixel's group, drawn as a full-height
        // line that ends the run.
        gc.drawLine(i, y, i, y + height);
        if (tmp > 6)
        {
          if (selected) {
            gc.setForeground(this.color);
          }
          gc.drawString(tag, i - tmp / 2 - 3, y + height / 2 - 5);
          if (selected) {
            gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
          }
        }
        tmp = 0;
      }
    }
    // Labels a long run still open at the right end.
    if (tmp > 6) {
      gc.drawString(tag, this.cdf.length - tmp / 2 - 3, y + height / 2 - 5);
    }
    // When data ends before the chart width, a closing edge marks the last pixel.
    if (this.cdf.length < this.size.x) {
      gc.drawLine(this.cdf.length - 1, y, this.cdf.length - 1, y + height);
    }
  }
  
  /**
   * Groups adjacent pixels with equal packed values into runs; for values 5, 5, 7 it draws a
   * 2-pixel shape at x 0 when i is 1, then the final 1-pixel shape at x 2 after the loop.
   */
  protected void darwBusLine(GC gc, int y, int height, boolean selected)
  {
    y += 2;
    height -= 4;
    
    int cur = 1;
    if (selected) {
      gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
    } else {
      gc.setForeground(this.color);
    }
    int i = this.cdf.offset;
    for (; i < this.cdf.length - 1; i++) {
      if (this.values[i] == this.values[(i + 1)])
      {
        cur++;
      }
      else
      {
        drawRectangleEx(gc, i - cur + 1, y, cur, 
          height, this.values[i]);
        cur = 1;
      }
    }
    // Draws the last run; with length 0 the test fails and nothing is drawn.
    if (i == this.cdf.length - 1) {
      drawRectangleEx(gc, i - cur + 1, y, cur, height, 
        this.values[i]);
    }
  }
  
  protected void drawRectangleEx(GC gc, int x, int y, int width, int height, int value)
  {
    // The label keeps at most the last 4 hex digits, the low (AND) half of a packed value, so
    // 0x12345678 shows 5678.
    String s = Integer.toHexString(value);
    int l = s.length();
    if (l > 4) {
      s = s.substring(l - 4);
    }
    // A 1-pixel run is a plain vertical line.
    if (width == 1)
    {
      gc.drawLine(x, y, x, 
        y + height);
    }
    else
    {
      int[] pointArray;
      int w;
      // Runs wider than 4 pixels get 3-pixel bevels at both ends; value 0 draws only the lower
      // outline.
      if (width > 4)
      {
        if (value == 0)
        {
          pointArray = new int[] { x + width, y + 
            height / 2, x + width - 3, 
            y + height, 
            x + 3, y + height, x, 
            y + height / 2 };
        }
        else
        {
          if (value == this.max) {
            pointArray = new int[] { x, y + 
              height / 2, x + 3, y, 
              x + width - 3, y, 
              x + width, 
              y + height / 2 };
          } else {
            pointArray = new int[] { x, y + 
              height / 2, x + 3, y, 
              x + width - 3, y, 
              x + width, y + 
              height / 2, 
              x + width - 3, 
              y + height, x + 3, 
              y + height, x, 
              y + height / 2 };
          }
        }
        w = gc.stringExtent(s).x;
        // The label is drawn centred only if the run is more than 4 pixels wider than the text.
        if (width - w > 4) {
          // Selected rows draw in green, so the text uses the row color and green is restored
          // afterward.
          if (gc.getForeground().equals(this.display.getSystemColor(SWT.COLOR_GREEN)))
          {
            gc.setForeground(this.color);
            gc.drawString(s, x + (width - w) / 2 - 2, 
              y + height / 2 - 5);
            gc.setForeground(this.display.getSystemColor(SWT.COLOR_GREEN));
          }
          else
          {
            gc.drawString(s, x + (width - w) / 2 - 2, y + 
              height / 2 - 5);
          }
        }
        gc.drawPolyline(pointArray);
      }
      else
      {
        // Runs of 2 to 4 pixels peak at their midpoint and get no label.
        if (value == 0)
        {
          pointArray = new int[] { x + width, 
            y + height / 2, x + 
            width / 2, y + height, x, 
            y + height / 2 };
        }
        else
        {
          if (value == this.max) {
            pointArray = new int[] { x, y + 
              height / 2, x + width / 2, y, 
              x + width, 
              y + height / 2 };
          } else {
            pointArray = new int[] { x, y + 
              height / 2, x + width / 2, y, 
              x + width, y + 
              height / 2, 
              x + width / 2, 
              y + height, x, 
              y + height / 2 };
          }
        }
        gc.drawPolyline(pointArray);
      }
    }
  }
  
  /**
   * Clears the strip from y 12 to 30, then draws ticks every 10 pixels, taller ones every 50 and a
   * time label every 100, and finishes with a red cursor line at x.
   */
  public void rulerPaint(GC gc, int x)
  {
    if (this.dm == null) {
      return;
    }
    Color c = gc.getBackground();
    gc.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
    int width = this.size.x;
    gc.fillRectangle(0, 12, width, 18);
    gc.setBackground(c);
    
    String s = "";
    // Nanoseconds per sample, then per pixel: at 100e6 samples per second and pointOneBulk 400,
    // time is 10 and then 40 ns.
    double time = 1.0E9D / this.dm.getLogicData().samplingRate;
    
    time = time * this.cdf.getPointOneBulk() / 100.0D;
    // Time at the left edge: index 500 gives 20000 ns; after the next scaling, labels step by 4000
    // ns.
    double begin = this.index * time;
    time *= 100.0D;
    for (int i = 0; i < width; i += 10) {
      if (i % 50 == 0)
      {
        if (i % 100 == 0)
        {
          s = UnitConversionUtil.getInterval_nS(begin);
          int w = i - gc.stringExtent(s).x / 2;
          gc.drawString(s, w, 0);
          begin += time;
        }
        gc.drawLine(i, 12, i, 18);
      }
      else
      {
        gc.drawLine(i, 15, i, 18);
      }
    }
    gc.setForeground(this.display.getSystemColor(SWT.COLOR_RED));
    gc.drawLine(x, 0, x, 20);
  }
  
  public void markPaint(GC gc)
  {
    if (this.dm == null) {
      return;
    }
    Iterator<Mark> mi = this.dm.getMarkModel().iterator();
    SinglePane sp = this.dm.getSinglePane();
    while (mi.hasNext())
    {
      Mark m = mi.next();
      // Drawing is delegated to the pane at the same screen x that render uses.
      sp.drawMark(gc, m, m.getPosition() * 100 / this.cdf.getPointOneBulk() - sp.getSlider().getSelection());
    }
  }
}

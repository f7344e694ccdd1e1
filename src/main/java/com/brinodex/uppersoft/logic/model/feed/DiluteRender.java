/*
 * Draws a logic-analyzer style waveform onto an SWT GC. Each bus gets one row of runs of its
 * packed channel value, drawn as hex-labelled shapes. An expanded bus also gets one high/low trace
 * per channel with 0/1 labels. Dotted mark lines, a time ruler and marks are drawn as well.
 * setDataModel captures the sample window, canvas size, point width and vertical scroll, and
 * render needs those fields set first. render also sets channelCount, ChannelBitIndex, max and
 * color for each row, and darwBusLine, changeValue and drawRectangleEx read them, so those helpers
 * depend on render having prepared the current row.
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

public class DiluteRender implements IDataRender {

	/**
	 * Sample window returned by dataModel.setStartPointIndex; each short carries one bit per
	 * channel, and drawing starts at dataFeeder.offset within it.
	 */
	private short[] samples;
	private int index;
	private Point size;
	private int widthPerBit; // 每个数据点所占像素数目(等同于1/实际缩放 大于1才有意义)
	private int verticalOffset;// 垂直方向偏移

	/**
	 * All-ones packed value for the current bus, e.g. 3 channels give 7; drawRectangleEx draws
	 * only the upper half of a run with this value.
	 */
	private short max = 0; // 取值最大值

	// 将原始的sample值转换为映射到各个管脚的值
	private int channelCount;
	/**
	 * Filled by render for the bus being drawn; entry k is the sample bit that becomes bit k of
	 * changeValue's result.
	 */
	private int[] ChannelBitIndex = new int[16];// 对应管脚的比特位置
	private Color color;
	private Display display = Platform.getPlatform().getDisplay();
	DataModel dataModel;
	DiluteDataFeeder dataFeeder;

	public void render(GC gc) {
		ViewModel vm = dataModel.getViewModel();
		List<BusView> bvl = vm.getBusViewList();
		int len = bvl.size();
		// y is the current row's top in canvas pixels; starting at -verticalOffset scrolls rows
		// above the top out of view.
		int y = -verticalOffset, height;
		for (int i = 0; i < len; i++) {
			BusView bv = bvl.get(i);
			height = bv.getHeight();
			List<ChannelView> cvl = bv.getChannelViewList();
			// channelCount is refreshed for every bus, drawn or not, because the expanded-channel
			// loop below also uses it.
			channelCount = cvl.size();
			if (y + height >= 0) {// 缩小了可能完全显示不出来
				boolean selected = (vm.getSelectedIView() == bv);
				for (int j = 0; j < channelCount; j++) {
					ChannelBitIndex[j] = cvl.get(j).getChannelBitIndex();
				}
				max = (short) ((1 << channelCount) - 1);
				color = bv.getColor();

				darwBusLine(gc, y, height, selected);
			}
			y += height;
			// Stop once the next row would start below the canvas.
			if (y > size.y) {
				break;
			}
			if (bv.isExpand()) {
				for (int j = 0; j < channelCount; j++) {
					ChannelView cv = cvl.get(j);
					height = cv.getHeight();
					if (y + height >= 0) {// 缩小了可能完全显示不出来
						boolean selected = (vm.getSelectedIView() == cv);
						color = cv.getColor();
						drawBitLine(gc, cv.getChannelBitIndex(), y, height, selected);
					}
					y += height;
					if (y > size.y) {
						break;
					}
				}
			}

		}

		gc.setLineStyle(SWT.LINE_DOT);
		Iterator<Mark> mi = dataModel.getMarkModel().iterator();
		while (mi.hasNext()) {
			Mark m = mi.next();
			// Converts a mark's sample index to a pixel x, e.g. position 30, offset 10,
			// widthPerBit 4 and indent 2 give x 78.
			int position = (m.getPosition() - dataFeeder.offset) * widthPerBit - dataFeeder.indent;
			gc.setForeground(m.getColor());
			gc.drawLine(position, 0, position, size.y);
		}
	}

	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		SinglePane sp = dataModel.getSinglePane();
		// The horizontal slider selection is passed with the chart width to obtain the sample
		// window.
		index = sp.getSlider().getSelection();
		size = sp.getChartComposite().getSize();

		samples = (short[]) dataModel.setStartPointIndex(index, size.x);
		widthPerBit = dataModel.getOnePointWidth();

		verticalOffset = sp.getSliderV().getSelection();

		// The cast throws ClassCastException if the model uses another feeder type; drawing reads
		// this feeder's offset and indent directly.
		dataFeeder = (DiluteDataFeeder) dataModel.getDataFeeder();

	}

	/*
	 * 画一个管脚线 y是该行的偏移量 height是该行的高度 bit是该管脚对应的sample的比特位置
	 */
	protected void drawBitLine(GC gc, int bit, int y, int height, boolean selected) {
		// Inset the trace 2 pixels from the top and the bottom of the row.
		y += 2;
		height -= 4;
		int b;// 标志电平高低
		int tag = -1;// 用于判断画竖线
		boolean first = true;// 判断是不是第一个并且不足原定长度，显示数字位置不同
		// step is the left x of the current sample; starting at -indent lets the first sample be
		// partly cut off on the left.
		int step = -dataFeeder.indent;
		// tmp counts samples in the current run of equal level; tag holds the previous level and
		// is -1 before the first sample.
		int tmp = 0;

		if (selected) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
		} else {
			gc.setForeground(color);
		}

		for (int i = dataFeeder.offset; i < samples.length; i++) {
			b = (samples[i] >>> bit) & 1;
			if (b == 0) {// 低电平
				gc.drawLine(step, y + height, step + widthPerBit, y + height);
				// On a level change the previous run ends at step. Draw the edge, and if the run
				// is over 6 pixels wide, label it with its level centred in the run; e.g.
				// widthPerBit 2 and 4 samples give 8 pixels, so the run is labelled. A selected
				// row writes the label in the channel color and then restores green.
				if (tag == 1) {// 竖线
					// 画在上一个电平的位置
					gc.drawLine(step, y + height, step, y);
					if (tmp * widthPerBit > 6) {// 宽度容纳下一个数字
						if (selected) {
							gc.setForeground(color);
						}
						if (first) {// 显示的时候右移一半去除左边缺少一部分的那半个
							// The first run is centred over its visible part, its width minus
							// indent.
							if (tmp * widthPerBit - dataFeeder.indent > 6) {
								gc.drawString("1", (widthPerBit * tmp - dataFeeder.indent) / 2 - 3, y + height / 2
										- 7);
							}
						} else {
							gc.drawString("1", step - widthPerBit * tmp / 2 - 3, y + height / 2 - 7);
						}
						if (selected) {
							gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
						}
					}
					first = false;
					tmp = 0;
				}
				tmp++;
				tag = 0;
			} else {// 高电平
				gc.drawLine(step, y, step + widthPerBit, y);
				if (tag == 0) {// 竖线
					// 画在上一个电平的位置
					gc.drawLine(step, y + height, step, y);
					if (tmp * widthPerBit > 6) {// 宽度容纳下一个数字
						if (selected) {
							gc.setForeground(color);
						}
						if (first) {// 显示的时候右移一半去除左边缺少一部分的那半个
							if (tmp * widthPerBit - dataFeeder.indent > 6) {
								gc.drawString("0", (widthPerBit * tmp - dataFeeder.indent) / 2 - 3, y + height / 2
										- 7);
							}
						} else {
							gc.drawString("0", step - widthPerBit * tmp / 2 - 3, y + height / 2 - 7);
						}
						if (selected) {
							gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
						}
					}
					first = false;
					tmp = 0;

				}
				tmp++;
				tag = 1;
			}
			step += widthPerBit;
			// At the right edge, the open run is labelled at the middle of its visible span, from
			// its start (step minus the run width) to size.x, and drawing stops.
			if (step >= size.x) {// 超出画布宽度了
				if (tmp * widthPerBit > 7) {// !注意7
					if (selected) {
						gc.setForeground(color);
					}
					if (first) {// 那个字体周边没字体中间的一半
						gc.drawString(Integer.toString(b), size.x / 2 - 3, y + height / 2 - 7);
					} else {
						gc.drawString(Integer.toString(b), (step + size.x - tmp * widthPerBit) / 2, y + height / 2
								- 7);
					}
				}
				return;

			} else if (i == samples.length - 1) {// 数据点不足
				gc.drawLine(step, y + height, step, y);
				if (tmp * widthPerBit > 6) {
					if (selected) {
						gc.setForeground(color);
					}
					gc.drawString(Integer.toString(b), step - widthPerBit * tmp / 2 - 3, y + height / 2 - 7);
				}
			}

		}

	}

	/*
	 * 注意数组的开头为最低位(例如sample==[0,1] 就是 new short(1*256+0)
	 */
	protected short changeValue(short s) {
		// Gathers the bus's channel bits into a compact value: bit k of the result is bit
		// ChannelBitIndex[k] of s, e.g. ChannelBitIndex [3,0] and s 8 give 1.
		short result = 0;
		for (int k = 0; k < channelCount; k++) {
			result += ((s >> ChannelBitIndex[k]) & 1) << k;
		}
		return result;
	}

	/**
	 * Draws the bus row as runs of equal packed values. Each run becomes one drawRectangleEx
	 * shape, widthPerBit times its sample count wide, placed right after the previous run.
	 */
	protected void darwBusLine(GC gc, int y, int height, boolean selected) {
		y += 2;
		height -= 4;
		int nextValue = 0;
		int step = -dataFeeder.indent;
		int cur = 1;// 当前计数
		boolean first = true;// 判断是不是第一个并且不足原定长度，显示数字位置不同
		if (selected) {
			gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
		} else {
			gc.setForeground(color);
		}
		// runValue is the value of the current run and cur its length in samples.
		int runValue = changeValue(samples[dataFeeder.offset]);
		int i;
		for (i = dataFeeder.offset; i < samples.length - 1; i++) {
			nextValue = changeValue(samples[i + 1]);

			// If the open run would pass the right edge, draw it clipped to size.x and stop; the
			// first run starts at x 0 because step began at -indent.
			if (step + widthPerBit * cur > size.x) {// 超出画布宽度了
				if (first) {
					drawRectangleEx(gc, 0, y, size.x, height, runValue);
				} else {
					drawRectangleEx(gc, step, y, size.x - step, height, runValue);
				}
				return;
			}
			if (runValue == nextValue) {
				cur++;
			} else {
				if (first) {
					// The first run loses the indent hidden on the left, e.g. widthPerBit 5, 3
					// samples and indent 2 give width 13.
					drawRectangleEx(gc, 0, y, widthPerBit * cur - dataFeeder.indent, height, runValue);
				} else {
					drawRectangleEx(gc, step, y, widthPerBit * cur, height, runValue);
				}
				first = false;
				step += widthPerBit * cur;
				cur = 1;
			}
			runValue = nextValue;
		}

		// The loop ended without reaching the edge, so the last run has not been drawn yet.
		if (i == samples.length - 1) {// 数据点不足
			if (first) {
				drawRectangleEx(gc, 0, y, widthPerBit * cur - dataFeeder.indent, height, runValue);
			} else {
				drawRectangleEx(gc, step, y, widthPerBit * cur, height, runValue);
			}
		}
	}

	/**
	 * Draws one bus run over width pixels from x. A 1-pixel run is a vertical line. A run over 4
	 * pixels gets 3-pixel bevels and a centred hex label when it fits, and narrower runs get a
	 * pointed shape. Value 0 draws only the lower half, max only the upper half, and other values
	 * the full outline.
	 */
	protected void drawRectangleEx(GC gc, int x, int y, int width, int height, int value) {
		String s = Integer.toHexString(value);
		int l = s.length();
		// Keeps the last 4 hex digits, e.g. -32768 gives ffff8000 and is shown as 8000.
		if (l > 4) {
			s = s.substring(l - 4);
		}
		int[] pointArray;
		if (width == 1) {
			gc.drawLine(x, y, x, y + height);
		} else if (width > 4) {
			if (value == 0) {
				pointArray = new int[] { x + width, y + height / 2, x + width - 3, y + height, x + 3, y + height, x,
						y + height / 2 };
			} else if (value == max) {
				pointArray = new int[] { x, y + height / 2, x + 3, y, x + width - 3, y, x + width, y + height / 2 };
			} else {
				pointArray = new int[] { x, y + height / 2, x + 3, y, x + width - 3, y, x + width, y + height / 2,
						x + width - 3, y + height, x + 3, y + height, x, y + height / 2 };
			}
			int w = gc.stringExtent(s).x;// 保护字符串宽度
			if (width - w > 4) {// 保护字符串外2像素,强制绘制文字

				// A green foreground means the row is selected, so the label is written in the
				// run's color and green is restored for the outline.
				if (gc.getForeground().equals(display.getSystemColor(SWT.COLOR_GREEN))) {
					gc.setForeground(color);
					gc.drawString(s, x + (width - w) / 2 - 2, y + height / 2 - 5);
					gc.setForeground(display.getSystemColor(SWT.COLOR_GREEN));
				} else {
					gc.drawString(s, x + (width - w) / 2 - 2, y + height / 2 - 5);
				}
			}
			gc.drawPolyline(pointArray);
		} else {
			if (value == 0) {
				pointArray = new int[] { x + width, y + height / 2, x + width / 2, y + height, x, y + height / 2 };
			} else if (value == max) {
				pointArray = new int[] { x, y + height / 2, x + width / 2, y, x + width, y + height / 2 };
			} else {
				pointArray = new int[] { x, y + height / 2, x + width / 2, y, x + width, y + height / 2, x + width / 2,
						y + height, x, y + height / 2 };
			}
			gc.drawPolyline(pointArray);
		}

	}

	/**
	 * Draws the time ruler. It clears a white band, then puts a tick every 10 pixels from -indent,
	 * with taller ticks every 50. Every 100 pixels a time label starts at the first visible
	 * sample's time and advances by getPointOneBulk sample periods. A red line is then drawn at x.
	 */
	public void rulerPaint(GC gc, int x) {
		if (dataModel == null) {
			return;
		}

		Color c = gc.getBackground();
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		int width = size.x;
		gc.fillRectangle(0, 12, width, 18);
		gc.setBackground(c);// 还原

		String s = "";
		// 下面这部分可以重载到总控(不影响垂直分布)
		double time = 1000000000d / dataModel.getLogicData().samplingRate;
		// 示意图 1,2,3...为具体横坐标数
		//
		// |1--------|2--------|3--------|------..
		// | |
		// 原点偏移（10*i for paiBulk=1 =10*(i+1) for paiBulk=2...)
		// 80 60 40 20 0 | 1 | 2..

		double begin = dataFeeder.offset * time;// 第一个点的实际时间值
		// time now spans getPointOneBulk samples, e.g. 100 MHz sampling gives 10 ns per sample, so
		// 5 samples give 50 ns.
		time = dataFeeder.getPointOneBulk() * time;// 每个bulk所代表时间

		final int indent = dataFeeder.indent;

		int w;
		// i + indent is the distance from the first sample's left edge, so ticks line up with
		// sample boundaries rather than with the canvas edge.
		for (int i = -indent; i < width; i = i + 10) {
			if ((i + indent) % 50 == 0) {// 左边空白,以50为单位倍数位置的画细刻度,右边空白不计算
				if ((i + indent) % 100 == 0) {// 100为单位倍数位置的画粗刻度并在刻度上面写值
					s = UnitConversionUtil.getInterval_nS(begin);
					w = i - gc.stringExtent(s).x / 2;// 字符串宽度的一半
					gc.drawString(s, w, 0);
					begin += time;
				}
				gc.drawLine(i, 12, i, 18);// 线段上端点与数字的最下面对齐

			} else {
				gc.drawLine(i, 15, i, 18);// 比如10,20,30...是黑刻度
			}
		}

		gc.setForeground(display.getSystemColor(SWT.COLOR_RED));
		gc.drawLine(x, 0, x, 20);
	}

	/**
	 * Hands each mark to SinglePane.drawMark at its position times widthPerBit minus the live
	 * horizontal slider selection, unlike render, which uses the feeder's offset and indent.
	 */
	public void markPaint(GC gc) {
		if (dataModel == null) {
			return;
		}
		Iterator<Mark> mi = dataModel.getMarkModel().iterator();
		SinglePane sp = dataModel.getSinglePane();
		while (mi.hasNext()) {
			Mark m = mi.next();
			sp.drawMark(gc, m, m.getPosition() * widthPerBit - sp.getSlider().getSelection());
		}
	}

}

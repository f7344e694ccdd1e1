/*
 * Records one edit to the waveform's sample array as a span (start, len) with before and after
 * copies, so redo() writes the new values and undo() restores the old ones along with the matching
 * sample count. Subclasses set oldnum and newnum, then call line() or fill the arrays themselves.
 */
package com.brinodex.uppersoft.ultrawave.operation;

import com.brinodex.uppersoft.ultrawave.chart.DrawingPanel;
import com.brinodex.uppersoft.ultrawave.data.WaveForm;
import com.brinodex.uppersoft.ultrawave.global.Platform;

import org.eclipse.swt.graphics.Point;

public class Operation {
    protected int start;
    protected int newnum;
    protected int oldnum;
    protected int len;
    protected WaveForm wf;
    /**
     * The panel is taken from the platform when the field is initialised, so wf is the waveform
     * shown at the time this operation is built.
     */
    protected DrawingPanel dp = Platform.getPlatform().getDrawingPanel();
    protected int[] newAdc;
    protected int[] oldAdc;
    protected Point lastPoint;
    public Operation() {
        wf = dp.getWaveForm();
    }

    public boolean redo() {
        int[] adCollection = wf.getIntADCollection();

        // The count is set before the copy, so the waveform's length matches the span being
        // written.
        wf.setNum(newnum); // 设置长度
        System.arraycopy(newAdc, 0, adCollection, start, newAdc.length);
        return true;
    }

    public boolean undo() {
        int[] adCollection = wf.getIntADCollection();

        wf.setNum(oldnum); // 设置长度
        System.arraycopy(oldAdc, 0, adCollection, start, oldAdc.length);
        return true;
    }

    protected void line(Point pt0, Point pt1) {
        start = pt0.x;
        len =  pt1.x - pt0.x + 1;

        // The count grows only when the line ends past the old end, so oldnum must be set before
        // this call.
        if (pt1.x >= oldnum) {
            newnum = pt1.x + 1;
            wf.setNum(newnum); // 设置长度
        }

        // A one-sample line has no slope and takes pt1's value.
        double slope = len > 1 ? (double) (pt1.y - pt0.y) / (double) (len - 1) : 0;
        int y0 = len > 1 ? pt0.y : pt1.y;

        newAdc = new int[len];
        oldAdc = new int[len];

        int[] adCollection = wf.getIntADCollection();
        // The current values are saved before redo() overwrites them, so undo() can put them back.
        System.arraycopy(adCollection, start, oldAdc, 0, len);

        for (int i = 0; i < len; i++) {
            // For pt0 (2,10) and pt1 (5,19), len is 4 and slope 3, giving 10, 13, 16, 19;
            // fractional steps are cut toward zero.
            newAdc[i] = y0 + (int) (slope * i);
        }

    }

    protected Point getEndPoint(int num) {
        // With no samples, the line starts at x 0 at the lower limit.
        if (num == 0) {
            return new Point(0, wf.getLimitMin());
        }

        int[] adc = wf.getIntADCollection();
        return new Point(num-1, adc[num - 1]);
    }
}

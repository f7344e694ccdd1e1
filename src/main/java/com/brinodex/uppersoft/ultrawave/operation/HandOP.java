package com.brinodex.uppersoft.ultrawave.operation;

import java.util.Arrays;

import org.eclipse.swt.graphics.Point;

/**
 * A free-hand stroke: each mouse position (in pixels) is joined to the one before and applied at
 * once; endOP keeps the changed samples as one undoable slice.
 */
public class HandOP extends Operation {
    /** The samples and their count before the stroke. */
    private int[] before;
    private int startNum;
    private int from = Integer.MAX_VALUE, to = -1;

    public HandOP() {
        startNum = wf.getNum();
        before = wf.getIntADCollection().clone();
    }

    public void addPoint(Point mouse) {
        Point p = dp.getPoint(mouse);
        if (p.x < 0 || p.x >= wf.getLimitNum())
            return;
        newnum = oldnum = wf.getNum();
        // a stroke that starts past the end is joined to the end, as a point is
        Point a = lastPoint != null ? lastPoint : p.x >= oldnum ? getEndPoint(oldnum) : p;
        // line gives a single sample its second point's value: here the pointer's
        if (a.x > p.x)
            line(p, a);
        else
            line(a, p);
        System.arraycopy(newAdc, 0, wf.getIntADCollection(), start, len);
        from = Math.min(from, start);
        to = Math.max(to, start + len - 1);
        lastPoint = p;
    }

    public void endOP() {
        oldnum = startNum;
        newnum = wf.getNum();
        if (to < 0)
            from = to = 0;
        start = from;
        oldAdc = Arrays.copyOfRange(before, from, to + 1);
        newAdc = Arrays.copyOfRange(wf.getIntADCollection(), from, to + 1);
        before = null;
    }
}

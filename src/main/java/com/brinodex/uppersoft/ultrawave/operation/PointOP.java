/*
 * Applies one drawn point and then runs it at once, keeping the old values for undo.
 */
package com.brinodex.uppersoft.ultrawave.operation;

import org.eclipse.swt.graphics.Point;

public class PointOP extends Operation {
    public void addPoint(Point p) {
        addPoint(p.x, p.y);
    }

    public void addPoint(int x, int y) {
        System.out.println("" + x + "," + y);
        newnum = oldnum = wf.getNum();

        int[] adc = wf.getIntADCollection();

        // A point past the end draws a line from the last sample to it.
        if (x >= oldnum) { // 加点
            Point prev = getEndPoint(oldnum);

            line(prev, new Point(x, y));
        } else { // 替换点
            // A point inside the data replaces only that one sample.
            start = x;
            len = 1;

            newAdc = new int[len];
            oldAdc = new int[len];

            int oldValue = adc[start];

            newAdc[0] = y;
            oldAdc[0] = oldValue;
        }

        redo(); // run
    }
}

package com.brinodex.uppersoft.ultrawave.operation;

import org.eclipse.swt.graphics.Point;

/**
 * A straight line between two samples, applied at once and undoable.
 */
public class LineOP extends Operation {
    public void addLine(Point p0, Point p1) {
        newnum = oldnum = wf.getNum();
        // line() runs left to right
        if (p0.x > p1.x)
            line(p1, p0);
        else
            line(p0, p1);
        redo();
    }
}

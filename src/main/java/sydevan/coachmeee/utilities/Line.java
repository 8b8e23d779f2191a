/*
 * Draws a straight segment: actionDown sets the start point and each actionMove moves the end
 * point. Each axis is stored as "start;end", which xyFromDatabase reads back by index 0 and 1.
 */
package sydevan.coachmeee.utilities;

import android.graphics.Canvas;

public class Line extends DrawObject {

    int xEnd;
    int yEnd;

    public Line(int x, int y, int size, int color) {
        super(x, y, size, color);
        type = 1;
        xStart = x;
        yStart = y;
        // The end starts equal to the start, so rendering before any move draws a zero-length
        // line.
        xEnd = x;
        yEnd = y;
    }

    @Override
    public void actionDown(int x, int y) {
        xStart = x;
        yStart = y;
    }

    @Override
    public void actionMove(int x, int y) {
        xEnd = x;
        yEnd = y;
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
    }

    @Override
    public String xForDatabase() {
        // For example, a start x of 10 and an end x of 50 give "10;50".
        return xStart + ";" + xEnd;
    }

    @Override
    public String yForDatabase() {
        return yStart + ";" + yEnd;
    }

    @Override
    public void xyFromDatabase(String x, String y) {
        String[] xs = x.split(";");
        String[] ys = y.split(";");

        xStart = Integer.parseInt(xs[0]);
        xEnd = Integer.parseInt(xs[1]);
        yStart = Integer.parseInt(ys[0]);
        yEnd = Integer.parseInt(ys[1]);
    }
}

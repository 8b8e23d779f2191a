/*
 * Records a freehand stroke as parallel lists of x and y touch points, adding one point on every
 * move. Rendering joins each pair of consecutive points with a line. For storage each axis becomes
 * a semicolon-terminated string, and xyFromDatabase parses the strings back into the lists and the
 * start point.
 */
package sydevan.coachmeee.utilities;

import android.graphics.Canvas;

import java.util.ArrayList;

public class FreeHand extends DrawObject {

    ArrayList<Integer> x;
    ArrayList<Integer> y;

    public FreeHand(int x, int y, int size, int color) {
        super(x, y, size, color);
        // Type 0 is the code Utils.getRightDrawObject maps back to FreeHand.
        type = 0;
        this.x = new ArrayList<>();
        this.y = new ArrayList<>();
        this.x.add(x);
        this.y.add(y);
    }

    @Override
    public void actionMove(int x, int y) {
        this.x.add(x);
        this.y.add(y);
    }

    public void delete() {
        x = new ArrayList<>();
        y = new ArrayList<>();
    }

    @Override
    public void render(Canvas canvas) {
        super.render(canvas);
        // Starts at 1 because each segment needs the previous point, so a stroke with a single
        // point draws nothing.
        for (int i = 1; i < x.size(); i++) {
            canvas.drawLine(x.get(i - 1), y.get(i - 1), x.get(i), y.get(i), paint);
        }
    }

    @Override
    public String xForDatabase() {
        String x = "";
        // For example, points 3 and 7 give "3;7;". The trailing semicolon is harmless, because
        // String.split drops trailing empty strings.
        for (int i = 0; i < this.x.size(); i++)
            x = x + String.valueOf(this.x.get(i)) + ";";
        return x;
    }

    @Override
    public String yForDatabase() {
        String y = "";
        for (int i = 0; i < this.y.size(); i++)
            y = y + String.valueOf(this.y.get(i)) + ";";
        return y;
    }

    @Override
    public void xyFromDatabase(String x, String y) {
        String[] xs = x.split(";");
        String[] ys = y.split(";");

        this.x = new ArrayList<>();
        this.y = new ArrayList<>();

        // The loop follows the length of xs, so ys must have at least as many entries. An empty
        // string splits to one empty entry, and parseInt then throws NumberFormatException.
        for (int i = 0; i < xs.length; i++) {
            this.x.add(Integer.parseInt(xs[i]));
            this.y.add(Integer.parseInt(ys[i]));
        }

        xStart = Integer.parseInt(xs[0]);
        yStart = Integer.parseInt(ys[0]);
    }
}

package sydevan.coachmeee.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The ball. The constructor and setXY take the centre, while x and y hold the top-left corner of
 * the bitmap.
 */
public class Ball {

	public Bitmap bitmap;
	public int x, y;
	boolean touched;

	public Ball(Bitmap bitmap, int x, int y) {
		this.bitmap = bitmap;
		setXY(x, y);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setXY(int x, int y) {
		// Turns the centre into the bitmap's top-left corner with integer division: a 20 x 20
		// bitmap centred at (100, 50) gets x = 90, y = 40.
		this.x = x - bitmap.getWidth() / 2;
		this.y = y - bitmap.getHeight() / 2;
	}

	// Merkt sich, ob der Punkt auf dem Ball liegt
	public void touched(int x, int y) {
		// Both edges count as inside, so a point at x + width still touches the ball.
		touched = x >= this.x && x <= this.x + bitmap.getWidth() && y >= this.y && y <= this.y + bitmap.getHeight();
	}

	public boolean isTouched() {
		return touched;
	}

	public void render(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}

package sydevan.coachmeee.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A teammate or opponent: a filled circle in its colour around the centre x, y, with its picture
 * and its name on top.
 */
public class Player {

	public int x, y, radius;
	public boolean showName;
	public Paint paint;
	/**
	 * Starts empty so that render can measure and draw a name before setName is called.
	 */
	public String name = "";
	public Bitmap bitmap;
	public String bitmapPath;
	boolean touched;

	public Player(int x, int y, int radius, boolean showName, int color, String bitmapPath) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.showName = showName;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The text is as tall as the circle is wide: radius 20 gives 40 px names.
		paint.setTextSize(radius * 2);
		this.bitmapPath = bitmapPath;
		// Ein gespeicherter Pfad lädt das Bild des Spielers
		if (bitmapPath != null && !bitmapPath.equals(""))
			setBitmap(bitmapPath);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setName(String name) {
		this.name = name;
	}

	// Merkt sich, ob der Punkt im Kreis liegt, und gibt es zurück
	public boolean touched(int x, int y) {
		// Compares squared distances, so no square root is needed; a point on the rim counts as
		// inside.
		touched = (x - this.x) * (x - this.x) + (y - this.y) * (y - this.y) <= radius * radius;
		return touched;
	}

	public boolean isTouched() {
		return touched;
	}

	/**
	 * The path is kept only after the file decodes; on failure, both the old picture and the old
	 * path stay.
	 */
	public boolean setBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (!setBitmap(bitmap))
			return false;
		bitmapPath = path;
		return true;
	}

	public boolean setBitmap(Bitmap bitmap) {
		if (bitmap == null)
			return false;
		this.bitmap = bitmap;
		return true;
	}

	public void render(Canvas canvas) {
		renderWithoutNames(canvas);
		// Centres the name over the circle, with its baseline 2 px above the circle's top.
		canvas.drawText(name, x - paint.measureText(name) / 2, y - radius - 2, paint);
	}

	public void renderWithoutNames(Canvas canvas) {
		canvas.drawCircle(x, y, radius, paint);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, null, new Rect(x - radius, y - radius, x + radius, y + radius), null);
	}
}

package sydevan.coachmeee.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface that the field is drawn on; MainThread has it render into the surface's canvas.
 */
public abstract class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback {

	public MainGamePanel(Context context) {
		super(context);
	}

	public int getScreenWidth() {
		// This is the whole display's width in pixels, not this view's measured width.
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public abstract void render(Canvas canvas);
}

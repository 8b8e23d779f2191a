package sydevan.coachmeee.utilities;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The drawing loop: while running, it has the panel render into the surface's canvas and posts
 * it.
 */
public class MainThread extends Thread {

	private final SurfaceHolder surfaceHolder;
	private final MainGamePanel panel;
	/**
	 * Volatile, so setRunning(false) from another thread is seen by the loop and ends it.
	 */
	private volatile boolean running;

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel panel) {
		this.surfaceHolder = surfaceHolder;
		this.panel = panel;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = surfaceHolder.lockCanvas();
			// Without a surface there is nothing to draw into
			if (canvas == null)
				continue;
			try {
				// Any code that synchronizes on the same holder waits until the frame is drawn.
				synchronized (surfaceHolder) {
					panel.render(canvas);
				}
			} finally {
				// In finally, so the canvas is posted and the surface unlocked even when render
				// throws.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}
}

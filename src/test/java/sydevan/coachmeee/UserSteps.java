package sydevan.coachmeee;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * What a user does, and what the host does around it, for the tests.
 */
final class UserSteps {

	private UserSteps() {
	}

	static MainActivity start() {
		// setup() runs create, start and resume.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void click(Activity activity, int id) {
		tap(activity.findViewById(id));
		// Runs what the click posted to the main thread.
		idle();
	}

	/**
	 * Taps a view as a finger would: once the screen is drawn and the view scrolled into sight,
	 * only when it is shown, lies wholly inside its window with its label on one line and no
	 * other shown control of that window lies over it.
	 */
	static void tap(View view) {
		// Idles first so that layout and drawing are done before the view is measured.
		idle();
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Rect seen = new Rect();
		// A visible rect smaller than the view means it is clipped by its window or by a scroll.
		if (!view.isShown() || !view.getGlobalVisibleRect(seen) || seen.width() != view.getWidth()
				|| seen.height() != view.getHeight())
			throw new AssertionError(name(view) + " is not wholly on the screen: " + seen);
		if (view instanceof TextView && ((TextView) view).getLineCount() > 1)
			throw new AssertionError(name(view) + " takes more than one line");
		List<View> window = views(view.getRootView(), View.class);
		// Views after this one in the list are drawn over it; clickable views inside the tapped
		// view itself don't count.
		for (View over : window.subList(window.indexOf(view) + 1, window.size())) {
			Rect other = new Rect();
			if (over.isShown() && over.isClickable() && !inside(over, view) && over.getGlobalVisibleRect(other)
					&& Rect.intersects(seen, other))
				throw new AssertionError(name(view) + " lies under " + name(over));
		}
		// performClick fires the click listener without dispatching touch events.
		view.performClick();
	}

	private static boolean inside(View view, View group) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent())
			if (parent == group)
				return true;
		return false;
	}

	private static String name(View view) {
		return view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : view.toString();
	}

	/** Opens the activity that the last step started, as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with a NullPointerException when nothing was started.
		Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup();
	}

	static <T extends Activity> T next(Activity from) throws Exception {
		return UserSteps.<T>open(from).get();
	}

	/** The board, reached through the main menu and the field choice. */
	static ActivityController<FieldActivity> board(int sportButton, int sizePosition) throws Exception {
		MainActivity main = start();
		click(main, R.id.newField);
		ChooseNewField choose = next(main);
		// The size must be chosen before the sport button, whose click starts the board.
		choose.fieldSizeSpinner.setSelection(sizePosition);
		click(choose, sportButton);
		ActivityController<FieldActivity> board = open(choose);
		finishTasks();
		return board;
	}

	/** Clicks the view showing this text in the dialog shown last. */
	static void clickInDialog(int text) {
		// Reads the label through the dialog's context, so it matches the dialog's own resources.
		String label = ShadowDialog.getLatestDialog().getContext().getString(text);
		for (TextView view : views(dialogView(), TextView.class))
			if (label.contentEquals(view.getText())) {
				tap(view);
				// tap idles only before the click, so this runs what the click posted.
				idle();
				return;
			}
		throw new AssertionError("no \"" + label + "\" in the dialog");
	}

	static View dialogView() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Waits for the AsyncTasks started so far, then runs what they posted to the main thread. */
	static void finishTasks() throws Exception {
		waitForTasks();
		idle();
	}

	static void waitForTasks() throws Exception {
		// The serial executor runs tasks in order, so an empty task queued last ends only after
		// every earlier one; a task that is blocked blocks this call too.
		FutureTask<Void> done = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(done);
		done.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger going down at one point, moving to another and going up there. */
	static void swipe(View view, int fromX, int fromY, int toX, int toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		// A single midpoint with integer division: from x 100 to x 250 it passes x 175.
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	static void touch(View view, int action, int x, int y) {
		// Down time, event time and meta state are all 0.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The views of one kind under root, in the order they are drawn. */
	static <T extends View> List<T> views(View root, Class<T> kind) {
		List<T> found = new ArrayList<>();
		if (kind.isInstance(root))
			found.add(kind.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(views(((ViewGroup) root).getChildAt(i), kind));
		return found;
	}
}

package sydevan.coachmeee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: builds MainActivity as a launcher would,
 * prints the labels of the main menu's buttons and writes a picture of the screen to
 * target/main-menu.png. Not a test: only the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		// setup runs the activity through create, start and resume, so the views are laid out and
		// have a size.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		System.out.println(activity.getTitle());
		print((ViewGroup) activity.findViewById(android.R.id.content));
		// The picture takes the size the decor view got from the layout.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so target must already exist or the
		// stream throws.
		try (FileOutputStream out = new FileOutputStream("target/main-menu.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: target/main-menu.png");
	}

	/**
	 * Walks the view tree depth first and prints only buttons, in screen order.
	 */
	private static void print(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button)
				System.out.println("[ " + ((Button) child).getText() + " ]");
			else if (child instanceof ViewGroup)
				print((ViewGroup) child);
		}
	}
}

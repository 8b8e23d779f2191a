/*
 * Drives the tactics board through Robolectric the way a user would. Each test opens a
 * FieldActivity through UserSteps.board, presses buttons and dialog entries, and swipes or touches
 * the Field view. It then checks the field's lists, the views' visibility, the toasts and the keys
 * backed up in the activity's preferences. The static helpers bundle the usual steps: adding
 * players, picking a drawing tool and swiping, rendering the field into a bitmap and locating
 * files in the CoachMeee folder on external storage. In native graphics mode, bitmaps are decoded,
 * drawn and compared as real pixels.
 */
package sydevan.coachmeee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sydevan.coachmeee.UserSteps.board;
import static sydevan.coachmeee.UserSteps.click;
import static sydevan.coachmeee.UserSteps.clickInDialog;
import static sydevan.coachmeee.UserSteps.dialogView;
import static sydevan.coachmeee.UserSteps.finishTasks;
import static sydevan.coachmeee.UserSteps.swipe;
import static sydevan.coachmeee.UserSteps.tap;
import static sydevan.coachmeee.UserSteps.touch;
import static sydevan.coachmeee.UserSteps.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import sydevan.coachmeee.utilities.DrawObject;
import sydevan.coachmeee.utilities.Field;
import sydevan.coachmeee.utilities.Player;
import sydevan.coachmeee.utilities.Utils;

/**
 * Jobs 5 to 15: the tactics board, reached from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FieldBoardTest {

	// Players and the ball start in the centre of Robolectric's 320 x 470 screen.
	static final int CX = 160, CY = 235;

	/**
	 * Opens the players dialog, picks the side by its label, presses the add entry count times and
	 * dismisses the dialog. Presses beyond the sport's limit add no player and only raise the
	 * maximum toast, as the limit test shows.
	 */
	static void addPlayers(FieldActivity board, int side, int count) {
		click(board, R.id.playersButton);
		clickInDialog(side);
		for (int i = 0; i < count; i++)
			clickInDialog(R.string.utils_add);
		ShadowDialog.getLatestDialog().dismiss();
	}

	/**
	 * Picks a tool from the tool dialog, then one swipe draws it from the start point to the end
	 * point. Every caller opens the draw bar first.
	 */
	static void drawWith(FieldActivity board, int tool, int fromX, int fromY, int toX, int toY) {
		click(board, R.id.toolButton);
		clickInDialog(tool);
		swipe(board.field, fromX, fromY, toX, toY);
	}

	/**
	 * Renders the whole field into a fresh ARGB bitmap of the field's own size, so that two
	 * pictures can be compared with sameAs.
	 */
	static Bitmap picture(Field field) {
		Bitmap picture = Bitmap.createBitmap(field.width, field.height, Bitmap.Config.ARGB_8888);
		field.render(new Canvas(picture));
		return picture;
	}

	/**
	 * Screenshots and the emailed picture are expected in this folder, named after the sport.
	 */
	static File inCoachMeee(String name) {
		return new File(Environment.getExternalStorageDirectory(), "CoachMeee/" + name);
	}

	@Test
	public void aBoardShowsItsFieldTheBallInTheCentreAndKnowsItsPlayerLimit() throws Exception {
		// Ball keeps the top-left corner of its bitmap in x and y. Half the bitmap's width and
		// height are therefore added back to compare its centre with CX, CY.
		FieldActivity board = board(R.id.basketball, 1).get();
		Field field = board.field;

		// The centre pixel of the field bitmap must have a fixed colour, and the progress dialog
		// must no longer be showing once the board is built.
		assertEquals(0xFFC17A3A, field.field.getPixel(field.width / 2, field.height / 2));
		assertTrue(field.showBallBoolean);
		assertEquals(CX, field.ball.x + field.ball.getBitmap().getWidth() / 2);
		assertEquals(CY, field.ball.y + field.ball.getBitmap().getHeight() / 2);
		assertEquals(5, field.max);
		assertFalse(board.progress.isShowing());
	}

	@Test
	public void theEmptyFieldHasNoBallAndHalfFieldsAreCropped() throws Exception {
		// The empty field hides the ball and allows fifteen players. Its menu dialog offers one
		// checkbox, where a sport's board offers two (names and ball).
		FieldActivity board = board(R.id.empty, 0).get();
		assertFalse(board.field.showBallBoolean);
		assertEquals(15, board.field.max);
		click(board, R.id.menuButton);
		assertEquals(1, views(dialogView(), CheckBox.class).size());

		// Codes 204 and 404 add 200 and 400 to sport 4, and both must yield a bitmap half as wide
		// as the whole field.
		int fullWidth = Utils.getField(board, 4).getWidth();
		assertEquals(fullWidth / 2, Utils.getField(board, 204).getWidth());
		assertEquals(fullWidth / 2, Utils.getField(board, 404).getWidth());
		// each sport's limit holds on the whole, half and middle field alike
		for (int sport = 0; sport < 5; sport++) {
			// getMax must ignore the hundreds; for example, getMax(203) and getMax(403) both equal
			// getMax(3).
			assertEquals(Utils.getMax(sport), Utils.getMax(200 + sport));
			assertEquals(Utils.getMax(sport), Utils.getMax(400 + sport));
		}
	}

	@Test
	public void playersAreAddedUpToTheLimitRenamedAndDeleted() throws Exception {
		FieldActivity board = board(R.id.basketball, 0).get();
		// Six adds on basketball stop at five players, with the sixth raising only the maximum
		// toast. Teammates are painted blue.
		addPlayers(board, R.string.field_teammates, 6);
		assertEquals(5, board.field.spieler.size());
		assertEquals(board.getString(R.string.field_maximum_players_error), ShadowToast.getTextOfLatestToast());
		assertEquals(Color.BLUE, board.field.spieler.get(0).paint.getColor());

		click(board, R.id.playersButton);
		clickInDialog(R.string.field_teammates);
		// Typing into the first row's text field renames the first teammate at once, and the
		// 28-character input is cut to its first 20 characters.
		views(dialogView(), EditText.class).get(0).setText("Anna Annabelle Annika Anders");
		assertEquals("Anna Annabelle Annik", board.field.spieler.get(0).name);
		// Deleting the second row leaves four players and keeps the first player's new name in
		// front.
		tap(views(dialogView(), Button.class).get(3)); // the second row's delete
		assertEquals(4, board.field.spieler.size());
		assertEquals("Anna Annabelle Annik", board.field.spieler.get(0).name);

		// Opponents can also be added from the menu dialog. A new opponent is red and starts at
		// the centre x.
		click(board, R.id.menuButton);
		clickInDialog(R.string.field_opponents);
		clickInDialog(R.string.utils_add);
		assertEquals(1, board.field.gegner.size());
		assertEquals(Color.RED, board.field.gegner.get(0).paint.getColor());
		assertEquals(CX, board.field.gegner.get(0).x);
	}

	@Test
	public void aPictureComesFromTheImagesPathOrFromTheDataBitmap() throws Exception {
		// Pictures arrive by three routes: a gallery link resolved through the content resolver, a
		// link with no matching row, and a result carrying the bitmap in its "data" extra.
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 1);
		addPlayers(board, R.string.field_opponents, 1);

		click(board, R.id.playersButton);
		clickInDialog(R.string.field_teammates);
		clickInDialog(R.string.field_add_picture);
		// Adding a picture starts an activity for result with request code 1, and its answer is
		// fed back through receiveResult.
		IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// A real 8 x 8 PNG is written, so the path the fake cursor hands out decodes to a bitmap.
		File image = new File(board.getCacheDir(), "anna.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery/images/7");
		// The fake cursor answers the board's query for this link. It must be asked for the DATA
		// column, and it returns the file's path for any column.
		shadowOf(board.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				assertEquals(MediaStore.Images.Media.DATA, column);
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return image.getPath();
			}
		});
		shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Player.setBitmap(String) keeps the path only when decoding succeeded, so a set
		// bitmapPath shows that the file was read.
		assertNotNull(board.field.spieler.get(0).bitmap);
		assertEquals(image.getPath(), board.field.spieler.get(0).bitmapPath);

		// a link that gives no path, and no bitmap beside it
		click(board, R.id.playersButton);
		clickInDialog(R.string.field_opponents);
		clickInDialog(R.string.field_add_picture);
		pick = shadowOf(board).getNextStartedActivityForResult();
		// No cursor is registered for this link, so the board gets no path and shows the failure
		// toast.
		shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/8")));
		assertEquals(board.getString(R.string.field_add_picture_fail), ShadowToast.getTextOfLatestToast());

		click(board, R.id.playersButton);
		clickInDialog(R.string.field_opponents);
		clickInDialog(R.string.field_add_picture);
		pick = shadowOf(board).getNextStartedActivityForResult();
		// Without a link, the bitmap in the "data" extra goes to the opponent directly.
		Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, camera);
		assertNotNull(board.field.gegner.get(0).bitmap);
		assertEquals(board.getString(R.string.field_add_picture_success), ShadowToast.getTextOfLatestToast());

		click(board, R.id.playersButton);
		clickInDialog(R.string.field_teammates);
		// Removing the picture clears the bitmap, so the player is drawn as the plain coloured
		// circle again.
		clickInDialog(R.string.field_remove_picture);
		assertNull(board.field.spieler.get(0).bitmap);
	}

	@Test
	public void aFingerMovesPlayersAndTheBallAndEachMoveIsBackedUp() throws Exception {
		// A swipe moves whatever lies at its start point. The only teammate begins at the centre,
		// so the first swipe drags it to (60, 80) and writes spieler-0-x and spieler-0-y at once.
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 1);

		swipe(board.field, CX, CY, 60, 80);
		Player anna = board.field.spieler.get(0);
		assertEquals(60, anna.x);
		assertEquals(80, anna.y);
		assertEquals(60, board.prefs.getInt("spieler-0-x", -1));
		assertEquals(80, board.prefs.getInt("spieler-0-y", -1));

		// With the teammate gone from the centre, the same start point now hits the ball. The
		// ball's centre lands on x 200, ball-x stores Ball's top-left x rather than the centre,
		// and the teammate stays put.
		swipe(board.field, CX, CY, 200, 300);
		assertEquals(200, board.field.ball.x + board.field.ball.getBitmap().getWidth() / 2);
		assertEquals(board.field.ball.x, board.prefs.getInt("ball-x", -1));
		assertEquals(60, anna.x);
	}

	@Test
	public void theDrawMenuDrawsEachToolUndoesAndDeletesTheTappedDrawing() throws Exception {
		// The fat size is 8 and the colour is red. The four tools get types 0 to 3 in this order,
		// and each drawing lies 80 pixels below the one before.
		FieldActivity board = board(R.id.soccer, 0).get();
		click(board, R.id.drawButton);
		assertEquals(View.VISIBLE, board.draw.getVisibility());
		assertEquals(View.GONE, board.menu.getVisibility());
		click(board, R.id.sizeButton);
		clickInDialog(R.string.field_fat);
		click(board, R.id.colourButton);
		clickInDialog(R.string.field_red);
		int[] tools = { R.string.field_free_hand, R.string.field_line, R.string.field_arrow, R.string.field_circle };
		for (int i = 0; i < tools.length; i++)
			drawWith(board, tools[i], 40, 60 + 80 * i, 100, 80 + 80 * i);

		for (int i = 0; i < tools.length; i++) {
			DrawObject drawing = board.field.drawObjects.get(i);
			assertEquals(i, drawing.getType());
			assertEquals(8, drawing.getSize());
			assertEquals(Color.RED, drawing.getColor());
			// Each drawing is backed up under its index while nothing has been deleted.
			assertEquals(i, board.prefs.getInt("drawObject-" + i + "-type", -1));
		}
		// The circle runs from (40, 300) to (100, 320). "40;63" matches its start x and the
		// distance between the points, √(60² + 20²) ≈ 63.2, as a whole number.
		assertEquals("40;63", board.field.drawObjects.get(3).xForDatabase());

		// Undo drops the last drawing, the circle, together with its backup key.
		click(board, R.id.undoButton);
		assertEquals(3, board.field.drawObjects.size());
		assertFalse(board.prefs.contains("drawObject-3-type"));

		// Delete mode removes the drawing under a touch-down; (40, 140) is where the line began,
		// at 60 + 80 × 1.
		click(board, R.id.deleteButton);
		assertEquals(View.VISIBLE, board.endDeleteMode.getVisibility());
		touch(board.field, MotionEvent.ACTION_DOWN, 300, 400); // beside every drawing
		assertEquals(3, board.field.drawObjects.size());
		touch(board.field, MotionEvent.ACTION_DOWN, 40, 140); // the line's start
		assertEquals(2, board.field.drawObjects.size());
		// The arrow moves up to list index 1, yet drawObject-1-type is gone, so backup keys do not
		// follow list positions after a delete.
		assertEquals(2, board.field.drawObjects.get(1).getType());
		assertFalse(board.prefs.contains("drawObject-1-type"));

		// Ending delete mode returns to the draw bar, and done returns to the menu bar with
		// drawing switched off.
		click(board, R.id.endDeleteMode);
		assertEquals(View.VISIBLE, board.draw.getVisibility());
		click(board, R.id.doneButton);
		assertEquals(View.VISIBLE, board.menu.getVisibility());
		assertFalse(board.field.drawBoolean);
	}

	@Test
	public void undoOnAnEmptyBoardChangesNothing() throws Exception {
		// Undo with no drawings must leave both the drawing list and the id list empty.
		FieldActivity board = board(R.id.soccer, 0).get();
		click(board, R.id.drawButton);
		click(board, R.id.undoButton);
		assertEquals(0, board.field.drawObjects.size());
		assertEquals(0, board.field.drawObjectsIDs.size());
	}

	@Test
	public void theMenuDialogHidesNamesAndBallAndTheBarFoldsAway() throws Exception {
		// The named teammate is moved off the centre and a picture is taken with names shown.
		// Unchecking the first checkbox must then change the picture.
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 1);
		board.field.spieler.get(0).setName("Anna");
		swipe(board.field, CX, CY, 100, 100);
		Bitmap withNames = picture(board.field);

		click(board, R.id.menuButton);
		tap(views(dialogView(), CheckBox.class).get(0));
		assertFalse(board.field.showNamesBoolean);
		assertFalse(picture(board.field).sameAs(withNames));
		// The second checkbox hides the ball.
		tap(views(dialogView(), CheckBox.class).get(1));
		assertFalse(board.field.showBallBoolean);

		// Hide folds the menu bar away and shows the show button and the "Down" previous-state
		// button. Show brings the bar back with the "Up" next-state button.
		click(board, R.id.hide);
		assertEquals(View.GONE, board.menu.getVisibility());
		assertEquals(View.VISIBLE, board.show.getVisibility());
		assertEquals(View.VISIBLE, board.previousStatusDown.getVisibility());
		assertEquals(View.GONE, board.previousStatusUp.getVisibility());
		click(board, R.id.show);
		assertEquals(View.VISIBLE, board.menu.getVisibility());
		assertEquals(View.GONE, board.nextStatusDown.getVisibility());
		assertEquals(View.VISIBLE, board.nextStatusUp.getVisibility());
	}

	@Test
	public void fieldStatesAreRememberedSteppedThroughAndDeleted() throws Exception {
		// The first remembered state holds the teammate at CX and the second at x 50, and the live
		// board then leaves it at x 90.
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 1);
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);
		assertEquals(board.getString(R.string.field_add_status_success), ShadowToast.getTextOfLatestToast());
		swipe(board.field, CX, CY, 50, 50);
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);
		swipe(board.field, 50, 50, 90, 90);

		int[] steps = { R.id.previousStatusUp, R.id.previousStatusUp, R.id.previousStatusUp, R.id.nextStatusUp,
				R.id.nextStatusUp };
		// previous at the first state stays there, and so does next at the last
		int[] expectedX = { 50, CX, CX, 50, 50 };
		// Trace from the live board: previous shows the second state (50), previous shows the
		// first (CX), and previous stays there; next returns to the second state and stays there.
		for (int i = 0; i < steps.length; i++) {
			click(board, steps[i]);
			assertEquals(expectedX[i], board.field.spieler.get(0).x);
		}
		// The folded bar's previous button also steps back, from the second state to the first.
		click(board, R.id.hide);
		click(board, R.id.previousStatusDown);
		assertEquals(CX, board.field.spieler.get(0).x);

		click(board, R.id.show);
		// Deleting a state leaves one. lastFieldStatusID ends at 1, and the key spieler-0-2-x is
		// absent.
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_delete);
		assertEquals(1, board.field.fieldStatus.size());
		assertEquals(1, board.prefs.getInt("lastFieldStatusID", -1));
		assertFalse(board.prefs.contains("spieler-0-2-x"));
	}

	@Test
	public void atMostFiveFieldStatesAreRemembered() throws Exception {
		FieldActivity board = board(R.id.soccer, 0).get();
		// Six remembers keep five states, and the sixth shows only the maximum toast.
		for (int i = 0; i < 6; i++) {
			click(board, R.id.fieldStatusButton);
			clickInDialog(R.string.menu_field_status_remember);
		}
		assertEquals(5, board.field.fieldStatus.size());
		assertEquals(board.getString(R.string.field_add_status_maximum), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void movesAreRecordedPlayedBackStoppedAndFinished() throws Exception {
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 1);
		// The live Player object is kept to check that playback puts this very instance back.
		Player live = board.field.spieler.get(0);

		// The animation bar hides start until something is recorded. Recording one swipe leaves
		// two entries in field.animation.
		click(board, R.id.animationButton);
		assertEquals(View.VISIBLE, board.animation.getVisibility());
		assertEquals(View.GONE, board.startAnimation.getVisibility());
		click(board, R.id.menu_record_animation);
		assertEquals(View.VISIBLE, board.stopRecordAnimation.getVisibility());
		swipe(board.field, CX, CY, 60, 80);
		click(board, R.id.menu_stop_record_animation);
		assertEquals(2, board.field.animation.size());
		assertEquals(View.VISIBLE, board.startAnimation.getVisibility());

		// After finishTasks the playback has ended: the field holds the same live Player and start
		// is visible again.
		click(board, R.id.menu_start_animation);
		assertEquals(View.VISIBLE, board.stopAnimation.getVisibility());
		finishTasks();
		// the playback leaves the snapshot taken before recording in the centre, so the next one starts there too
		assertEquals(CX, board.field.fieldBeforeAnimation.spieler.get(0).x);
		assertEquals(live, board.field.spieler.get(0));
		assertEquals(View.VISIBLE, board.startAnimation.getVisibility());

		// Stopping right away must also restore the live player and swap the stop button back for
		// start.
		click(board, R.id.menu_start_animation);
		click(board, R.id.menu_stop_animation);
		finishTasks();
		assertEquals(live, board.field.spieler.get(0));
		assertEquals(View.VISIBLE, board.startAnimation.getVisibility());
		assertEquals(View.GONE, board.stopAnimation.getVisibility());

		// Finished closes the animation bar and shows the menu bar.
		click(board, R.id.menu_finished_animation);
		assertEquals(View.VISIBLE, board.menu.getVisibility());
		assertEquals(View.GONE, board.animation.getVisibility());
	}

	@Test
	public void aScreenshotIsWrittenUnderTheSportsNameAndNumberedWhenTaken() throws Exception {
		// Two screenshots of one sport give basketball.jpeg and then basketball0.jpeg rather than
		// overwriting the first. The first is as wide as the field.
		FieldActivity board = board(R.id.basketball, 1).get();
		click(board, R.id.screenshotButton);
		click(board, R.id.screenshotButton);

		Bitmap first = BitmapFactory.decodeFile(inCoachMeee("basketball.jpeg").getPath());
		assertEquals(board.field.width, first.getWidth());
		assertTrue(inCoachMeee("basketball0.jpeg").exists());
		assertEquals(board.getString(R.string.field_screenshot_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBoardIsEmailedAsAScreenshotAndClosesAfterwards() throws Exception {
		FieldActivity board = board(R.id.handball, 0).get();
		// the host creates the surface, which starts the drawing thread, before any touch
		board.field.surfaceCreated(board.field.getHolder());
		// Email saves handball.jpeg and starts a chooser for result with request code 0, whose
		// inner send intent streams that file. An OK result then finishes the board.
		click(board, R.id.emailButton);

		IntentForResult mail = shadowOf(board).getNextStartedActivityForResult();
		assertEquals(0, mail.requestCode);
		Intent send = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(inCoachMeee("handball.jpeg").getPath(), stream.getPath());
		assertTrue(inCoachMeee("handball.jpeg").exists());

		shadowOf(board).receiveResult(mail.intent, Activity.RESULT_OK, new Intent());
		assertTrue(board.isFinishing());
	}

	@Test
	public void aRecreatedBoardIsRebuiltFromTheBackup() throws Exception {
		// Each recreate builds a new FieldActivity from the preferences backup, and the checks
		// follow finishTasks.
		ActivityController<FieldActivity> controller = board(R.id.soccer, 0);
		FieldActivity board = controller.get();
		addPlayers(board, R.string.field_teammates, 1);
		swipe(board.field, CX, CY, 60, 80);
		// a ball that was never moved stays where the new board put it
		int ballX = board.field.ball.x, ballY = board.field.ball.y;
		controller.recreate();
		board = controller.get();
		finishTasks();
		assertEquals(ballX, board.field.ball.x);
		assertEquals(ballY, board.field.ball.y);
		// Every backed-up kind of change follows. The teammate sits at (60, 80), so the centre
		// swipe moves the ball. The new opponent starts at the centre, and the circle is undone so
		// only the line stays. A state is remembered, and the recorded swipe moves the opponent to
		// (100, 120).
		swipe(board.field, CX, CY, 200, 300);
		addPlayers(board, R.string.field_opponents, 1);
		click(board, R.id.drawButton);
		drawWith(board, R.string.field_line, 20, 400, 120, 420);
		drawWith(board, R.string.field_circle, 250, 400, 260, 410);
		click(board, R.id.undoButton);
		click(board, R.id.doneButton);
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);
		click(board, R.id.animationButton);
		click(board, R.id.menu_record_animation);
		swipe(board.field, CX, CY, 100, 120);
		click(board, R.id.menu_stop_record_animation);

		controller.recreate();
		FieldActivity restored = controller.get();
		finishTasks();
		Field field = restored.field;
		assertTrue(restored != board);
		// The opponent is at x 100 live, but at CX in the remembered state and in the
		// pre-recording snapshot. The line is stored as "20;120", its start and end x.
		assertEquals(60, field.spieler.get(0).x);
		assertEquals(80, field.spieler.get(0).y);
		assertEquals(100, field.gegner.get(0).x);
		assertEquals(board.field.ball.x, field.ball.x);
		assertEquals(board.field.ball.y, field.ball.y);
		assertEquals(1, field.drawObjects.size());
		assertEquals("20;120", field.drawObjects.get(0).xForDatabase());
		assertEquals(1, field.fieldStatus.size());
		assertEquals(CX, field.fieldStatus.get(0).gegner.get(0).x);
		assertEquals(2, field.animation.size());
		assertEquals(CX, field.fieldBeforeAnimation.gegner.get(0).x);
		assertFalse(restored.progress.isShowing());
	}
}

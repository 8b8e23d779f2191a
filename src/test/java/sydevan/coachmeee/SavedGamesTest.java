/*
 * Tests saving, leaving, loading and deleting games under Robolectric with native graphics,
 * driving the app through the UserSteps helpers as a user would. Each test reaches a board through
 * the main menu and the field choice, acts through dialogs and touches, and then drains the
 * AsyncTask queue and the main looper. It checks the outcome by reading the database directly
 * through DatabaseHandler. The saveAs, games and assertSameBoard helpers are shared by the tests.
 */
package sydevan.coachmeee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sydevan.coachmeee.FieldBoardTest.CX;
import static sydevan.coachmeee.FieldBoardTest.CY;
import static sydevan.coachmeee.FieldBoardTest.addPlayers;
import static sydevan.coachmeee.FieldBoardTest.drawWith;
import static sydevan.coachmeee.UserSteps.board;
import static sydevan.coachmeee.UserSteps.click;
import static sydevan.coachmeee.UserSteps.clickInDialog;
import static sydevan.coachmeee.UserSteps.dialogView;
import static sydevan.coachmeee.UserSteps.finishTasks;
import static sydevan.coachmeee.UserSteps.next;
import static sydevan.coachmeee.UserSteps.start;
import static sydevan.coachmeee.UserSteps.swipe;
import static sydevan.coachmeee.UserSteps.tap;
import static sydevan.coachmeee.UserSteps.views;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import sydevan.coachmeee.utilities.DatabaseHandler;
import sydevan.coachmeee.utilities.Field;

/**
 * Jobs 16 to 18: saving, leaving, loading and deleting games.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedGamesTest {

	/**
	 * Types the name into the dialog's first EditText, then waits for the background write and
	 * runs what it posts, so callers can read the database right after.
	 */
	static void saveAs(FieldActivity board, String name) throws Exception {
		click(board, R.id.saveButton);
		views(dialogView(), EditText.class).get(0).setText(name);
		clickInDialog(R.string.field_save_button);
		finishTasks();
	}

	/**
	 * Results are read as four entries per game (the id at 0, the name at 1, "0" at 2), so length
	 * / 4 counts the games; with no game saved, the result is null.
	 */
	static String[] games(FieldActivity board) {
		return new DatabaseHandler(board).getGames();
	}

	/** The board holds the saved one's players, ball, drawings and states. */
	static void assertSameBoard(Field saved, Field back, int teammates) {
		// Tied to the scenario of the loading test: its swipes, four drawn tools and two
		// remembered states give the fixed numbers below.
		assertEquals(teammates, back.spieler.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(saved.spieler.get(i).x, back.spieler.get(i).x);
			assertEquals(saved.spieler.get(i).y, back.spieler.get(i).y);
		}
		// 250 is the x of the third swipe's target in the loading test.
		assertEquals(250, back.gegner.get(0).x);
		assertEquals(saved.ball.x, back.ball.x);
		assertEquals(saved.ball.y, back.ball.y);
		assertEquals(saved.drawObjects.size(), back.drawObjects.size());
		for (int i = 0; i < saved.drawObjects.size(); i++) {
			// Objects were drawn with free hand, line, arrow and circle in that order, so each
			// object's type equals its index.
			assertEquals(i, back.drawObjects.get(i).getType());
			assertEquals(saved.drawObjects.get(i).xForDatabase(), back.drawObjects.get(i).xForDatabase());
			assertEquals(saved.drawObjects.get(i).yForDatabase(), back.drawObjects.get(i).yForDatabase());
		}
		assertEquals(2, back.fieldStatus.size());
		// 60 was captured by the first remembered state, and 70 by the second, after the swipe
		// from (60, 80) to (70, 90).
		assertEquals(60, back.fieldStatus.get(0).spieler.get(0).x);
		assertEquals(70, back.fieldStatus.get(1).spieler.get(0).x);
		assertEquals(saved.fieldStatus.get(1).ball.x, back.fieldStatus.get(1).ball.x);
		assertEquals(4, back.fieldStatus.get(1).drawObjects.size());
	}

	@Test
	public void theSaveDialogStoresTheBoardWithItsStates() throws Exception {
		FieldActivity board = board(R.id.soccer, 0).get();
		addPlayers(board, R.string.field_teammates, 2);
		// One state is remembered, so the save must carry it; getStatusse later returns exactly
		// one.
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);

		saveAs(board, "Final");
		String[] games = games(board);
		// One saved game gives four entries.
		assertEquals(4, games.length);
		assertEquals("Final", games[1]);
		assertEquals("0", games[2]);
		DatabaseHandler dbh = new DatabaseHandler(board);
		assertEquals(2, dbh.getPlayers(Integer.parseInt(games[0]), 5, true, 0).size());
		assertEquals(1, dbh.getStatusse(games[0]).length);
		// an update of the app opens the database at a newer version, and the game stays
		SQLiteDatabase db = dbh.getWritableDatabase();
		db.setVersion(15);
		// Closing releases this handle, so the next DatabaseHandler opens the file anew and finds
		// version 15 stored.
		db.close();
		assertEquals("Final", games(board)[1]);
		// A finished save leaves no progress dialog showing and keeps the board open.
		assertFalse(board.progress.isShowing());
		assertFalse(board.isFinishing());
	}

	@Test
	public void aNameThatBreaksTheRulesShowsItsErrorAndSavesNothing() throws Exception {
		FieldActivity board = board(R.id.soccer, 0).get();
		// "Twenty-one characters" has 21 characters, one more than the 20 the dialog takes, so it
		// fails the same length rule as the empty name.
		String[][] cases = { { "", board.getString(R.string.field_error_name_length) },
				{ "Twenty-one characters", board.getString(R.string.field_error_name_length) },
				{ "a;b", board.getString(R.string.field_error_name_semicolon) },
				{ "systemBackup", board.getString(R.string.field_error_name_systemBackup) } };
		for (String[] c : cases) {
			// Calls save directly, skipping the dialog, so each rule is met by the board's own
			// check.
			board.save(c[0]);
			finishTasks();
			// The latest toast is read after each case, so every name must show its own message.
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertNull(games(board));
	}

	@Test
	public void leavingAsksToLeaveWithoutSavingToSaveAndLeaveOrToAbort() throws Exception {
		ActivityController<FieldActivity> controller = board(R.id.soccer, 0);
		FieldActivity board = controller.get();
		addPlayers(board, R.string.field_teammates, 1);
		// the host creates the surface, which starts the drawing thread, before any touch
		board.field.surfaceCreated(board.field.getHolder());

		board.onBackPressed();
		clickInDialog(R.string.utils_abort);
		assertFalse(board.isFinishing());

		board.onBackPressed();
		clickInDialog(R.string.field_leaving_with_save);
		views(dialogView(), EditText.class).get(0).setText("Derby");
		// the background queue is held, so the save cannot end before the click's own idle
		CountDownLatch hold = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
				// Runnable cannot throw checked exceptions, so the interruption is wrapped.
				throw new IllegalStateException(e);
			}
		});
		clickInDialog(R.string.field_save_button_end);
		hold.countDown();
		// Waits for the save without idling, so the finish it posts has not run yet.
		UserSteps.waitForTasks();
		// the game is written in the background, and the board is left on the main thread
		assertFalse(board.isFinishing());
		UserSteps.idle();
		assertTrue(board.isFinishing());
		assertEquals("Derby", games(board)[1]);

		controller = board(R.id.soccer, 0);
		board = controller.get();
		addPlayers(board, R.string.field_teammates, 1);
		board.field.surfaceCreated(board.field.getHolder());
		board.onBackPressed();
		clickInDialog(R.string.field_leaving_without_save);
		assertTrue(board.isFinishing());
		// Running the lifecycle to destroy lets the board store or clear its preferences; neither
		// the players nor a backup may be kept.
		controller.pause().stop().destroy();
		assertFalse(board.prefs.contains("spieler-0-x"));
		assertFalse(board.prefs.contains("backup"));
		// Only the game saved by the earlier leave remains.
		assertEquals(1, games(board).length / 4);
	}

	@Test
	public void aSavedGameIsListedLoadedOntoTheBoardAndDeleted() throws Exception {
		FieldActivity board = board(R.id.basketball, 1).get();
		addPlayers(board, R.string.field_teammates, 2);
		addPlayers(board, R.string.field_opponents, 1);
		Field field = board.field;
		field.spieler.get(0).setName("Anna");
		field.spieler.get(1).setName("Ben");
		field.gegner.get(0).setName("Cleo");
		swipe(field, CX, CY, 60, 80);
		swipe(field, CX, CY, 100, 90);
		swipe(field, CX, CY, 250, 100);
		swipe(field, CX, CY, 200, 300);
		click(board, R.id.drawButton);
		int[] tools = { R.string.field_free_hand, R.string.field_line, R.string.field_arrow, R.string.field_circle };
		// Each tool draws a stroke 40 pixels below the previous one, from y 150 to 170 for the
		// first and from y 270 to 290 for the last.
		for (int i = 0; i < tools.length; i++)
			drawWith(board, tools[i], 40, 150 + 40 * i, 100, 170 + 40 * i);
		click(board, R.id.doneButton);
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);
		// Moves the figure from the first swipe, so the two remembered states differ.
		swipe(field, 60, 80, 70, 90);
		click(board, R.id.fieldStatusButton);
		clickInDialog(R.string.menu_field_status_remember);
		saveAs(board, "Derby Day");
		// A second game is saved, so the list shows two rows to open and delete.
		saveAs(board, "Northern Derby Final");

		MainActivity main = start();
		click(main, R.id.loadField);
		LoadActivity list = next(main);
		List<String> row = new ArrayList<>();
		for (TextView text : views(list.getWindow().getDecorView(), TextView.class)) {
			row.add(text.getText().toString());
			if (text.getText().toString().equals("Derby Day"))
				assertEquals(1, text.getLineCount());
		}
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, hence the +1; the day and month are not padded.
		String today = now.get(Calendar.DATE) + "." + (now.get(Calendar.MONTH) + 1) + "." + now.get(Calendar.YEAR);
		assertTrue(row.toString(), row.containsAll(List.of("Derby Day", "Basketball", today)));

		List<ImageButton> buttons = views(list.getWindow().getDecorView(), ImageButton.class);
		// The buttons come in pairs per row, first open then delete: index 0 opens the first game,
		// and index 1 deletes it.
		tap(buttons.get(0));
		ActivityController<FieldActivity> controller = UserSteps.open(list);
		FieldActivity loaded = controller.get();
		finishTasks();
		Field back = loaded.field;
		assertEquals(202, loaded.fieldIndex);
		assertEquals("Anna", back.spieler.get(0).name);
		assertEquals("Ben", back.spieler.get(1).name);
		assertEquals("Cleo", back.gegner.get(0).name);
		assertSameBoard(field, back, 2);

		// recreated at once, and again after a teammate is added, the loaded game stays
		controller.recreate();
		finishTasks();
		assertSameBoard(field, controller.get().field, 2);
		// The added teammate is left at the centre, where the last assertion expects it after
		// recreating.
		addPlayers(controller.get(), R.string.field_teammates, 1);
		controller.recreate();
		finishTasks();
		assertSameBoard(field, controller.get().field, 3);
		assertEquals(CX, controller.get().field.spieler.get(2).x);

		// a game with a name of 20 characters, the most the save dialog takes, opens and is deleted from its row
		tap(buttons.get(2));
		assertEquals("Northern Derby Final", UserSteps.<FieldActivity>next(list).getIntent().getStringExtra("name"));
		// Deleting the second game leaves the four entries of the first.
		tap(buttons.get(3));
		clickInDialog(R.string.utils_delete);
		assertEquals(4, games(board).length);

		// The id is kept before deletion, so the tables can be checked for leftovers.
		String game = games(board)[0];
		tap(buttons.get(1));
		// Tapping delete only asks; the game stays until the dialog is confirmed.
		assertTrue(games(board) != null);
		clickInDialog(R.string.utils_delete);
		assertNull(games(board));
		// The emptied row is hidden by setting the delete button's parent to GONE.
		assertEquals(View.GONE, ((View) buttons.get(1).getParent()).getVisibility());
		SQLiteDatabase db = new DatabaseHandler(board).getReadableDatabase();
		for (String table : new String[] { "spieler", "gegner", "drawobjects", "ball" })
			assertEquals(table, 0, db.rawQuery("SELECT id FROM " + table + " WHERE game=? AND status=0",
					new String[] { game }).getCount());
	}
}

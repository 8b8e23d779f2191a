/*
 * Checks the app's first screens under Robolectric: the start clearing backed-up board keys, the
 * main menu's buttons and their interstitial ad, the sport code that the field choice sends to the
 * board, and the about screen's mail. Screens are reached through UserSteps, and each next screen
 * is built from the intent that was started.
 */
package sydevan.coachmeee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sydevan.coachmeee.UserSteps.click;
import static sydevan.coachmeee.UserSteps.next;
import static sydevan.coachmeee.UserSteps.start;
import static sydevan.coachmeee.UserSteps.tap;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 4: the start, the main menu, the field choice and the about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void startRemovesTheBackupKeysAndLoadsAnAd() {
		// Board backup keys and the ad counter are seeded in coachMeeePrefs. After start, only the
		// ad key survives with its value, and an ad is ready.
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("coachMeeePrefs", Context.MODE_PRIVATE);
		prefs.edit().putInt("spieler-0-x", 5).putInt("ball-x", 5).putBoolean("backup", true)
				.putInt("lastFieldStatusID", 2).putInt("ad", 1).commit();

		MainActivity main = start();

		assertEquals(1, prefs.getAll().size());
		assertEquals(1, prefs.getInt("ad", 0));
		assertTrue(main.interstitial.isReady());
	}

	@Test
	public void eachMenuButtonOpensItsScreenAndEverySecondOneShowsTheAd() throws Exception {
		MainActivity main = start();
		int[] buttons = { R.id.newField, R.id.loadField, R.id.profils, R.id.aboutCoachMe };
		Class<?>[] screens = { ChooseNewField.class, LoadActivity.class, ProfilsMain.class, AboutCoachMeee.class };
		for (int i = 0; i < buttons.length; i++) {
			// The ad counter alternates. A tap starts its screen at once and sets the counter to
			// 1. The next tap shows the ad, holds the start back until idle and resets the counter
			// to 0.
			boolean adShown = i % 2 == 1;
			tap(main.findViewById(buttons[i]));
			// The shown ad holds the navigation back until it is dismissed.
			assertEquals(adShown, shadowOf(main).peekNextStartedActivity() == null);
			UserSteps.idle();
			assertEquals(adShown ? 0 : 1, main.getSharedPreferences("coachMeeePrefs", 0).getInt("ad", -1));
			assertTrue(main.interstitial.isReady());
			Intent intent = shadowOf(main).peekNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertFalse(next(main).isFinishing());
		}
	}

	@Test
	public void theFieldChoiceComputesTheSportCode() throws Exception {
		MainActivity main = start();
		click(main, R.id.newField);
		ChooseNewField choose = next(main);
		// The code is the sport's number plus 200 times the size choice, and the empty field gives
		// -1 whatever the size. For example, basketball (2) with choice 1 gives 202, and badminton
		// (1) with choice 2 gives 401.
		int[][] cases = { { R.id.empty, 1, -1 }, { R.id.soccer, 0, 0 }, { R.id.basketball, 1, 202 },
				{ R.id.badminton, 2, 401 }, { R.id.volleyball, 0, 3 }, { R.id.handball, 1, 204 } };
		for (int[] c : cases) {
			choose.fieldSizeSpinner.setSelection(c[1]);
			click(choose, c[0]);
			Intent intent = shadowOf(choose).getNextStartedActivity();
			assertEquals(FieldActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(c[2], intent.getIntExtra("sport", -99));
		}
	}

	@Test
	public void aboutWritesAMailToSupportOrSaysThereIsNoMailApp() throws Exception {
		MainActivity main = start();
		click(main, R.id.aboutCoachMe);
		AboutCoachMeee about = next(main);

		// The mail goes out through a chooser that wraps a send intent carrying the support
		// address and the screen's subject.
		click(about, R.id.email);
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(about.getString(R.string.aboutCoachMeee_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// With activity checking on, no app resolves the mail intent, so nothing starts and the
		// no-mail-app toast appears.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(about, R.id.email);
		assertNull(shadowOf(about).getNextStartedActivity());
		assertEquals(about.getString(R.string.utils_send_email_error), ShadowToast.getTextOfLatestToast());
	}
}

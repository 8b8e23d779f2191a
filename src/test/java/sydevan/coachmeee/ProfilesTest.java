/*
 * Checks the profile screens under Robolectric against the database they write: the list of teams
 * and players, creating and editing each kind, membership changed from either side, deleting
 * checked profiles and exporting them. Rows are seeded and read back through a DatabaseHandler on
 * the application, whose getters return flat lists. A team takes six strings, with the id first,
 * the name second and the sport last. A player takes eight: the id, the name, the birthday, three
 * texts, the team id and the sport.
 */
package sydevan.coachmeee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sydevan.coachmeee.UserSteps.click;
import static sydevan.coachmeee.UserSteps.clickInDialog;
import static sydevan.coachmeee.UserSteps.dialogView;
import static sydevan.coachmeee.UserSteps.next;
import static sydevan.coachmeee.UserSteps.start;
import static sydevan.coachmeee.UserSteps.tap;
import static sydevan.coachmeee.UserSteps.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import sydevan.coachmeee.utilities.DatabaseHandler;

/**
 * Jobs 19 to 24: player and team profiles, reached from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilesTest {

	/**
	 * It uses the application the activities run in, so rows inserted here show up on the screens,
	 * and the screens' saves can be read back.
	 */
	final DatabaseHandler dbh = new DatabaseHandler(RuntimeEnvironment.getApplication());

	/**
	 * Starts the app and opens the profiles list from the main menu.
	 */
	static ProfilsMain profiles() throws Exception {
		MainActivity main = start();
		click(main, R.id.profils);
		return next(main);
	}

	/**
	 * Gathers the text of every TextView under the root in view order. Buttons count as TextViews,
	 * so a dialog's "Add" and "Back" entries appear too.
	 */
	static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		for (TextView view : views(root, TextView.class))
			texts.add(view.getText().toString());
		return texts;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The team of each player profile, by name. */
	List<String> teams() {
		// Each player takes eight entries, so i steps by 8. Entry i+1 is the name and entry i+6
		// the team id, so a player without a team reads as name:0.
		List<String> teams = new ArrayList<>();
		List<String> spieler = dbh.getProfilSpieler();
		for (int i = 0; i < spieler.size(); i += 8)
			teams.add(spieler.get(i + 1) + ":" + spieler.get(i + 6));
		return teams;
	}

	@Test
	public void theListShowsTeamsAndPlayersWithTheirSportAndOpensThem() throws Exception {
		// Sport 2 shows as Basketball and sport 0 as Soccer. In the list, the team's image button
		// comes before the player's, at index 0 and 1.
		dbh.insertProfilTeam("Northern Lights Juniors", "fast", "slow", "", 2);
		dbh.insertProfilPlayer("Maximilian Schmidt-Weber", "1.1.2000", "", "", "", "0", 0);
		ProfilsMain list = profiles();

		assertTrue(texts(list.wrapper).containsAll(
				List.of(" - Northern Lights Juniors", " - Basketball - ", " - Maximilian Schmidt-Weber", "Soccer - ")));
		tap(list.checkboxesTeams.get(0).checkBox);
		assertTrue(list.checkboxesTeams.get(0).checkBox.isChecked());
		tap(views(list.wrapper, ImageButton.class).get(0));
		ProfilsTeam team = next(list);
		assertEquals("Northern Lights Juniors", team.name.getText().toString());
		tap(views(list.wrapper, ImageButton.class).get(1));
		ProfilsSpieler player = next(list);
		assertEquals("Maximilian Schmidt-Weber", player.name.getText().toString());
	}

	@Test
	public void aTeamIsCreatedListedAndEdited() throws Exception {
		ProfilsMain list = profiles();
		click(list, R.id.add);
		// In the add dialog, the first image button makes a team and the second a player. A new
		// team hides its member button. Saving it stores id 1 with sport 4 from the spinner and
		// closes the screen, while saving an existing team updates it and stays open.
		tap(views(dialogView(), ImageButton.class).get(0));
		ProfilsTeam team = next(list);
		assertEquals(View.GONE, team.findViewById(R.id.specialSpieler).getVisibility());
		type(team, R.id.teamName, "Lions");
		type(team, R.id.teamStaerken, "fast");
		team.sport.setSelection(4);
		click(team, R.id.addProfilTeam);
		assertTrue(team.isFinishing());
		assertEquals(List.of("1", "Lions", "fast", "", "", "4"), dbh.getProfilTeams());

		list = next(team);
		assertTrue(texts(list.wrapper).contains(" - Lions"));
		tap(views(list.wrapper, ImageButton.class).get(0));
		team = next(list);
		type(team, R.id.teamName, "Tigers");
		click(team, R.id.addProfilTeam);
		assertEquals("Tigers", dbh.getProfilTeamName("1"));
		assertFalse(team.isFinishing());
	}

	@Test
	public void aPlayerIsCreatedInATeamAndEdited() throws Exception {
		dbh.insertProfilTeam("Lions", "", "", "", 0);
		ProfilsMain list = profiles();
		click(list, R.id.add);
		// The add-to-team dialog puts the new player in the only team, so team id 1 and sport 3
		// are stored at offsets 6 and 7.
		tap(views(dialogView(), ImageButton.class).get(1));
		ProfilsSpieler player = next(list);
		type(player, R.id.name, "Anna");
		type(player, R.id.birthday, "1.1.2000");
		player.sport.setSelection(3);
		click(player, R.id.addToTeam);
		clickInDialog(R.string.utils_add);
		assertTrue(texts(player.findViewById(R.id.team)).contains("Lions"));
		click(player, R.id.addProfilSpieler);
		assertTrue(player.isFinishing());
		assertEquals(List.of("1", "Anna", "1.1.2000", "", "", "", "1", "3"), dbh.getProfilSpieler());

		list = profiles();
		tap(views(list.wrapper, ImageButton.class).get(1));
		player = next(list);
		// Offset 4 holds what was typed into R.id.schwaechen, and saving an existing player keeps
		// the screen open.
		type(player, R.id.schwaechen, "left foot");
		click(player, R.id.addProfilSpieler);
		assertEquals("left foot", dbh.getProfilSpieler("1").get(4));
		assertFalse(player.isFinishing());
	}

	@Test
	public void membershipChangesOnBothScreensReachTheDatabase() throws Exception {
		// One player starts in team 1 and two without. The list shows the team's button first and
		// then the players in insert order, so index 2 opens the second player.
		dbh.insertProfilTeam("Lions", "", "", "", 0);
		dbh.insertProfilPlayer("Cleo", "", "", "", "", "1", 0);
		dbh.insertProfilPlayer("Anna", "", "", "", "", "0", 0);
		dbh.insertProfilPlayer("Ben", "", "", "", "", "0", 0);
		ProfilsMain list = profiles();

		tap(views(list.wrapper, ImageButton.class).get(2));
		ProfilsSpieler anna = next(list);
		// Joining a team on the player screen reaches the database at once, before any save.
		// Taking the player out again with the team row's second image button does the same.
		click(anna, R.id.addToTeam);
		clickInDialog(R.string.utils_add);
		assertEquals(List.of("Cleo:1", "Anna:1", "Ben:0"), teams());
		tap(views(anna.findViewById(R.id.team), ImageButton.class).get(1));
		assertEquals(List.of("Cleo:1", "Anna:0", "Ben:0"), teams());

		tap(views(list.wrapper, ImageButton.class).get(0));
		ProfilsTeam lions = next(list);
		assertEquals(List.of("Cleo"), texts(lions.findViewById(R.id.teamSpecialSpieler)));
		click(lions, R.id.specialSpieler);
		// only players without a team are offered
		assertEquals(List.of("Anna", "Add", "Ben", "Add", "Back"), texts(dialogView()));
		// TextView 3 of the dialog is the second free player's add entry.
		tap(views(dialogView(), TextView.class).get(3));
		assertEquals(List.of("Cleo:1", "Anna:0", "Ben:1"), teams());
		// The team screen's second image button takes its first member out of the team.
		tap(views(lions.findViewById(R.id.teamSpecialSpieler), ImageButton.class).get(1));
		assertEquals(List.of("Cleo:0", "Anna:0", "Ben:1"), teams());

		// a new player added to a team and taken out again before saving is saved without one
		click(list, R.id.add);
		tap(views(dialogView(), ImageButton.class).get(1));
		ProfilsSpieler dora = next(list);
		type(dora, R.id.name, "Dora");
		click(dora, R.id.addToTeam);
		clickInDialog(R.string.utils_add);
		tap(views(dora.findViewById(R.id.team), ImageButton.class).get(1));
		click(dora, R.id.addProfilSpieler);
		assertEquals(List.of("Cleo:0", "Anna:0", "Ben:1", "Dora:0"), teams());
	}

	@Test
	public void checkedProfilesAreDeletedAfterTheConfirmation() throws Exception {
		dbh.insertProfilTeam("Lions", "", "", "", 0);
		dbh.insertProfilTeam("Tigers", "", "", "", 0);
		dbh.insertProfilPlayer("Anna", "", "", "", "", "0", 0);
		dbh.insertProfilPlayer("Ben", "", "", "", "", "0", 0);
		ProfilsMain list = profiles();
		// One team and the second player are checked. Nothing is deleted before the confirmation,
		// so four profiles remain, counted as team entries / 6 plus player entries / 8.
		list.checkboxesTeams.get(0).checkBox.setChecked(true);
		list.checkboxesSpieler.get(1).checkBox.setChecked(true);

		click(list, R.id.delete);
		assertEquals(4, dbh.getProfilTeams().size() / 6 + dbh.getProfilSpieler().size() / 8);
		clickInDialog(R.string.utils_delete);
		// Offset 1 of the team list is the remaining team's name. The list then rebuilds
		// checkboxes for just the two profiles left.
		assertEquals("Tigers", dbh.getProfilTeams().get(1));
		assertEquals(List.of("Anna:0"), teams());
		assertEquals(list.getString(R.string.profilsMainProfilDeleted), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.checkboxesTeams.size() + list.checkboxesSpieler.size());
	}

	@Test
	public void checkedProfilesAreExportedAsCsvOrXmlOrSentByMail() throws Exception {
		dbh.insertProfilTeam("Lions", "", "", "", 2);
		dbh.insertProfilPlayer("Anna", "1.1.2000", "fast", "slow", "tall & <quick>", "1", 0);
		dbh.insertProfilPlayer("Ben", "", "", "", "", "0", 2);
		ProfilsMain list = profiles();
		// Both players are exported; position 1 of the format spinner gives CSV and position 2
		// gives XML.
		list.checkboxesSpieler.get(0).checkBox.setChecked(true);
		list.checkboxesSpieler.get(1).checkBox.setChecked(true);
		File folder = new File(Environment.getExternalStorageDirectory(), "CoachMeee");

		export(list, 1, R.string.profilsMainJustSaveButton);
		// The CSV has one line per player, with each field followed by ';'. Team id 1 becomes the
		// team's name, no team stays empty, and sports 0 and 2 become Soccer and Basketball. Text
		// goes in as typed, and the XML has to escape '&' and '<>' so the parser returns them
		// unchanged.
		assertEquals(list.getString(R.string.profilsMainCsvHeaderSpieler) + "\n"
				+ "Anna;1.1.2000;fast;slow;tall & <quick>;Lions;Soccer;\nBen;;;;;;Basketball;\n",
				new String(Files.readAllBytes(new File(folder, "export.csv").toPath())));

		export(list, 2, R.string.profilsMainJustSaveButton);
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder, "export.xml"));
		assertEquals("players", xml.getDocumentElement().getTagName());
		assertEquals(2, xml.getElementsByTagName("player").getLength());
		assertEquals("Lions", xml.getElementsByTagName("team").item(0).getTextContent());
		assertEquals("tall & <quick>", xml.getElementsByTagName("specialFeatures").item(0).getTextContent());
		assertEquals("Basketball", xml.getElementsByTagName("sport").item(1).getTextContent());

		// export.csv already exists, so mailing writes export0.csv and streams that file.
		export(list, 1, R.string.profilsMainEmailButton);
		IntentForResult mail = shadowOf(list).getNextStartedActivityForResult();
		Intent send = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(new File(folder, "export0.csv").getPath(), stream.getPath());
		assertTrue(new File(folder, "export0.csv").exists());
	}

	/**
	 * Opens the export dialog, picks the format by spinner position and presses the given button.
	 */
	static void export(ProfilsMain list, int format, int button) {
		click(list, R.id.export);
		views(dialogView(), Spinner.class).get(0).setSelection(format);
		clickInDialog(button);
	}

	@Test
	public void exportNeedsProfilesOfExactlyOneKind() throws Exception {
		dbh.insertProfilTeam("Lions", "", "", "", 2);
		dbh.insertProfilPlayer("Anna", "", "", "", "", "1", 0);
		ProfilsMain list = profiles();
		// With nothing checked, export only shows its error. With a team and a player checked
		// together it does the same, and not even the CoachMeee folder is created.
		click(list, R.id.export);
		assertEquals(list.getString(R.string.profilsMainExportNothingSelectedError), ShadowToast.getTextOfLatestToast());

		list.checkboxesTeams.get(0).checkBox.setChecked(true);
		list.checkboxesSpieler.get(0).checkBox.setChecked(true);
		click(list, R.id.export);
		assertEquals(list.getString(R.string.profilsMainExportOnlyOneKindError), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "CoachMeee").exists());
	}
}

/*
 * Shows a player profile form that either creates a new player or edits a stored one, chosen by
 * the boolean "add" extra of the starting intent. In edit mode, onCreate loads the player's fields
 * by the "id" extra. If the player has a team, it also adds one row to the team table with buttons
 * to open or leave that team. idOfTeam is shared state: onCreate, addToTeam and removeFromTeam set
 * it, and addProfilSpieler writes it into a new player's row. Team changes are written to the
 * database at once, while the text fields are stored only when addProfilSpieler runs.
 */
package sydevan.coachmeee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import sydevan.coachmeee.utilities.DatabaseHandler;
import sydevan.coachmeee.utilities.Utils;

import java.util.ArrayList;

public class ProfilsSpieler extends ActionBarActivity {
	
	/**
	 * id is the edited player's key and stays null in add mode; idOfTeam holds the player's team
	 * key, with "0" meaning no team.
	 */
	String id, idOfTeam;
	/**
	 * Bound only in edit mode; in add mode these stay null, and addProfilSpieler looks the views
	 * up itself.
	 */
	EditText name, birthday, staerken, schwaechen, besonderheiten;
	Spinner sport;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utils.hideKeyboard(this);
		setContentView(R.layout.activity_profils_spieler);
		
		boolean add;
		Intent intent = getIntent();
		// A missing extra reads as false, so an intent carrying only an "id", as
		// ProfilsTeam.readSpieler sends, opens edit mode.
		add = intent.getBooleanExtra("add", false);
		
		sport = (Spinner) findViewById(R.id.sport);
        // Spinner positions double as the stored sport value, so the order of this list decides
        // which sport a saved number shows.
        ArrayList<String> list = Utils.getSports(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, list);
        sport.setAdapter(dataAdapter);
        
        if (add)
		{
			// A new player starts without a team; addToTeam may change this before saving.
			idOfTeam="0";
		}
		else {
			id = intent.getStringExtra("id");
			Button button = (Button) findViewById(R.id.addProfilSpieler);
			button.setText(R.string.utils_save_changes);
			name = (EditText) findViewById(R.id.name);
			birthday = (EditText) findViewById(R.id.birthday);
			staerken = (EditText) findViewById(R.id.staerken);
			schwaechen = (EditText) findViewById(R.id.schwaechen);
			besonderheiten = (EditText) findViewById(R.id.besonderheiten);
			
			DatabaseHandler dbh = new DatabaseHandler(this);
			
			// Indexed by column: 1 name, 2 birthday, 3 staerken, 4 schwaechen, 5 besonderheiten, 6
			// team key, and 7 the sport position as text, e.g. "2" selects the third sport; a
			// non-numeric value makes parseInt throw.
			ArrayList<String> spieler = dbh.getProfilSpieler(id);
			name.setText(spieler.get(1));
			birthday.setText(spieler.get(2));
			staerken.setText(spieler.get(3));
			schwaechen.setText(spieler.get(4));
			besonderheiten.setText(spieler.get(5));
			idOfTeam = spieler.get(6);
			sport.setSelection(Integer.parseInt(spieler.get(7)));
			
			// An empty list means no team matched idOfTeam, and then no team row is drawn.
			final ArrayList<String> fteam = dbh.getProfilTeam(idOfTeam);
			if (fteam.size()!=0)
			{
				TableLayout tablelayout = (TableLayout) findViewById(R.id.team);
				
				TableRow teamRow = new TableRow(this);
				teamRow.setGravity(Gravity.CENTER);
				final TextView teamName = new TextView(this);
				teamName.setText(fteam.get(1));
				
				final ImageButton imageButton = new ImageButton(this);
				imageButton.setImageResource(R.drawable.ic_action_collection);
				imageButton.setBackgroundResource(R.drawable.button_transparent);
				OnClickListener click2 = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						readTeam(idOfTeam);
						
					}
				};
				imageButton.setOnClickListener(click2);
				
				ImageButton imageButton2 = new ImageButton(this);
				imageButton2.setImageResource(R.drawable.ic_action_cancel);
				imageButton2.setBackgroundResource(R.drawable.button_transparent);
				OnClickListener click3 = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the clicked button; removeFromTeam hides its parent, which is
						// teamRow.
						removeFromTeam(idOfTeam, v);
					}
				};
				imageButton2.setOnClickListener(click3);
				
				teamRow.addView(teamName);
				teamRow.addView(imageButton);
				teamRow.addView(imageButton2);
				
				tablelayout.addView(teamRow);
			}
		}
	}
	
	@Override
	public boolean onSupportNavigateUp(){
	    // The action bar's up arrow acts like the back key and returns to the previous screen.
	    onBackPressed();
	    return true;
	}
	
	public void readTeam(String id)
	{
		Intent intent = new Intent(this, ProfilsTeam.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * Builds a dialog with one add button per stored team, plus a back button; picking a team
	 * calls addToTeam and closes the dialog.
	 */
	public void showAddToTeamDialog(View view) {

		final Dialog d = new Dialog(this);
		d.setTitle(R.string.profilsSpieler_choose_team);
		
		DatabaseHandler dbh = new DatabaseHandler(this);
		ArrayList<String> teams = dbh.getProfilTeams();
		
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = Utils.getLinearLayout(sv, this, LinearLayout.VERTICAL, Gravity.CENTER);
		
		TableLayout tablelayout = new TableLayout(this);
		
		// getProfilTeams returns one flat list with six entries per team, the key at offset 0 and
		// the name at offset 1; for two teams, i takes 0 and 6.
		for (int i=0; i<teams.size(); i+=6)
		{
			TableRow teams2 = new TableRow(this);
			teams2.setGravity(Gravity.CENTER);
			// Each iteration's final copies are captured by that row's listener, so every button
			// adds its own team.
			final String id = teams.get(i);
			final String nameTeam = teams.get(i+1);
			TextView names = new TextView(this);
			names.setText(nameTeam);
			Button button = new Button(this);
			button.setBackgroundResource(R.drawable.button_menu);
			button.setText(R.string.utils_add);
			OnClickListener click = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					addToTeam(id, nameTeam);
					d.dismiss();
				}
			};
			button.setOnClickListener(click);
			teams2.addView(names);
			teams2.addView(button);
			tablelayout.addView(teams2);
		}
		
		ll.addView(tablelayout);
		wrapper.addView(sv);
		
		Button button1 = new Button(this);
		button1.setBackgroundResource(R.drawable.button_menu);
		button1.setText(R.string.utils_back);
		OnClickListener click1 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
				
			}
		};
		button1.setOnClickListener(click1);
		wrapper.addView(button1);
		
		d.setContentView(wrapper);
		d.show();
	}

	/**
	 * Hides the row at once and sets this player's team to "0": in the database when the player
	 * exists, and in idOfTeam, which a new player's save stores. The given id is the team's.
	 */
	public void removeFromTeam(String id, View view) {
		// The button's parent is the team row built in onCreate or addToTeam.
		View tableRow = (View) view.getParent();
		tableRow.setVisibility(View.GONE);
		idOfTeam = "0";
		DatabaseHandler dbh = new DatabaseHandler(this);
		dbh.updateProfilPlayersTeam(this.id, "0");
		Utils.vibrateAndToast(this, getString(R.string.profilsSpieler_removed_from_team), Toast.LENGTH_SHORT);		
		dbh.close();
	}
	
	/**
	 * Writes the bound text fields and sport position over the player's row, then vibrates for
	 * 1000 ms and shows a toast; it needs the fields that only edit mode binds.
	 */
	public void update()
	{
		DatabaseHandler dbh = new DatabaseHandler(this);
		String p1 = name.getText().toString();
		String p2 = birthday.getText().toString();
		String p3 = staerken.getText().toString();
		String p4 = schwaechen.getText().toString();
		String p5 = besonderheiten.getText().toString();
		int p6 = sport.getSelectedItemPosition();
		dbh.updateProfilPlayer(id, p1, p2, p3, p4, p5, p6);
		
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long milliseconds = 1000;
		v.vibrate(milliseconds);
		Toast toast = Toast.makeText(this, R.string.utils_changes_saved, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Makes id the player's team: replaces the team table's content with one row for it, then
	 * writes the key to the player's row.
	 */
	public void addToTeam(final String id, final String nameTeam)
	{
		idOfTeam = id;
		DatabaseHandler dbh = new DatabaseHandler(this);
		final ArrayList<String> fteam = dbh.getProfilTeam(id);
		if (fteam.size()!=0)
		{
			TableLayout tablelayout = (TableLayout) findViewById(R.id.team);
			// Clearing first keeps at most one team row, as a player holds one team key.
			tablelayout.removeAllViews();
			
			TableRow teamRow = new TableRow(this);
			teamRow.setGravity(Gravity.CENTER);
			final TextView teamName = new TextView(this);
			teamName.setText(fteam.get(1));
			
			final ImageButton imageButton = new ImageButton(this);
			imageButton.setImageResource(R.drawable.ic_action_collection);
			imageButton.setBackgroundResource(R.drawable.button_transparent);
			OnClickListener click2 = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					readTeam(id);
					
				}
			};
			imageButton.setOnClickListener(click2);
			
			ImageButton imageButton2 = new ImageButton(this);
			imageButton2.setImageResource(R.drawable.ic_action_cancel);
			imageButton2.setBackgroundResource(R.drawable.button_transparent);
			OnClickListener click3 = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					removeFromTeam(id, arg0);
				}
			};
			imageButton2.setOnClickListener(click3);
			
			teamRow.addView(teamName);
			teamRow.addView(imageButton);
			teamRow.addView(imageButton2);
			
			tablelayout.addView(teamRow);
		}
		// Runs even when no team matched, so the database still takes the given key.
		dbh.updateProfilPlayersTeam(this.id, idOfTeam);
		Utils.vibrateAndToast(this, getString(R.string.profilsSpieler_added_to_team), Toast.LENGTH_SHORT);
		dbh.close();
		
	}

	/**
	 * Reads the form through findViewById rather than through the fields, which are null in add
	 * mode. It then inserts a new player or updates the edited one.
	 */
	public void addProfilSpieler(View view) {
		
		DatabaseHandler dbh = new DatabaseHandler(this);
		EditText editText1 = (EditText) findViewById(R.id.name);
		String p1 = editText1.getText().toString();
		EditText editText2 = (EditText) findViewById(R.id.birthday);
		String p2 = editText2.getText().toString();
		EditText editText3 = (EditText) findViewById(R.id.staerken);
		String p3 = editText3.getText().toString();
		EditText editText4 = (EditText) findViewById(R.id.schwaechen);
		String p4 = editText4.getText().toString();
		EditText editText5 = (EditText) (findViewById(R.id.besonderheiten));
		String p5 = editText5.getText().toString();
		int p6 = sport.getSelectedItemPosition();
		
		Intent intent = getIntent();
		boolean add = intent.getBooleanExtra("add", false);
		
		if (add)
		{
			// The new row takes idOfTeam: "0", or the team picked in the dialog before saving.
			dbh.insertProfilPlayer(p1, p2, p3, p4, p5, idOfTeam, p6);
			Utils.vibrateAndToast(this, getString(R.string.utils_profil_saved), Toast.LENGTH_SHORT);
			// Only a new profile leaves the screen; an edit stays open.
			onBackPressed();
		}
		else
		{
			dbh.updateProfilPlayer(id, p1, p2, p3, p4, p5, p6);
			Utils.vibrateAndToast(this, getString(R.string.utils_changes_saved), Toast.LENGTH_SHORT);
		}		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_profils_spieler, menu);
		return true;
	}

}

/*
 * Shows a team profile form that creates a new team or edits a stored one, chosen by the "add"
 * extra. In edit mode it loads the team by the "id" extra and lists the players whose team key
 * equals it, each with buttons to open the player or drop them from the team. A dialog offers the
 * players without a team ("0"). Adding one hides its dialog row, appends a row to the team table
 * and writes the team key to the player's row at once. Text fields and sport are stored only by
 * addProfilTeam.
 */
package sydevan.coachmeee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

public class ProfilsTeam extends ActionBarActivity {
	
	/**
	 * Key of the edited team; null in add mode.
	 */
	private String id;
	/**
	 * Bound in onCreate for both modes, so addProfilTeam can read them either way.
	 */
	EditText name, staerken, schwaechen, besonderheiten ;
	Spinner sport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		Utils.hideKeyboard(this);
		setContentView(R.layout.activity_profils_team);
		
		sport = (Spinner) findViewById(R.id.sportTeam);
        ArrayList<String> list = Utils.getSports(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, list);
        sport.setAdapter(dataAdapter);
        name = (EditText) findViewById(R.id.teamName);
        staerken = (EditText) findViewById(R.id.teamStaerken);
        schwaechen = (EditText) findViewById(R.id.teamSchwaechen);
        besonderheiten = (EditText) findViewById(R.id.teamBesonderheiten);
        
        Intent intent = getIntent();
        
        boolean add = intent.getBooleanExtra("add", false);
        
        if (add)
        {
        	// A team not yet stored has no key to give players, so the button that opens the
        	// player dialog is hidden.
        	Button button = (Button) findViewById(R.id.specialSpieler);
        	button.setVisibility(View.GONE);
        }
        else
        {
        	id = intent.getStringExtra("id");
        	DatabaseHandler dbh = new DatabaseHandler(this);
        	// Indexed by column: 1 name, 2 staerken, 3 schwaechen, 4 besonderheiten, 5 the sport's
        	// spinner position as text.
        	ArrayList<String> team = dbh.getProfilTeam(id);
        	
        	name.setText(team.get(1));
        	staerken.setText(team.get(2));
        	schwaechen.setText(team.get(3));
        	besonderheiten.setText(team.get(4));
        	sport.setSelection(Integer.parseInt(team.get(5)));
        	
        	Button button = (Button) findViewById(R.id.addProfilTeam);
        	button.setText(R.string.utils_save_changes);
        	
        	TableLayout table = (TableLayout) findViewById(R.id.teamSpecialSpieler);
        	
        	// The no-argument call returns all players in one flat list, eight entries each: key
        	// at offset 0, name at 1 and team key at 6.
        	ArrayList<String> spieler = dbh.getProfilSpieler();
        	
            for (int i=0; i<spieler.size(); i+=8)
            {
            	// This id is still the field, because the local id is declared on the next line; a
            	// player with team key "5" is listed only on the screen of team "5".
            	if (spieler.get(i+6).equals(id)) {
            		// Shadows the field so the listeners below capture the player's key, not the
            		// team's.
            		final String id = spieler.get(i);
            		TableRow row = new TableRow(this);
            		row.setGravity(Gravity.CENTER);
            		final TextView playerName = new TextView(this);
            		playerName.setText(spieler.get(i+1));
            		final ImageButton imageButton = new ImageButton(this);
                    imageButton.setImageResource(R.drawable.ic_action_collection);
                    imageButton.setBackgroundResource(R.drawable.button_transparent);
                    OnClickListener click2 = new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							readSpieler(id);
							
						}
					};
					imageButton.setOnClickListener(click2);
					ImageButton imageButton2 = new ImageButton(this);
					imageButton2.setImageResource(R.drawable.ic_action_cancel);
					imageButton2.setBackgroundResource(R.drawable.button_transparent);
					OnClickListener click3 = new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Here removeFromTeam receives the player's key.
							removeFromTeam(id, arg0);
						}
					};
					imageButton2.setOnClickListener(click3);
                    row.addView(playerName);
                    row.addView(imageButton);
                    row.addView(imageButton2);
                    
                    table.addView(row);
            	}
            }
            // Closed only in edit mode, the one branch that opens a handler.
            dbh.close();
        }		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_profils_team, menu);
		return true;
	}
	
	/**
	 * Opens a dialog of every player without a team. It stays open after each add so several
	 * players can be picked, and only its back button closes it.
	 */
	public void addSpecialSpieler(View view)
	{
		final Dialog d = new Dialog(this);
		d.setTitle(R.string.profilsTeam_choose_player);
		
		DatabaseHandler dbh = new DatabaseHandler(this);
		final ArrayList<String> spieler = dbh.getProfilSpieler();
		// The list is already in memory, so the handler can be closed before the dialog is built.
		dbh.close();
		
		LinearLayout wrapper = new LinearLayout(this);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = Utils.getLinearLayout(sv, this, LinearLayout.VERTICAL, Gravity.CENTER);
		
		TableLayout tablelayout = new TableLayout(this);
		
		for (int i=0; i<spieler.size(); i+=8)
		{
			// Team key "0" marks a player without a team, the same value removeFromTeam writes.
			if (spieler.get(i+6).equals("0"))
			{
				TableRow player = new TableRow(this);
				player.setGravity(Gravity.CENTER);
				final String id = spieler.get(i);
				final String nameSpieler = spieler.get(i+1);
				TextView name = new TextView(this);
				name.setText(nameSpieler);
				Button button = new Button(this);
				button.setBackgroundResource(R.drawable.button_menu);
				button.setText(R.string.utils_add);
				OnClickListener click = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Passes the clicked button so the method can hide this dialog row.
						addSpecialSpielerToTeam(id, nameSpieler, v);
					}
				};
				button.setOnClickListener(click);
				player.addView(name);
				player.addView(button);
				tablelayout.addView(player);
			}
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
	 * Add mode inserts a team, starts ProfilsMain and finishes this screen; edit mode overwrites
	 * the team's row and stays.
	 */
	public void addProfilTeam(View view)
	{
		DatabaseHandler dbh = new DatabaseHandler(this);
		String p1 = name.getText().toString();
		String p2 = staerken.getText().toString();
		String p3 = schwaechen.getText().toString();
		String p4 = besonderheiten.getText().toString();
		// The spinner position is stored as the sport and read back by setSelection in onCreate.
		int p5 = sport.getSelectedItemPosition();
		
		Intent intent = getIntent();
		boolean add = intent.getBooleanExtra("add", false);
		
		if (add)
		{
			dbh.insertProfilTeam(p1, p2, p3, p4, p5);
			Utils.vibrateAndToast(this, getString(R.string.utils_profil_saved), Toast.LENGTH_SHORT);
			intent = new Intent(this, ProfilsMain.class);
			startActivity(intent);
			finish();
		}
		else
		{
			dbh.updateProfilTeam(id, p1, p2, p3, p4, p5);
			Utils.vibrateAndToast(this, getString(R.string.utils_changes_saved), Toast.LENGTH_SHORT);
		}
		dbh.close();
	}

	public void addSpecialSpielerToTeam(final String id, String nameSpieler, View view) {
		// The button's parent is its dialog row; hiding it keeps the same player from being added
		// twice from this dialog.
		View item = (View) view.getParent();
		item.setVisibility(View.GONE);
		TableLayout table = (TableLayout) findViewById(R.id.teamSpecialSpieler);
		TableRow row = new TableRow(this);
		row.setGravity(Gravity.CENTER);
		TextView playerName = new TextView(this);
		playerName.setText(nameSpieler);
		ImageButton button = new ImageButton(this);
		button.setImageResource(R.drawable.ic_action_collection);
		button.setBackgroundResource(R.drawable.button_transparent);
		OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				readSpieler(id);
			}
		};
		button.setOnClickListener(click);
		ImageButton button2 = new ImageButton(this);
		button2.setBackgroundResource(R.drawable.button_transparent);
		button2.setImageResource(R.drawable.ic_action_cancel);
		OnClickListener click2 = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeFromTeam(id, v);
			}
		};
		button2.setOnClickListener(click2);
		row.addView(playerName);
		row.addView(button);
		row.addView(button2);
		table.addView(row);
		
		DatabaseHandler dbh = new DatabaseHandler(this);
		// Writes this team's key into the player's row, so the player is listed here on the next
		// load too.
		dbh.updateProfilPlayersTeam(id, this.id);
		Utils.vibrateAndToast(this, getString(R.string.profilsSpieler_added_to_team), Toast.LENGTH_SHORT);
		dbh.close();
	}

	@Override
	public boolean onSupportNavigateUp(){
	    onBackPressed();
	    return true;
	}

	/**
	 * Opens ProfilsSpieler without an "add" extra, which puts it in edit mode for that player.
	 */
	public void readSpieler(String id) 
	{
		Intent intent = new Intent(this, ProfilsSpieler.class);
		intent.putExtra("id", id);
		startActivity(intent);	
	}

	/**
	 * Drops a player, not a team: id is the player's key, and the player's team key becomes "0"
	 * after the clicked button's row is hidden.
	 */
	public void removeFromTeam(String id, View view){
		View tableRow = (View) view.getParent();
		tableRow.setVisibility(View.GONE);
		DatabaseHandler dbh = new DatabaseHandler(this);
		dbh.updateProfilPlayersTeam(id, "0");
		Utils.vibrateAndToast(this, getString(R.string.profilsSpieler_removed_from_team), Toast.LENGTH_SHORT);		
		dbh.close();
	}
}

/*
 * Lists saved games as table rows, each with a load button and a delete button. The whole layout
 * is rebuilt in onResume, so the list is read from DatabaseHandler again each time the screen
 * returns. getGames gives a flat array with four entries per game; load sends the id, the name and
 * the sport code to FieldActivity with "loaded" set to true. Delete first asks for confirmation in
 * a dialog, then removes the game from the database and hides its row.
 */
package sydevan.coachmeee;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import sydevan.coachmeee.utilities.DatabaseHandler;
import sydevan.coachmeee.utilities.Utils;

public class LoadActivity extends ActionBarActivity {

	/**
	 * No content view is set here; onResume builds and sets it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utils.hideKeyboard(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		LinearLayout wrapperLayout = new LinearLayout(this);
		wrapperLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView sv = new ScrollView(this);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		TextView head = new TextView(this);
		head.setText(R.string.load_head);

		// A null result shows the no-saved-data message instead of a table.
		final String[] games = new DatabaseHandler(this).getGames();
		if (games != null) {
			TableLayout tl = new TableLayout(this);
			// A long name wraps, so each row's buttons stay inside the window.
			tl.setColumnShrinkable(0, true);
			// each game takes four entries: id, name, sport, date
			for (int i = 0; i < games.length;) {
				// At this point i sits on a game's id, so i + 1 is its name, and stepping by four
				// lands on the next id.
				if (games[i + 1].split(";").length >= 3) {
					// skip entries whose name holds three or more parts
					i = i + 4;
					continue;
				}
				final TableRow tr = new TableRow(this);
				tr.setGravity(Gravity.CENTER);
				final TextView name = new TextView(this);
				TextView sport = new TextView(this);
				TextView date = new TextView(this);

				ImageButton load = new ImageButton(this);
				load.setBackgroundResource(R.drawable.button_transparent);
				load.setImageResource(R.drawable.ic_action_collection);
				// k keeps this game's id index, because i moves on while the listeners run later.
				final int k = i;
				OnClickListener loadOnClick = new OnClickListener() {
					public void onClick(View v) {
						// The full stored name is passed, including any part after a ';', while
						// the row shows only the first part.
						LoadActivity.this.load(games[k], games[k + 1],
								games[k + 2]);
					}
				};
				load.setOnClickListener(loadOnClick);
				ImageButton delete = new ImageButton(this);
				delete.setImageResource(R.drawable.ic_action_discard);
				delete.setBackgroundResource(R.drawable.button_transparent);
				OnClickListener deleteOnClick = new OnClickListener() {
					public void onClick(View v) {
						// The row is passed along so a confirmed delete can hide it.
						LoadActivity.this.commitDelete(games[k], tr);
					}
				};
				delete.setOnClickListener(deleteOnClick);

				// These four increments step past id, name, sport and date, leaving i on the next
				// game's id.
				i++;
				// Only the text before the first ';' is shown, so "Match;x" shows as "Match".
				name.setText(games[i].split(";")[0]);
				i++;
				// The stored sport is a numeric code, and Utils.getSport turns it into a label.
				sport.setText(Utils.getSport(games[i], this));
				i++;
				date.setText(games[i]);
				i++;

				tr.addView(name);
				tr.addView(sport);
				tr.addView(date);
				tr.addView(load);
				tr.addView(delete);
				tl.addView(tr);
			}
			ll.addView(tl);
		} else {
			TextView tv = new TextView(this);
			tv.setText(R.string.load_no_saved_data);
			ll.addView(tv);
		}

		wrapperLayout.addView(head);
		sv.addView(ll);
		wrapperLayout.addView(sv);
		// Setting a fresh view replaces the previous list, so a resume doesn't stack rows.
		setContentView(wrapperLayout);
	}

	public void load(String game, String name, String spielfeld) {
		Intent intent = new Intent(this, FieldActivity.class);
		intent.putExtra("game", game);
		intent.putExtra("name", name);
		// The sport entry must parse as an int; otherwise parseInt throws NumberFormatException.
		intent.putExtra("sport", Integer.parseInt(spielfeld));
		intent.putExtra("loaded", true);
		startActivity(intent);
	}

	/**
	 * Only the delete button touches the database, and back just closes the dialog.
	 */
	public void commitDelete(final String id, final View row) {
		final Dialog d = new Dialog(this);
		d.setTitle(R.string.utils_submit);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);

		Button delete = new Button(this);
		delete.setText(R.string.utils_delete);
		OnClickListener deleteOnClick = new OnClickListener() {
			public void onClick(View v) {
				// The dialog closes before the game is deleted.
				d.dismiss();
				deleteGame(id, row);
			}
		};
		delete.setOnClickListener(deleteOnClick);
		Button back = new Button(this);
		back.setText(R.string.utils_back);
		OnClickListener backOnClick = new OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
			}
		};
		back.setOnClickListener(backOnClick);
		ll.addView(delete);
		ll.addView(back);
		d.setContentView(ll);
		d.show();
	}

	public void deleteGame(String id, View row) {
		DatabaseHandler dbh = new DatabaseHandler(this);
		dbh.deleteGame(id);
		// The handler is closed right after the single delete.
		dbh.close();
		// The row is hidden rather than removed, and it disappears for good on the next onResume
		// rebuild.
		row.setVisibility(View.GONE);

		Utils.vibrateAndToast(this, getString(R.string.load_field_deleted),
				Toast.LENGTH_SHORT);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_load, menu);
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return true;
	}

}

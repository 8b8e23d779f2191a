/*
 * Runs the tactics board screen: a Field view with an inflated menu layout drawn over it, where
 * the user places teammates, opponents and a ball, draws shapes, records and replays moves, keeps
 * up to five board states, saves to the database and shares screenshots. onCreate picks the
 * starting content: the SharedPreferences backup (Recover), a saved game (Load), or a cleared
 * board. Menu buttons call switchMenu, which toggles layout visibility and the Field flags.
 * Background tasks write straight into the shared field and dismiss the shared progress dialog.
 * onPause flags a backup unless end is set, in which case backup keys are deleted instead.
 */
package sydevan.coachmeee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import sydevan.coachmeee.utilities.AnimationMemory;
import sydevan.coachmeee.utilities.Ball;
import sydevan.coachmeee.utilities.DatabaseHandler;
import sydevan.coachmeee.utilities.DrawObject;
import sydevan.coachmeee.utilities.Field;
import sydevan.coachmeee.utilities.FieldStatus;
import sydevan.coachmeee.utilities.MyProgressField;
import sydevan.coachmeee.utilities.MyProgressSave;
import sydevan.coachmeee.utilities.Player;
import sydevan.coachmeee.utilities.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * Every method here that takes a View ignores it, which is why onBackPressed can call
 * endDeleteMode, stopAnimation and stopRecordingAnimation with null.
 */
public class FieldActivity extends Activity{
	/**
	 * These views are switched between VISIBLE and GONE by switchMenu, hide, show and the
	 * delete-mode methods; the Up arrows go with the shown menu, the Down arrows with the hidden
	 * one.
	 */
	ImageButton hide, show, previousStatusUp, nextStatusUp, previousStatusDown, nextStatusDown;
	/**
	 * The five animation buttons are shown or hidden per animation state in switchMenu;
	 * onBackPressed reads the visibility of stopAnimation and stopRecordAnimation to tell playback
	 * and recording apart.
	 */
	Button endDeleteMode, finishedAnimation, stopRecordAnimation, startAnimation, stopAnimation, recordAnimation;
	TextView deleteText;
	/**
	 * Prefix for screenshot file names, taken from Utils for the sport in onCreate.
	 */
	String screenshotName;
	/**
	 * Kept so onPause and onDestroy can cancel a recovery that is still running.
	 */
	Recover recover;
	LinearLayout menu, draw, animation;
	Field field;
	/**
	 * Shared by loading and saving: onCreate shows a MyProgressField, save() replaces it with a
	 * MyProgressSave, and Recover, Load and Save dismiss it from their background work.
	 */
	ProgressDialog progress;
	/**
	 * Limits the name field of the save dialog to 20 characters, the same bound save() checks.
	 */
	InputFilter[] nameFilter;
	/**
	 * Set in onCreate and used only as the monitor of Load's synchronized block.
	 */
	String lock;
	/**
	 * end becomes true once leaving is chosen (back() or the save-and-leave path); onPause then
	 * deletes backup keys instead of flagging a backup, and Save leaves after a successful write.
	 * animating is polled by the Animation task before each step.
	 */
	boolean end, animating;
	/**
	 * The sport from the launching intent, or -1 when none was given; -1 hides the ball and its
	 * checkbox, and the value is stored with saved games.
	 */
	int fieldIndex;
	/**
	 * Arguments for switchMenu; RECORDING_ANIMATION and START_ANIMATION only adjust buttons inside
	 * the animation bar.
	 */
	private static final int NORMAL_MENU = 0, DRAW_MENU = 1, ANIMATION_MENU = 2, RECORDING_ANIMATION = 3,
			START_ANIMATION = 4;
	SharedPreferences prefs;
	/**
	 * The playback task last started, kept so stopAnimation can cancel it.
	 */
	Animation animationProgress;
	/**
	 * The inflated menu layout, stacked over the board inside frame.
	 */
	RelativeLayout relative;
	FrameLayout frame;
	
	/**
	 * One editor serves all backup writes; removals are batched and applied by a single commit.
	 */
	SharedPreferences.Editor editor;

	/*
	 * Erstellt das Layout und zeichnet das Spielfeld, die Spieler und den Ball.
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nameFilter = new InputFilter[1];
		nameFilter[0] = new InputFilter.LengthFilter(20);
		
		// The same preferences hold the backup flag and every per-object backup key that Recover
		// reads and delete() clears.
		prefs = getSharedPreferences(Utils.PREFS, Utils.MODE);
		editor = prefs.edit();
		
		// Entfernt die Systemstatusleiste
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		lock = "locked";
		// The dialog is shown before the starting content is chosen; each branch below must
		// dismiss it, the fresh branch right away and the two tasks when their work is done.
		progress = new MyProgressField(this);
		if(!isFinishing())progress.show();
		// Bildschirm bleibt an
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Überschrift wird entfernt
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Hållt die Bildschirmauflösung in einem Objekt fest
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		frame = new FrameLayout(this);
		// Inflated without a parent; it is attached to frame further down, after the board, so its
		// buttons draw on top.
		relative = (RelativeLayout) getLayoutInflater().inflate(R.layout.menu, null);
		// Liest das Sportart aus und ob ein Backup vorhanden ist
		int sport = this.getIntent().getIntExtra("sport", -1);
		// Defaults to false, so without the key no backup is recovered.
		boolean backupThere = this.prefs.getBoolean("backup", false);
		// Erstellt das Feld
		Bitmap field = Utils.getField(this, sport);
		Bitmap ball = Utils.getBall(this, sport);
		int max = Utils.getMax(sport);
		screenshotName = Utils.getScreenshotName(this, sport);
		this.field = new Field(FieldActivity.this, field, ball, max);
		// Without a sport the ball starts hidden.
		if(sport == -1)this.field.showBallBoolean = false;
		this.fieldIndex = sport;
		// The backup wins over a game passed in the intent: when both are present only Recover
		// runs and the loaded extra is ignored.
		if(backupThere){
			recover = new Recover();
			recover.execute();
		}
		else if(this.getIntent().getBooleanExtra("loaded", false)){
			// The game extra is the database ID as text; Load parses it with Integer.parseInt, so
			// it must be numeric.
			new Load(this.getIntent().getStringExtra("game")).execute();
		}
		else{
			// A fresh board clears leftover backup keys first so stale objects are not recovered
			// later, and the dialog can close at once because no task runs.
			delete();
			if(!isFinishing())progress.dismiss();
		}
		// Order matters: the board is added first and the menu layout second, so the menu lies
		// above it in the FrameLayout.
		frame.addView(this.field);
		frame.addView(this.relative);
		// Legt das Layout als ContentView fest
		setContentView(frame);
		// These lookups work only after setContentView, because the buttons live in the inflated
		// menu that is now inside frame.
		hide = (ImageButton) findViewById(R.id.hide);
		show = (ImageButton) findViewById(R.id.show);
		previousStatusUp = (ImageButton) findViewById(R.id.previousStatusUp);
		nextStatusUp = (ImageButton) findViewById(R.id.nextStatusUp);
		previousStatusDown = (ImageButton) findViewById(R.id.previousStatusDown);
		nextStatusDown = (ImageButton) findViewById(R.id.nextStatusDown);
		finishedAnimation = (Button) findViewById(R.id.menu_finished_animation);
		recordAnimation = (Button) findViewById(R.id.menu_record_animation);
		stopRecordAnimation = (Button) findViewById(R.id.menu_stop_record_animation);
		startAnimation = (Button) findViewById(R.id.menu_start_animation);
		stopAnimation = (Button) findViewById(R.id.menu_stop_animation);
		menu = (LinearLayout) findViewById(R.id.menu_normal);
		draw = (LinearLayout) findViewById(R.id.menu_draw_menu);
		animation = (LinearLayout) findViewById(R.id.menu_animation_menu);
		endDeleteMode = (Button) findViewById(R.id.endDeleteMode);
		deleteText = (TextView) findViewById(R.id.deleteText);
	}

	/*
	 * Wechselt ins Animationsmenü.
	 */
	
	public void animation(View v){
		// Same result as the animation entry in showMenu, without a dialog to close.
		switchMenu(ANIMATION_MENU);
	}
	
	/*
	 * Wechselt ins Zeichenmenü, um Weg- oder Laufkurven auf dem Spielfeld zu zeichnen.
	 */
	
	public void draw(View v){
		switchMenu(DRAW_MENU);
	}
	
	
	/**
	 * Builds a two-button dialog; remembering is capped at five states in rememberFieldStatus, and
	 * deleting drops only the newest state. Both buttons close the dialog after acting.
	 */
	public void fieldStatus(View v){
		final Dialog dialog;
		Button rememberButton, deleteButton;
		dialog = new Dialog(this);
		dialog.setTitle(R.string.menu_field_status);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		rememberButton = new Button(this);
		rememberButton.setBackgroundResource(R.drawable.button_menu);
		rememberButton.setText(R.string.menu_field_status_remember);
		rememberButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				rememberFieldStatus();
				dialog.dismiss();
			}
		});
		ll.addView(rememberButton);
		deleteButton = new Button(this);
		deleteButton.setBackgroundResource(R.drawable.button_menu);
		deleteButton.setText(R.string.menu_field_status_delete);
		deleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				deleteLastFieldStatus();
				dialog.dismiss();
			}
		});
		ll.addView(deleteButton);
		dialog.setContentView(ll);
		dialog.show();
	}
	
	/**
	 * field.players takes true for teammates and false for opponents; this dialog closes after one
	 * choice, unlike the same buttons in showMenu.
	 */
	public void players(View v){
		final Dialog dialog;
		Button mitspielerButton, gegenspielerButton;
		
		dialog = new Dialog(this);
		dialog.setTitle(R.string.menu_players);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		mitspielerButton = new Button(FieldActivity.this);
		mitspielerButton.setBackgroundResource(R.drawable.button_menu);
		mitspielerButton.setText(R.string.field_teammates);
		mitspielerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				field.players(true);
				dialog.dismiss();
			}
		});
		ll.addView(mitspielerButton);
		gegenspielerButton = new Button(FieldActivity.this);
		gegenspielerButton.setBackgroundResource(R.drawable.button_menu);
		gegenspielerButton.setText(R.string.field_opponents);
		gegenspielerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				field.players(false);
				dialog.dismiss();
			}
		});
		ll.addView(gegenspielerButton);
		dialog.setContentView(ll);
		dialog.show();
	}
	
	/*
	 * Erstellt das Menü. Mit diesem ist es möglich, Spieler hinzuzufügen, Folgeranimationen zu starten
	 * und Zeichnungen zu anzufertigen.
	 */

	public void showMenu(View v) {
		// Built fresh on each call; the listeners capture this dialog so the draw, animation and
		// close buttons can dismiss it, while the two player buttons leave it open so several
		// players can be added in a row.
		final Dialog dialog = new Dialog(this);
		/*
		 * Erstellt einen Button für "Spieler hinzufügen" und fügt diesen anschließend in die Liste ein.
		 */
		OnClickListener mitspielerOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.players(true);
			}
		};

		/*
		 * Erstellt einen Button für "Gegner hinzufügen" und fügt diesen anschließend in die Liste ein.
		 */
		OnClickListener gegenspielerOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.players(false);
			}
		};

		/*
		 * Erstellt einen Button für "zeichnen" und fügt diesen anschließend in die Liste ein.
		 */
		OnClickListener zeichnenOnClick = new OnClickListener() {
			public void onClick(View v) {
				// switchMenu(DRAW_MENU) sets this flag as well.
				field.drawBoolean = true;
				switchMenu(DRAW_MENU);
				dialog.dismiss();
			}
		};

		/*
		 * Wird dieser Button angeklickt, wird das Animationsmenü geöffnet.
		 */
		OnClickListener animationOnClick = new OnClickListener() {
			public void onClick(View v) {
				switchMenu(ANIMATION_MENU);
				dialog.dismiss();
			}
		};

		/*
		 * Erstellt einen Button für "Namen anzeigen", mit dem die Namen der
		 * Spieler an- und abgeschaltet werden kann.
		 */
		OnCheckedChangeListener showNamesOnChecked = new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is flipped rather than set from isChecked; because the box is
				// initialised from the same flag below, the two stay in step as long as nothing
				// else changes the flag while the dialog is open.
				if (field.showNamesBoolean) {
					field.showNamesBoolean = false;
				} else {
					field.showNamesBoolean = true;
				}
			}
		};

		/*
		 * Erstellt einen Button für "Ball anzeigen", mit dem der Ball ab- und
		 * angeschaltet werden kann.
		 */
		OnCheckedChangeListener showBallOnChecked = new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Flips the ball flag the same way; the box below starts from that flag.
				if (field.showBallBoolean) {
					field.showBallBoolean = false;
				} else {
					field.showBallBoolean = true;
				}
			}
		};

		/*
		 * Der Button für "Schließen" leitet den Nutzer zurück ins vorherige Menü.
		 */
		OnClickListener closeOnClick = new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		Button mitspielerButton = new Button(this);
		mitspielerButton.setBackgroundResource(R.drawable.button_menu);
		mitspielerButton.setText(R.string.field_teammates);
		mitspielerButton.setOnClickListener(mitspielerOnClick);
		ll.addView(mitspielerButton);
		Button gegenspielerButton = new Button(this);
		gegenspielerButton.setBackgroundResource(R.drawable.button_menu);
		gegenspielerButton.setText(R.string.field_opponents);
		gegenspielerButton.setOnClickListener(gegenspielerOnClick);
		ll.addView(gegenspielerButton);
		Button zeichnenButton = new Button(this);
		zeichnenButton.setBackgroundResource(R.drawable.button_menu);
		zeichnenButton.setText(R.string.field_draw);
		zeichnenButton.setOnClickListener(zeichnenOnClick);
		ll.addView(zeichnenButton);
		Button animation = new Button(this);
		animation.setBackgroundResource(R.drawable.button_menu);
		animation.setText(R.string.menu_animation);
		animation.setOnClickListener(animationOnClick);
		ll.addView(animation);
		CheckBox showNames = new CheckBox(this);
		showNames.setText(R.string.field_show_names);
		// The start state mirrors the field, so the toggles above flip in the right direction.
		showNames.setChecked(this.field.showNamesBoolean);
		showNames.setOnCheckedChangeListener(showNamesOnChecked);
		showNames.setGravity(Gravity.CENTER);
		ll.addView(showNames);
		// With no sport (fieldIndex -1) the ball stays hidden and offers no toggle.
		if(this.fieldIndex != -1){
			CheckBox showBall = new CheckBox(this);
			showBall.setText(R.string.field_show_ball);
			showBall.setChecked(this.field.showBallBoolean);
			showBall.setOnCheckedChangeListener(showBallOnChecked);
			showBall.setGravity(Gravity.CENTER);
			ll.addView(showBall);
		}
		Button close = new Button(this);
		close.setBackgroundResource(R.drawable.button_menu);
		close.setText(R.string.utils_close);
		close.setOnClickListener(closeOnClick);
		ll.addView(close);
		sv.addView(ll);
		dialog.setContentView(sv);
		dialog.setTitle(R.string.field_menu);
		dialog.show();
	}
	
	/*
	 * Mit diesem Button kann das Zeichen- oder Animationsmenü beendet werden.
	 */
	
	public void done(View v){
		// Both drawing and recording are turned off, so neither mode stays active behind the
		// normal menu.
		field.drawBoolean = false;
		field.animationBoolean = false;
		switchMenu(NORMAL_MENU);
	}
	
	public void switchMenu(int which){
		// Cleared first so every state except DRAW_MENU leaves drawing off; switching to
		// ANIMATION_MENU while drawing stops drawing without a separate call.
		field.drawBoolean = false;
		if(which == DRAW_MENU){
			field.drawBoolean = true;
			menu.setVisibility(View.GONE);
			hide.setVisibility(View.GONE);
			previousStatusUp.setVisibility(View.GONE);
			nextStatusUp.setVisibility(View.GONE);
			draw.setVisibility(View.VISIBLE);
			animation.setVisibility(View.GONE);
		}
		else if(which == NORMAL_MENU){
			menu.setVisibility(View.VISIBLE);
			hide.setVisibility(View.VISIBLE);
			previousStatusUp.setVisibility(View.VISIBLE);
			nextStatusUp.setVisibility(View.VISIBLE);
			draw.setVisibility(View.GONE);
			animation.setVisibility(View.GONE);
		}
		else if(which == ANIMATION_MENU){
			menu.setVisibility(View.GONE);
			hide.setVisibility(View.GONE);
			previousStatusUp.setVisibility(View.GONE);
			nextStatusUp.setVisibility(View.GONE);
			draw.setVisibility(View.GONE);
			animation.setVisibility(View.VISIBLE);
			finishedAnimation.setVisibility(View.VISIBLE);
			// Playback needs recorded steps and the snapshot they start from; right after
			// recordAnimation with no moves the list has size 0 and Start stays hidden.
			if(field.animation == null || field.animation.size() == 0 || field.fieldBeforeAnimation == null)
				startAnimation.setVisibility(View.GONE);
			else
				startAnimation.setVisibility(View.VISIBLE);
			stopAnimation.setVisibility(View.GONE);
			recordAnimation.setVisibility(View.VISIBLE);
			stopRecordAnimation.setVisibility(View.GONE);
		}
		else if(which == RECORDING_ANIMATION){
			// The last two states change only buttons inside the animation bar and rely on
			// ANIMATION_MENU having already shown that bar and hidden the rest.
			finishedAnimation.setVisibility(View.GONE);
			startAnimation.setVisibility(View.GONE);
			stopAnimation.setVisibility(View.GONE);
			recordAnimation.setVisibility(View.GONE);
			stopRecordAnimation.setVisibility(View.VISIBLE);
		}
		else if(which == START_ANIMATION){
			finishedAnimation.setVisibility(View.GONE);
			startAnimation.setVisibility(View.GONE);
			stopAnimation.setVisibility(View.VISIBLE);
			recordAnimation.setVisibility(View.GONE);
			stopRecordAnimation.setVisibility(View.GONE);
		}
	}
	
	public void stopAnimation(View v){
		// The flag is cleared before cancel so the playback loop restores the live objects on its
		// next step; cancel(true) interrupts the sleep, and the caught InterruptedException lets
		// the loop reach that check, or its end, at once.
		animating = false;
		if(animationProgress != null)animationProgress.cancel(true);
		// A cancelled AsyncTask does not run onPostExecute, so the menu is switched here.
		switchMenu(ANIMATION_MENU);
	}
	
	public void stopRecordingAnimation(View v){
		// The recorded steps and snapshot stay on field, so the animation menu that follows offers
		// Start when any step was stored.
		field.animationBoolean = false;
		switchMenu(ANIMATION_MENU);
	}
	
	public void recordAnimation(View v){
		// The snapshot is taken before the list is replaced, so a new recording starts from the
		// current positions and the previous steps are dropped.
		field.saveFieldBeforeAnimation();
		field.animation = new ArrayList<AnimationMemory>();
		field.animationBoolean = true;
		switchMenu(RECORDING_ANIMATION);
	}
	
	public void startAnimation(View v){
		// The menu switches before the task starts, so the stop button is already shown while the
		// first step plays.
		switchMenu(START_ANIMATION);
		animating = true;
		animationProgress = new Animation();
		animationProgress.execute();
	}
	
	/**
	 * Animation swaps the live objects for a copy of the snapshot from fieldBeforeAnimation,
	 * replays the steps on that copy, then puts the live objects back.
	 */
	public class Animation extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... arg0) {
			if(field.animation != null){
				// References to the live objects are kept so they can be put back both when
				// playback ends and when it is stopped.
				Ball ball = field.ball;
				ArrayList<Player> spieler = field.spieler;
				ArrayList<Player> gegner = field.gegner;
				ArrayList<DrawObject> drawObjects = field.drawObjects;
				
				// The steps move a copy of the snapshot, so every playback starts from the
				// positions taken before recording.
				FieldStatus start = new FieldStatus(field.fieldBeforeAnimation.spieler, field.fieldBeforeAnimation.gegner,
						field.fieldBeforeAnimation.drawObjects, field.fieldBeforeAnimation.ball);
				field.ball = start.ball;
				field.spieler = start.spieler;
				field.gegner = start.gegner;
				field.drawObjects = start.drawObjects;
				
				// Each step waits 100 ms, so 30 recorded steps play in about three seconds.
				for (AnimationMemory m : field.animation) {
					// Checked at the start of each step: once stopAnimation clears the flag, the
					// live objects are restored and the task ends without playing the remaining
					// steps.
					if(animating == false){
						field.ball = ball;
						field.spieler = spieler;
						field.gegner = gegner;
						field.drawObjects = drawObjects;
						return null;
					}
					// objectType 0 moves the ball, 1 a teammate and any other value an opponent;
					// objectPositionInArray is the index in the matching list of the copy.
					if(m.objectType == 0){
						start.ball.setXY(m.x, m.y);
					}
					else if(m.objectType == 1){
						start.spieler.get(m.objectPositionInArray).setX(m.x);
						start.spieler.get(m.objectPositionInArray).setY(m.y);
					}
					else{
						start.gegner.get(m.objectPositionInArray).setX(m.x);
						start.gegner.get(m.objectPositionInArray).setY(m.y);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Reached when every step has played; the replayed copy is dropped and the board
				// shows the live objects again.
				field.ball = ball;
				field.spieler = spieler;
				field.gegner = gegner;
				field.drawObjects = drawObjects;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result){
			// Runs on the main thread after a full playback only, bringing back the Record and
			// Start buttons.
			switchMenu(ANIMATION_MENU);
		}
    }
	
	/*
	 * Zeigt einen Dialog mit verschiedenen Zeichnungsgrößen.
	 */
	
	public void showSizes(View v){
		// Offers three drawing sizes, 2, 5 and 8; the entry equal to field.size is shown in green,
		// and a click stores that size and closes the dialog. A size other than these three leaves
		// no entry marked.
		final Dialog d;
		d = new Dialog(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = Utils.getLinearLayout(sv, this, LinearLayout.VERTICAL, Gravity.CENTER);
		Button thin = new Button(this);
		thin.setBackgroundResource(R.drawable.button_menu);
		thin.setText(R.string.field_thin);
		if(field.size == 2){
			thin.setTextColor(Color.GREEN);
		}
		OnClickListener thinOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.size = 2;
				d.dismiss();
			}
		};
		thin.setOnClickListener(thinOnClick);
		ll.addView(thin);
		Button middle = new Button(this);
		middle.setBackgroundResource(R.drawable.button_menu);
		middle.setText(R.string.field_middle);
		if(field.size == 5){
			middle.setTextColor(Color.GREEN);
		}
		OnClickListener middleOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.size = 5;
				d.dismiss();
			}
		};
		middle.setOnClickListener(middleOnClick);
		ll.addView(middle);
		Button big = new Button(this);
		big.setBackgroundResource(R.drawable.button_menu);
		big.setText(R.string.field_fat);
		if(field.size == 8){
			big.setTextColor(Color.GREEN);
		}
		OnClickListener bigOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.size = 8;
				d.dismiss();
			}
		};
		big.setOnClickListener(bigOnClick);
		ll.addView(big);
		d.setContentView(sv);
		d.setTitle(R.string.field_choose_draw_size);
		d.show();
	}
	
	/*
	 * Zeigt einen Dialog mit verschiedenen Farben.
	 */
	
	public void showColors(View v){
		// Same pattern for the pen colour: the entry matching field.color is green, and a click
		// stores its Color constant.
		final Dialog d;
		d = new Dialog(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = Utils.getLinearLayout(sv, this, LinearLayout.VERTICAL, Gravity.CENTER);
		Button black = new Button(this);
		black.setBackgroundResource(R.drawable.button_menu);
		black.setText(R.string.field_black);
		if(field.color == Color.BLACK){
			black.setTextColor(Color.GREEN);
		}
		OnClickListener blackOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.color = Color.BLACK;
				d.dismiss();
			}
		};
		black.setOnClickListener(blackOnClick);
		ll.addView(black);
		Button blue = new Button(this);
		blue.setBackgroundResource(R.drawable.button_menu);
		blue.setText(R.string.field_blue);
		if(field.color == Color.BLUE){
			blue.setTextColor(Color.GREEN);
		}
		OnClickListener blueOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.color = Color.BLUE;
				d.dismiss();
			}
		};
		blue.setOnClickListener(blueOnClick);
		ll.addView(blue);
		Button red = new Button(this);
		red.setBackgroundResource(R.drawable.button_menu);
		red.setText(R.string.field_red);
		if(field.color == Color.RED){
			red.setTextColor(Color.GREEN);
		}
		OnClickListener redOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.color = Color.RED;
				d.dismiss();
			}
		};
		red.setOnClickListener(redOnClick);
		ll.addView(red);
		Button yellow = new Button(this);
		yellow.setBackgroundResource(R.drawable.button_menu);
		yellow.setText(R.string.field_yellow);
		if(field.color == Color.YELLOW){
			yellow.setTextColor(Color.GREEN);
		}
		OnClickListener yellowOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.color = Color.YELLOW;
				d.dismiss();
			}
		};
		yellow.setOnClickListener(yellowOnClick);
		ll.addView(yellow);
		Button green = new Button(this);
		green.setBackgroundResource(R.drawable.button_menu);
		green.setText(R.string.field_green);
		if(field.color == Color.GREEN){
			green.setTextColor(Color.GREEN);
		}
		OnClickListener greenOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.color = Color.GREEN;
				d.dismiss();
			}
		};
		green.setOnClickListener(greenOnClick);
		ll.addView(green);
		d.setContentView(sv);
		d.setTitle(R.string.field_choose_colour);
		d.show();
	}
	
	/*
	 * Wird dieser Button angeklickt, öfnet sich ein Dialog mit verschiedenen Zeichenwerkzeugen.
	 */
	
	public void showUtils(View v){
		// The tool buttons set field.drawMode to 0 for free hand, 1 for line, 2 for arrow and 3
		// for circle, going by each button's label; the current mode is shown in green.
		final Dialog d;
		d = new Dialog(this);
		ScrollView sv = new ScrollView(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		Button freeHand = new Button(this);
		freeHand.setBackgroundResource(R.drawable.button_menu);
		freeHand.setText(R.string.field_free_hand);
		if(field.drawMode == 0){
			freeHand.setTextColor(Color.GREEN);
		}
		OnClickListener freeHandOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.drawMode = 0;
				d.dismiss();
			}
		};
		freeHand.setOnClickListener(freeHandOnClick);
		ll.addView(freeHand);
		Button line = new Button(this);
		line.setBackgroundResource(R.drawable.button_menu);
		line.setText(R.string.field_line);
		if(field.drawMode == 1){
			line.setTextColor(Color.GREEN);
		}
		OnClickListener lineOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.drawMode = 1;
				d.dismiss();
			}
		};
		line.setOnClickListener(lineOnClick);
		ll.addView(line);
		Button arrow = new Button(this);
		arrow.setBackgroundResource(R.drawable.button_menu);
		arrow.setText(R.string.field_arrow);
		if(field.drawMode == 2){
			arrow.setTextColor(Color.GREEN);
		}
		OnClickListener arrowOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.drawMode = 2;
				d.dismiss();
			}
		};
		arrow.setOnClickListener(arrowOnClick);
		ll.addView(arrow);
		Button circle = new Button(this);
		circle.setBackgroundResource(R.drawable.button_menu);
		circle.setText(R.string.field_circle);
		if(field.drawMode == 3){
			circle.setTextColor(Color.GREEN);
		}
		OnClickListener circleOnClick = new OnClickListener() {
			public void onClick(View v) {
				field.drawMode = 3;
				d.dismiss();
			}
		};
		circle.setOnClickListener(circleOnClick);
		ll.addView(circle);
		sv.addView(ll);
		d.setContentView(sv);
		d.setTitle(R.string.field_choose_tool);
		d.show();
	}
	
	/**
	 * Enters delete mode: the draw bar gives way to the end button and a hint, deleting is enabled
	 * and drawing disabled, and changeTransparency(false) is applied to every drawn object.
	 * endDeleteMode undoes each step, and onBackPressed uses the end button's visibility to detect
	 * this mode.
	 */
	public void delete(View v){
		draw.setVisibility(View.GONE);
		endDeleteMode.setVisibility(View.VISIBLE);
		deleteText.setVisibility(View.VISIBLE);
		field.deleteBoolean = true;
		field.drawBoolean = false;
		for(int i=0;i<field.drawObjects.size(); i++){
			this.field.drawObjects.get(i).changeTransparency(false);
		}
	}
	
	/**
	 * Returns to the draw bar with drawing on, calling changeTransparency(true) on every object.
	 */
	public void endDeleteMode(View v){
		draw.setVisibility(View.VISIBLE);
		endDeleteMode.setVisibility(View.GONE);
		deleteText.setVisibility(View.GONE);
		field.deleteBoolean = false;
		field.drawBoolean = true;
		for(int i=0;i<field.drawObjects.size(); i++){
			this.field.drawObjects.get(i).changeTransparency(true);
		}
	}

	/*
	 * Zeigt den Dialog zum Speichern. Wurde keine Eingabe gemacht oder ein ungültiger
	 * Name eingegeben, erscheint eine Meldung.
	 */
	
	public void showSave(View v){
		// Only builds the dialog; the name is checked in save().
		OnClickListener saveOnClick;
		Button save, back;
		final Dialog d;
		final EditText name;
		TextView nameText;
		d = new Dialog(this);
		d.setTitle(R.string.field_save);
		nameText = new TextView(this);
		nameText.setText(R.string.field_save_name);
		name = new EditText(this);
		name.setFilters(nameFilter);
		saveOnClick = new OnClickListener() {
			public void onClick(View v) {
				// The dialog closes whether or not the name passes the checks in save().
				save(name.getText().toString());
				d.dismiss();
			}
		};
		save = new Button(this);
		save.setBackgroundResource(R.drawable.button_menu);
		save.setText(R.string.field_save_button);
		// When reached from the leave dialog (end true) the button shows the save-and-leave label.
		if(end)save.setText(R.string.field_save_button_end);
		save.setOnClickListener(saveOnClick);
		OnClickListener backOnClick = new OnClickListener() {
			public void onClick(View v) {
				// Backing out clears end, so the activity stays and onPause keeps flagging the
				// backup.
				end = false;
				d.dismiss();
			}
		};
		back = new Button(this);
		back.setBackgroundResource(R.drawable.button_menu);
		back.setText(R.string.utils_back);
		back.setOnClickListener(backOnClick);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(nameText);
		ll.addView(name);
		ll.addView(save);
		ll.addView(back);
		d.setContentView(ll);
		d.show();
	}
	
	public void save(String name){
		// The checks run in order: empty or longer than 20, then a semicolon, then the reserved
		// name; "A;B" passes the first check and is rejected by the second.
		if(name.equals("") || name.length() > 20){
			Utils.toast(this, getString(R.string.field_error_name_length), Toast.LENGTH_LONG);
		}
		else if(name.contains(";")){
			Utils.toast(this, getString(R.string.field_error_name_semicolon), Toast.LENGTH_LONG);
		}
		else if(name.equals("systemBackup")){
			Utils.toast(this, getString(R.string.field_error_name_systemBackup), Toast.LENGTH_LONG);
		}
		else{
			try {
				// The loading dialog is replaced by the saving one, which Save dismisses when its
				// work is done.
				this.progress = new MyProgressSave(this);
				this.progress.show();
				new Save(name).execute();
			} catch (Exception ex) {
				if(this.progress != null) this.progress.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.utils_error);
				builder.setMessage(R.string.field_save_error);
				builder.setNegativeButton(R.string.utils_close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog a = builder.create();
				a.show();
			}
		}
	}
	
	/**
	 * Writes the current board, then each remembered state, under the new game ID, off the main
	 * thread.
	 */
	public class Save extends AsyncTask<String, Integer, Integer> {

		String name;
		
		public Save(String name){
			this.name = name;
		}
		
        @Override
        protected Integer doInBackground(String... arg0) {
        	synchronized (arg0){
	        	DatabaseHandler dbh = new DatabaseHandler(getBaseContext());
	        	try{
		        	// insert returns the game ID; each state in fieldStatus is then stored against
		        	// it with the same sport.
		        	int game = dbh.insert(this.name, fieldIndex, field.ball, field.spieler, field.gegner, field.drawObjects);
		        	for(int i=0; i<field.fieldStatus.size(); i++){
		        		dbh.insertStatus(game, fieldIndex, field.fieldStatus.get(i).ball, field.fieldStatus.get(i).spieler, field.fieldStatus.get(i).gegner, field.fieldStatus.get(i).drawObjects);
		        	}
	        	}
	        	catch(Exception e){
	        		e.printStackTrace();
	        		// A failed save does not leave, so the board and its backup stay.
	        		end = false;
	        	}
	    		// Reached after success and after a caught failure, so the database is closed and
	    		// the dialog dismissed either way.
	    		dbh.close();
	    		progress.dismiss();
        	}
        	// The result is always 1; onPostExecute decides by end instead.
        	return 1;
        }

		@Override
		protected void onPostExecute(Integer result){
			// When the save was started from the leave dialog (end is true), the activity is
			// left once the data is written, on the main thread.
			if(end)back();
		}
    }
	
	/*
	 * Beim Pausieren wird ein Backup vermerkt. Wird die Activity beendet,
	 * werden die gesicherten Daten stattdessen gelöscht.
	 */
	
	@Override
	public void onPause() {
		// A recovery still filling the board is cancelled before pausing.
		if(recover != null)recover.cancel(true);
		// With the flag set, the next onCreate runs Recover; once the keys are deleted on leaving,
		// the next start builds a fresh board.
		if(!end){
			this.editor.putBoolean("backup", true);
			this.editor.commit();
		}
		else{
			delete();
		}
		// Stops a running playback at its next step.
		if(animating)animating = false;
		// The field's thread, when one exists, is told to stop running while paused.
		if(this.field.thread != null)this.field.thread.setRunning(false);
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		// A task may still be running with the dialog up; it is dismissed so the dialog does not
		// outlive the activity.
		if(progress.isShowing()){
			progress.dismiss();
		}
		if(recover != null)recover.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		// Back steps out of the innermost mode first; delete mode turns drawing off, so the first
		// branch does not catch it. Only on the normal menu does the leave dialog appear.
		if(this.field.drawBoolean){
			switchMenu(NORMAL_MENU);
		}
		else if(endDeleteMode.getVisibility() == View.VISIBLE){
			endDeleteMode(null);
		}
		else if(this.stopAnimation.getVisibility() == View.VISIBLE){
			this.stopAnimation(null);
			switchMenu(ANIMATION_MENU);
		}
		else if(this.stopRecordAnimation.getVisibility() == View.VISIBLE){
			this.stopRecordingAnimation(null);
			switchMenu(ANIMATION_MENU);
		}
		else if(this.animation.getVisibility() == View.VISIBLE){
			switchMenu(NORMAL_MENU);
		}
		else{
			OnClickListener backOnClick, saveOnClick, cancelOnClick;
			Button back, abort, save;
			final Dialog d;
			TextView text;
			d = new Dialog(this);
			d.setTitle(R.string.field_save_question);
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setGravity(Gravity.CENTER);
			text = new TextView(this);
			text.setText(R.string.field_leaving);
			// Leaving without saving goes through back(), which sets end so onPause deletes the
			// backup keys.
			backOnClick = new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
					back();
				}
			};
			back = new Button(this);
			back.setBackgroundResource(R.drawable.button_menu);
			back.setText(R.string.field_leaving_without_save);
			back.setOnClickListener(backOnClick);
			saveOnClick = new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
					// end is set before the save dialog opens so Save leaves after writing; that
					// dialog's back button resets it.
					end = true;
					showSave(v);
				}
			};
			save = new Button(this);
			save.setBackgroundResource(R.drawable.button_menu);
			save.setText(R.string.field_leaving_with_save);
			save.setOnClickListener(saveOnClick);
			cancelOnClick = new OnClickListener() {
				public void onClick(View v) {
					d.dismiss();
				}
			};
			abort = new Button(this);
			abort.setBackgroundResource(R.drawable.button_menu);
			abort.setText(R.string.utils_abort);
			abort.setOnClickListener(cancelOnClick);
			ll.addView(text);
			ll.addView(back);
			ll.addView(save);
			ll.addView(abort);
			d.setContentView(ll);
			d.show();
		}
	}
	
	/**
	 * Stops the field's thread, marks leaving so onPause clears the backup, then lets
	 * Activity.onBackPressed finish the screen.
	 */
	public void back(){
		this.field.thread.setRunning(false);
		this.end = true;
		super.onBackPressed();
	}

	/*
	 * Der Button "verstecken" macht das Menü unsichtbar. Das Spielfeld erhält die volle Bildschirmgröße.
	 * Der vorige Knopf wird sichtbar gemacht.
	 */

	public void hide(View h) {
		// Besides the menu, the Up arrows are hidden and the Down arrows shown, so states can
		// still be browsed with the menu away.
		menu.setVisibility(View.GONE);
		hide.setVisibility(View.GONE);
		show.setVisibility(View.VISIBLE);
		previousStatusUp.setVisibility(View.GONE);
		nextStatusUp.setVisibility(View.GONE);
		previousStatusDown.setVisibility(View.VISIBLE);
		nextStatusDown.setVisibility(View.VISIBLE);
	}

	/*
	 * Der Button "anzeigen" wird unsichtbar gemacht und das Menü wieder eingeblendet.
	 */

	public void show(View h) {
		// Exact reverse of hide.
		menu.setVisibility(View.VISIBLE);
		hide.setVisibility(View.VISIBLE);
		show.setVisibility(View.GONE);
		previousStatusUp.setVisibility(View.VISIBLE);
		nextStatusUp.setVisibility(View.VISIBLE);
		previousStatusDown.setVisibility(View.GONE);
		nextStatusDown.setVisibility(View.GONE);
	}

	/*
	 * Es wird ein Ordner erstellt, in dem die Bilder gespeichert werden sollen.
	 * Jetzt wird ein Screenshot gespeichert. Der Name wird aus der gegebenen Prefix
	 * und dem Zusatz, welcher in einer Schleifenvariable enthalten ist, gespeichert.
	 * Existiert der Screenshot bereits, wird der Zusatz erhöht, bis ein Name, welcher
	 * noch nicht benutzt wird, gefunden wird.
	 */

	/*
	 * Speichert einen Screenshot und gibt die Bilddatei zurück.
	 */
	
	public File screenshot(){
		// i supplies the numeric suffix when the plain name is taken.
		int i = 0;
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/";
		File dir = new File(path);
		if (!dir.exists()){
			dir.mkdirs();
		}
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/" + screenshotName + ".jpeg";
		File file = new File(path);
		// Names are tried as prefix.jpeg, then prefix0.jpeg, prefix1.jpeg and so on; if
		// prefix.jpeg and prefix0.jpeg exist, the loop stops at prefix1.jpeg with i at 2.
		while (file.exists()){
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/" + this.screenshotName + i + ".jpeg";
			file = new File(path);
			i++;
		}
		// The board is rendered into an off-screen bitmap of the field's size rather than captured
		// from the screen, so the menu layout is not in the picture.
		Bitmap bitmap = Bitmap.createBitmap(this.field.width, this.field.height, Bitmap.Config.ARGB_8888);
		File imageFile = new File(file, "");
		Canvas canvas = new Canvas(bitmap);
		this.field.render(canvas);
		try {
			OutputStream fout = new FileOutputStream(imageFile);
			// JPEG at quality 100; on success the phone vibrates for one second and a toast
			// confirms, otherwise an error toast is shown.
			if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)){
				Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				long milliseconds = 1000;
				v.vibrate(milliseconds);
				Toast toast = Toast.makeText(this, getString(R.string.field_screenshot_success), Toast.LENGTH_SHORT);
				toast.show();
			}
			else{
				Toast toast = Toast.makeText(this, getString(R.string.field_screenshot_error), Toast.LENGTH_SHORT);
				toast.show();
			}
			fout.flush();
			fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e){
			e.printStackTrace();
		}
		// The file is returned even when writing failed; email() attaches it either way.
		return imageFile;
	}
	
	public void email(){
		// The field's thread is stopped before the screenshot is rendered.
		this.field.thread.setRunning(false);
		File screenshot = this.screenshot();
		Intent i = new Intent(Intent.ACTION_SEND);  
        i.setType("application/image");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT   , "");
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+screenshot.getAbsolutePath()));
        try {
            // Request code 0 is what onActivityResult uses to finish this screen after sharing
            // returns with data.
            startActivityForResult(Intent.createChooser(i, getString(R.string.utils_send_email)), 0);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(R.string.utils_send_email_error), Toast.LENGTH_SHORT).show();
        } 
	}

	public void screenshotMenu(View v){
		screenshot();
	}

	public void emailMenu(View v){
		email();
	}

	/*
	 * Entfernt die letzte Zeichnung.
	 */

	public void undo(View v) {
		// With an empty list nothing is removed; with three objects, index 2 goes.
		int size = this.field.drawObjects.size();
		if(size > 0){
			this.field.drawObjects.remove(size-1);
			// The backup keys go first, found by the ID at the same index; drawObjectsIDs is then
			// trimmed so it stays the same length as drawObjects.
			this.field.backupDelete(size-1);
			this.field.drawObjectsIDs.remove(size-1);
		}
	}

	public void rememberFieldStatus(){
		// At most five states are kept; with five already stored only the maximum message appears.
		if(this.field.fieldStatus.size() < 5){
			this.field.addFieldStatus();
			Utils.toast(this, getString(R.string.field_add_status_success), Toast.LENGTH_LONG);
		}
		else
			Utils.toast(this, getString(R.string.field_add_status_maximum), Toast.LENGTH_LONG);
	}
	
	public void deleteLastFieldStatus(){
		Map<String, ?> keys;
		if(this.field.fieldStatus.size() > 0){
			// compare is the number of the newest state's backup keys as text, as states are
			// numbered from 1 up to lastFieldStatusID.
			String compare = "" + prefs.getInt("lastFieldStatusID", 0);
			keys = prefs.getAll();

		    for(Map.Entry<String, ?> entry : keys.entrySet()){
		    	String key = entry.getKey();
		    	String[] splitted = key.split("-");
		    	// Four-part keys carry the state number third: with compare "2", "spieler-3-2-x"
		    	// splits into spieler, 3, 2, x and is removed, while "spieler-3-x" is kept. Ball
		    	// keys have no object index, so they are matched by the "ball-2" text instead.
		    	if(splitted.length == 4){
		    		if(splitted[2].equals(compare)){
		    			this.editor.remove(key);
				    }
		    	}
		    	else if(key.contains("ball-"+compare)){
		    		this.editor.remove(key);
			    }
		    }
			// After the keys, the list drops its last state and both counters are set to the new
			// size, so lastFieldStatusID again equals the number of states.
			this.field.fieldStatus.remove(this.field.fieldStatus.size()-1);
			this.field.fieldStatusNumber = this.field.fieldStatus.size();
			this.editor.putInt("lastFieldStatusID", this.field.fieldStatusNumber);
			// One commit applies every removal and the new counter together.
			this.editor.commit();
			Utils.toast(this, getString(R.string.field_delete_status_success), Toast.LENGTH_SHORT);
		}
	}
	
	public void previousStatus(View v){
		this.field.previousFieldStatus();
	}
	
	public void nextStatus(View v){
		this.field.nextFieldStatus();
	}
	
	/**
	 * Removes every key that Utils.containsKeysToDelete accepts and commits once; used for a fresh
	 * board and when leaving.
	 */
	public void delete(){
		Map<String, ?> keys;
		keys = this.prefs.getAll();
		for(Map.Entry<String, ?> entry : keys.entrySet()){
			String key = entry.getKey();
	    	if(Utils.containsKeysToDelete(key)){
	    		this.editor.remove(key);}}
	    this.editor.commit();
	}
	
	public class Load extends AsyncTask<String, Integer, Integer> {

		String game;
		
		public Load(String game){
			this.game = game;
		}
		
        @Override
        protected Integer doInBackground(String... arg0) {
        	synchronized (lock){
        		DatabaseHandler dbh = new DatabaseHandler(getBaseContext());
        		// Each entry is the ID of a stored state, as text.
        		String[] statusse = dbh.getStatusse(this.game);
        		// At most 5 stored states are loaded, the same limit rememberFieldStatus enforces.
        		// Each state is put on the field and remembered there, which also writes its backup
        		// keys numbered from 1.
        		for(int i=0; i<statusse.length && i < 5; i++){
        			int[] ballXYForStatus = dbh.getBall(Integer.parseInt(statusse[i]), 1);
					// Stored coordinates get the same half-bitmap shift that Recover applies.
					field.ball.setXY(   ballXYForStatus[0] + field.ball.getBitmap().getWidth()/2,
							            ballXYForStatus[1] + field.ball.getBitmap().getHeight()/2);
	        		// The lists are overwritten per state only so addFieldStatus can remember
	        		// them; the game's own objects replace them after the loop. Players get
	        		// field.width/50 as an argument, 20 for a width of 1000.
	        		field.spieler = dbh.getPlayers(Integer.parseInt(statusse[i]), field.width/50, true, 1);
	        		field.gegner = dbh.getPlayers(Integer.parseInt(statusse[i]), field.width/50, false, 1);
	        		field.drawObjects = dbh.getDrawObjects(Integer.parseInt(statusse[i]), 1);
	        		field.addFieldStatus();
	        	}
        		// The states are read with 1 as the last argument and the game's own rows with 0.
        		field.spieler = dbh.getPlayers(Integer.parseInt(this.game), field.width/50, true, 0);
				// Each loaded player gets its backup keys, and the ID they are stored under goes
				// into spielerIDs at the player's index.
				for(int i=0; i<field.spieler.size(); i++)field.spielerIDs.add(field.backupInsert(field.spieler.get(i), true));
        		field.gegner = dbh.getPlayers(Integer.parseInt(this.game), field.width/50, false, 0);
				for(int i=0; i<field.gegner.size(); i++)field.gegnerIDs.add(field.backupInsert(field.gegner.get(i), false));
        		field.drawObjects = dbh.getDrawObjects(Integer.parseInt(this.game), 0);
				for(int i=0; i<field.drawObjects.size(); i++)field.drawObjectsIDs.add(field.backupInsert(field.drawObjects.get(i)));
        		int[] ballXY = dbh.getBall(Integer.parseInt(this.game), 0);
				field.ball.setXY(   ballXY[0] + field.ball.getBitmap().getWidth()/2,
						            ballXY[1] + field.ball.getBitmap().getHeight()/2);
				// The ball's backup keys are written too, without an ID list, since there is only
				// one ball.
				field.backupInsert(field.ball);
        		dbh.close();
        		// Load has no onPostExecute, so the dialog is closed here from the background
        		// thread.
        		progress.dismiss();
        	}
        	return 1;
        }
    }
	
	public class Recover extends AsyncTask<String, Integer, Integer> {
        @Override
        protected Integer doInBackground(String... arg0) {
        	int i;
        	// IDs 0 up to spieler-lastID minus one are tried, and one whose x key is missing is
        	// skipped; with lastID 4 and keys for 0, 2 and 3 this gives three players and
        	// spielerIDs 0, 2, 3, keeping list index and backup ID paired.
        	for (i=0; i<prefs.getInt("spieler-lastID", 0); i++){
	        	int x = prefs.getInt("spieler-"+i+"-x", -1);
	        	if(x != -1){
		        	int y = prefs.getInt("spieler-"+i+"-y", -1);
		        	String bitmapPath = prefs.getString("spieler-"+i+"-bitmap", "");
		        	field.spieler.add(new Player(x, y, field.getScreenWidth() / 50, field.showNamesBoolean, Color.BLUE, bitmapPath));
		        	field.spielerIDs.add(i);
	        	}
        	}
        	field.lastSpielerID = prefs.getInt("spieler-lastID", 0);
        	// Opponents follow the same ID scheme with their own counter.
        	for (i=0; i<prefs.getInt("gegner-lastID", 0); i++){
	        	int x = prefs.getInt("gegner-"+i+"-x", -1);
	        	if(x != -1){
		        	int y = prefs.getInt("gegner-"+i+"-y", -1);
		        	String bitmapPath = prefs.getString("gegner-"+i+"-bitmap", "");
		        	field.gegner.add(new Player(x, y, field.getScreenWidth() / 50, field.showNamesBoolean, Color.RED, bitmapPath));
		        	field.gegnerIDs.add(i);
	        	}
        	}
        	field.lastGegnerID = prefs.getInt("gegner-lastID", 0);
        	int ballx = prefs.getInt("ball-x", field.ball.x);
        	int bally = prefs.getInt("ball-y", field.ball.y);
        	// The stored ball position is shifted by half the bitmap size before setXY; with a
        	// 40x40 ball stored at (100, 200), setXY receives (120, 220). A ball that never moved
        	// has no key and keeps the top-left corner that the new board gave it.
        	field.ball.setXY(ballx + field.ball.getBitmap().getWidth()/2,
        					bally + field.ball.getBitmap().getHeight()/2);
        	for (i=0; i<prefs.getInt("drawObject-lastID", 0); i++){
	        	int size = prefs.getInt("drawObject-"+i+"-size", -1);
	        	// A size of -1 marks a missing ID, the same gap rule as for players.
	        	if(size != -1){
		        	int color = prefs.getInt("drawObject-"+i+"-color", Color.BLACK);
		        	int type = prefs.getInt("drawObject-"+i+"-type", 0);
		        	DrawObject drawObject;
		        	drawObject = Utils.getRightDrawObject(type, size, color);
					drawObject.xyFromDatabase(prefs.getString("drawObject-"+i+"-x", "0"), prefs.getString("drawObject-"+i+"-y", "0"));
		        	field.drawObjects.add(drawObject);
		        	field.drawObjectsIDs.add(i);
	        	}
        	}
        	field.lastDrawObjectID = prefs.getInt("drawObject-lastID", 0);
        	// Remembered states are numbered 1 to lastFieldStatusID; inside each one, objects are
        	// read from index 0 until the first missing key, so a state's lists have no gaps.
        	for (int k=1; k<=prefs.getInt("lastFieldStatusID", 0); k++){
        		ArrayList<Player> spieler = new ArrayList<Player>();
        		for (i=0; prefs.contains("spieler-"+i+"-"+k+"-x"); i++){
        			int x = prefs.getInt("spieler-"+i+"-"+k+"-x", -1);
        			int y = prefs.getInt("spieler-"+i+"-"+k+"-y", -1);
        			String bitmapPath = prefs.getString("spieler-"+i+"-"+k+"-bitmap", "");
        			spieler.add(new Player(x, y, field.getScreenWidth()/50, field.showNamesBoolean, Color.BLUE, bitmapPath));
        		}
        		ArrayList<Player> gegner = new ArrayList<Player>();
        		for (i=0; prefs.contains("gegner-"+i+"-"+k+"-x"); i++){
        			int x = prefs.getInt("gegner-"+i+"-"+k+"-x", -1);
        			int y = prefs.getInt("gegner-"+i+"-"+k+"-y", -1);
        			String bitmapPath = prefs.getString("gegner-"+i+"-"+k+"-bitmap", "");
        			gegner.add(new Player(x, y, field.getScreenWidth()/50, field.showNamesBoolean, Color.RED, bitmapPath));
        		}
        		// These ball defaults use field.getWidth()/getHeight(), whereas the main ball
        		// above falls back to its own place.
        		int x = prefs.getInt("ball-"+k+"-x", field.getWidth() / 2);
        		int y = prefs.getInt("ball-"+k+"-y", field.getHeight() / 2);
        		Ball ball = new Ball(field.ball.getBitmap(), x + field.ball.getBitmap().getWidth()/2, y + field.ball.getBitmap().getHeight()/2);
        		ArrayList<DrawObject> drawObjects = new ArrayList<DrawObject>();
        		for (i=0; prefs.contains("drawObject-"+i+"-"+k+"-x"); i++){
        			int size = prefs.getInt("drawObject-"+i+"-"+k+"-size", 0);
        			int color = prefs.getInt("drawObject-"+i+"-"+k+"-color", Color.BLACK);
        			int type = prefs.getInt("drawObject-"+i+"-"+k+"-type", 0);
        			DrawObject drawObject;
        			drawObject = Utils.getRightDrawObject(type, size, color);
        			drawObject.xyFromDatabase(prefs.getString("drawObject-"+i+"-"+k+"-x", "0"), prefs.getString("drawObject-"+i+"-"+k+"-y", "0"));
        			drawObjects.add(drawObject);
        		}
        		// fieldStatusNumber is raised once per rebuilt state.
        		field.fieldStatus.add(new FieldStatus(spieler, gegner, drawObjects, ball));
        		field.fieldStatusNumber++;
        	}
        	Integer success = 0;
        	// A stored snapshot ball x decides whether an animation was backed up; without it only
        	// the dialog is closed and the result stays 0.
        	ballx = prefs.getInt(Utils.ANIMATION_BEFORE_BALL_X, -1);
        	if(ballx == -1){
        		progress.dismiss();
        	}
        	else{
        		bally = prefs.getInt(Utils.ANIMATION_BEFORE_BALL_Y, -1);
        		ArrayList<Player> spieler = new ArrayList<Player>();
        		ArrayList<Player> gegner = new ArrayList<Player>();
        		ArrayList<DrawObject> drawObjects = new ArrayList<DrawObject>();
        		i = 0;
    			// Snapshot players are read from index 0 until the first x of -1.
    			int x = prefs.getInt(Utils.ANIMATION_BEFORE_SPIELER+i+"-x", -1);
    			int y = prefs.getInt(Utils.ANIMATION_BEFORE_SPIELER+i+"-y", -1);
    			while (x != -1){
    				String bitmapPath = prefs.getString(Utils.ANIMATION_BEFORE_SPIELER+i+"-bitmap", "");
        			spieler.add(new Player(x, y, field.getScreenWidth()/50, field.showNamesBoolean, Color.BLUE, bitmapPath));
        			i++;
        			x = prefs.getInt(Utils.ANIMATION_BEFORE_SPIELER+i+"-x", -1);
        			y = prefs.getInt(Utils.ANIMATION_BEFORE_SPIELER+i+"-y", -1);
    			}
        		i = 0;
    			x = prefs.getInt(Utils.ANIMATION_BEFORE_GEGNER+i+"-x", -1);
    			y = prefs.getInt(Utils.ANIMATION_BEFORE_GEGNER+i+"-y", -1);
    			while (x != -1){
    				String bitmapPath = prefs.getString(Utils.ANIMATION_BEFORE_GEGNER+i+"-bitmap", "");
        			gegner.add(new Player(x, y, field.getScreenWidth()/50, field.showNamesBoolean, Color.RED, bitmapPath));
        			i++;
        			x = prefs.getInt(Utils.ANIMATION_BEFORE_GEGNER+i+"-x", -1);
        			y = prefs.getInt(Utils.ANIMATION_BEFORE_GEGNER+i+"-y", -1);
    			}
        		i = 0;
    			// Snapshot draw objects end at the first size of -1; type and colour are read
    			// alongside.
    			int size = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-size", -1);
    			int type = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-type", -1);
    			int color = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-color", -1);
    			while (size != -1){
    				DrawObject drawObject;
    				drawObject = Utils.getRightDrawObject(type, size, color);
    				drawObject.xyFromDatabase(prefs.getString(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-x", "0"), prefs.getString(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-y", "0"));
    				drawObjects.add(drawObject);
    				i++;
    				size = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-size", -1);
    				type = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-type", -1);
    				color = prefs.getInt(Utils.ANIMATION_BEFORE_DRAWOBJECT+i+"-color", -1);
    			}
    			// The snapshot ball gets the same half-bitmap shift as the other balls.
    			field.fieldBeforeAnimation = new FieldStatus(spieler, gegner, drawObjects, new Ball(field.ball.getBitmap(), ballx + field.ball.getBitmap().getWidth()/2, bally + field.ball.getBitmap().getHeight()/2));
    			i = 0;
    			// Steps are read from animation-0 onward until an objectType of -1, rebuilding the
    			// list that Animation replays.
    			int objectType = prefs.getInt("animation-0-objectType", -1);
    			int objectPositionInArray = prefs.getInt("animation-0-objectPositionInArray", -1);
    			x = prefs.getInt("animation-0-x", -1);
    			y = prefs.getInt("animation-0-y", -1);
    			field.animation = new ArrayList<AnimationMemory>();
    			while (objectType != -1){
    				AnimationMemory a = new AnimationMemory(objectType, objectPositionInArray, x, y);
    				field.animation.add(a);
    				i++;
    				objectType = prefs.getInt("animation-"+i+"-objectType", -1);
    				objectPositionInArray = prefs.getInt("animation-"+i+"-objectPositionInArray", -1);
    				x = prefs.getInt("animation-"+i+"-x", -1);
    				y = prefs.getInt("animation-"+i+"-y", -1);
    			}
    			progress.dismiss();
    			success = 1;
        	}
        	// Nothing reads this result, as Recover has no onPostExecute.
        	return success;
        }
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) { 
         super.onActivityResult(requestCode, resultCode, intent);
         // A result without an intent does nothing for either request code.
         if(intent != null){
	         if(requestCode == 0){
	        	 // Request code 0 comes from email(): the screen closes once sharing returns with
	        	 // data.
	        	 this.finish();
	         }
	         else if(requestCode == Utils.PICTURE_FROM_GALLERY){
	 			try {
	 				// The picked image's file path is read from the MediaStore DATA column of the
	 				// returned URI.
	 				Uri selectedImageUri = intent.getData();
		 			String[] projection = { MediaStore.Images.Media.DATA };
		 			Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
		 			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		 			cursor.moveToFirst();
		 			// own and position come from preferences: own picks teammates over opponents,
		 			// and position is the index in that list, 0 if missing.
		 			if(this.prefs.getBoolean("own", false)){
		 				if(this.field.spieler.get(this.prefs.getInt("position", 0)).setBitmap(cursor.getString(column_index))){
		 					Utils.vibrateAndToast(this, getString(R.string.field_add_picture_success), Toast.LENGTH_SHORT);
		 				}
		 				else{
		 					Utils.toast(this, getString(R.string.field_add_picture_fail), Toast.LENGTH_SHORT);
		 				}
		 			}
		 			else{
		 				if(this.field.gegner.get(this.prefs.getInt("position", 0)).setBitmap(cursor.getString(column_index))){
		 					Utils.vibrateAndToast(this, getString(R.string.field_add_picture_success), Toast.LENGTH_SHORT);
		 				}
		 				else{
		 					Utils.toast(this, getString(R.string.field_add_picture_fail), Toast.LENGTH_SHORT);
		 				}
		 			}
	 			} catch (Exception e) {
					// If the image path cannot be read, the bitmap from the "data" extra is used
					// instead; no extras or a null bitmap end with a failure message.
					Bitmap bitmap = intent.getExtras() == null ? null : (Bitmap) intent.getExtras().get("data");
					if(bitmap == null){
						Utils.toast(this, getString(R.string.field_add_picture_fail), Toast.LENGTH_SHORT);
						return;
					}
					if(this.prefs.getBoolean("own", false)){
		 				if(this.field.spieler.get(this.prefs.getInt("position", 0)).setBitmap(bitmap)){
		 					Utils.vibrateAndToast(this, getString(R.string.field_add_picture_success), Toast.LENGTH_SHORT);
		 				}
		 				else{
		 					Utils.toast(this, getString(R.string.field_add_picture_fail), Toast.LENGTH_SHORT);
		 				}
		 			}
		 			else{
		 				if(this.field.gegner.get(this.prefs.getInt("position", 0)).setBitmap(bitmap)){
		 					Utils.vibrateAndToast(this, getString(R.string.field_add_picture_success), Toast.LENGTH_SHORT);
		 				}
		 				else{
		 					Utils.toast(this, getString(R.string.field_add_picture_fail), Toast.LENGTH_SHORT);
		 				}
		 			}
				}
	 			// Both keys are removed after the picture is handled, so a later pick does not
	 			// inherit them.
	 			this.editor.remove("own");
	 			this.editor.remove("position");
	 			this.editor.commit();
	         }
         }
    }
}

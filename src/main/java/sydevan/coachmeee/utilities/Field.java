/*
 * A SurfaceView-based tactics board: a MainThread loop repaints a field bitmap with drawings, a
 * ball and two teams of players, while touch events move those objects or sketch new shapes. Every
 * insert, move or delete is mirrored at once into SharedPreferences through the backup methods,
 * keyed by stable backup ids that the parallel ID lists map from list positions. Snapshots of the
 * whole board can be appended with addFieldStatus and stepped through with nextFieldStatus and
 * previousFieldStatus, while moves made in animation mode are recorded and persisted one by one.
 * The players dialog edits names, pictures and team size, rebuilding itself after each change.
 */
package sydevan.coachmeee.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import sydevan.coachmeee.FieldActivity;
import sydevan.coachmeee.R;

import java.util.ArrayList;
import java.util.Map;

public class Field extends MainGamePanel
{
	/**
	 * Values for drawMode; onTouchEvent treats any value other than the first three as a circle.
	 */
	public final static int FREEHAND = 0;
	public final static int LINE = 1;
	public final static int ARROW = 2;
	public final static int CIRCLE = 3;

	/**
	 * Stroke sizes passed as the size argument when a new DrawObject is created.
	 */
	public final static int THIN = 2;
	public final static int MIDDLE = 5;
	public final static int BIG = 8;

	/**
	 * Counter persisted under "id"; each constructed board bumps the stored value by one.
	 */
	public int id;

	public Ball ball;
	public Bitmap field;
	public Paint blackColor;
	public MainThread thread;

	public int fieldDrawHeight;

	// the height of the screen
	public int height;
	// the width of the screen
	public int width;

	// maximum number of spieler/gegner
	public int max;

	/**
	 * One EditText per row of the most recently built players dialog, in the same order as the
	 * list that dialog showed.
	 */
	public ArrayList<EditText> changedNames;

	// the own players and the opponents
	public ArrayList<Player> spieler;
	public ArrayList<Player> gegner;

	// the backup ids of each player or drawObject, by its position in the list
	public ArrayList<Integer> spielerIDs;
	/**
	 * Parallel to spieler and gegner: the entry at index i is the backup id of the object at index
	 * i, so list removals must remove both at the same index.
	 */
	public ArrayList<Integer> gegnerIDs;
	public ArrayList<DrawObject> drawObjects;
	/**
	 * Parallel to drawObjects in the same way.
	 */
	public ArrayList<Integer> drawObjectsIDs;

	// int to store the last id for each ArrayList for Backup
	public int lastSpielerID;
	public int lastGegnerID;
	public int lastDrawObjectID;

	// boolean to show or not show the names in each player/gegner
	public boolean showNamesBoolean;

	// boolean to show or not show the ball in the field
	public boolean showBallBoolean;

	// boolean to know if menu is open
	public boolean menu;

	// boolean to know if it only lets drawObjects be drawn
	public boolean drawBoolean;
	// int to store which type of DrawObject it should draw
	public int drawMode;
	// size of the next DrawObject to draw
	public int size;
	// color of the next DrawObject to draw
	public int color;

	// boolean to know if the user wants to delete a DrawObject
	public boolean deleteBoolean;

	// boolean to know if it is in animation mode
	public boolean animationBoolean;

	// set when something was moved since the last field status was shown
	public boolean changedAfterLastStatus;

	/**
	 * Snapshots of the board in the order they were added.
	 */
	public ArrayList<FieldStatus> fieldStatus;

	/**
	 * Index of the shown snapshot, except right after addFieldStatus, where it equals the list
	 * size, one past the last index.
	 */
	public int fieldStatusNumber;

	public SharedPreferences prefs;
	/**
	 * Shared editor used by all backup methods; each of them commits its own changes.
	 */
	SharedPreferences.Editor e;
	public FieldActivity fieldActivity;

	String lock = "lock";

	/**
	 * Recorded moves in animation mode; it is not created here and must be set before
	 * animationBoolean is turned on.
	 */
	public ArrayList<AnimationMemory> animation;

	public FieldStatus fieldBeforeAnimation;

	InputFilter nameFilter[];

	/**
	 * The stored "id" is read, incremented and committed before anything else, and the "backup"
	 * flag is reset to false at the same time.
	 */
	public Field(FieldActivity activity, Bitmap field, Bitmap ball, int max)
	{
		super(activity);

		fieldActivity = activity;

		prefs = activity.getSharedPreferences(Utils.PREFS, Context.MODE_PRIVATE);
		id = prefs.getInt("id", 0);
		id++;
		e = prefs.edit();
		e.putInt("id", id);
		e.putBoolean("backup", false);
		e.commit();

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// make gamePanel focusable so it can handle events
		setFocusable(true);

		// getting height and width of screen
		height = getScreenHeight();
		width = getScreenWidth();

		// The ball image becomes a square of width/25 pixels, for example 40 by 40 on a
		// 1000-pixel-wide screen, starting at the centre of the screen.
		this.ball = new Ball(Bitmap.createScaledBitmap(ball, width * 1 / 25, width * 1 / 25, false), width / 2,
				height / 2);

		// Half of the screen height.
		fieldDrawHeight = this.getScreenHeight() * 5 / 10;

		// The field image is stretched to exactly fill the screen, so its aspect ratio is not
		// kept.
		this.field = Bitmap.createScaledBitmap(field, width, height, false);

		showNamesBoolean = true;
		showBallBoolean = true;

		blackColor = new Paint();
		blackColor.setColor(Color.BLACK);

		this.max = max;

		drawMode = FREEHAND;

		size = THIN;

		// default color is black
		color = Color.BLACK;

		changedNames = new ArrayList<EditText>();

		// all the arraylists
		spieler = new ArrayList<Player>();
		gegner = new ArrayList<Player>();

		spielerIDs = new ArrayList<Integer>();
		gegnerIDs = new ArrayList<Integer>();

		drawObjects = new ArrayList<DrawObject>();
		drawObjectsIDs = new ArrayList<Integer>();

		fieldStatus = new ArrayList<FieldStatus>();

		nameFilter = new InputFilter[1];
		// Player names are limited to 20 characters in the dialog's text fields.
		nameFilter[0] = new InputFilter.LengthFilter(20);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		thread = new MainThread(getHolder(), this);

		// start the gameLoop so the field gets updated
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// this is to close everything if the app is in background and than
		// closed

		// tries to close the thread; the loop is told to stop first, or join would wait forever
		thread.setRunning(false);
		boolean retry = true;
		while (retry)
		{
			try
			{
				thread.join();
				retry = false;
			}
			catch (InterruptedException e)
			{

				// try again shutting down the thread
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// getting the position where the screen got touched
		final int posX = (int) event.getX();
		final int posY = (int) event.getY();

		DrawObject nextDrawObject;

		// On press the order decides what the touch does: drawing first, then deleting a drawing,
		// then own players, opponents and finally the ball.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (drawBoolean)
			{
				// drawBoolean is true if Draw in menu = checked is true

				if (drawMode == FREEHAND)
				{
					// A new shape starts at the touch point with the current size and color; its
					// later points arrive through actionMove.
					nextDrawObject = new FreeHand(posX, posY, size, color);
				}

				else if (drawMode == LINE)
				{
					nextDrawObject = new Line(posX, posY, size, color);
				}

				else if (drawMode == ARROW)
				{
					nextDrawObject = new Arrow(posX, posY, size, color);
				}

				else
				{
					nextDrawObject = new Circle(posX, posY, size, color);
				}

				drawObjects.add(nextDrawObject);
				// The backup id returned for the new shape is stored at the same index as the
				// shape itself.
				drawObjectsIDs.add(backupInsert(nextDrawObject));
				return true;
			}

			// Only the first shape, in list order, that reports a hit at the touch point is
			// removed; if none is hit, the touch goes on to the player checks.
			if (deleteBoolean)
			{
				for (int i = 0; i < drawObjects.size(); i++)
				{
					if (drawObjects.get(i).delete(posX, posY))
					{
						drawObjects.remove(i);
						// backupDelete looks up the id through drawObjectsIDs, so it has to run
						// before that id is removed from the list.
						backupDelete(i);
						drawObjectsIDs.remove(i);

						return true;
					}
				}
			}

			// checks if it should move a Player
			for (int i = 0; i < spieler.size(); i++)
			{
				// touched presumably marks the hit player so that isTouched finds it on the next
				// move events; the first player that reports a hit stops the search.
				if (spieler.get(i).touched(posX, posY))
				{
					return true;
				}
			}

			for (int i = 0; i < gegner.size(); i++)
			{
				if (gegner.get(i).touched(posX, posY))
				{
					return true;
				}
			}

			if (showBallBoolean)
			{
				ball.touched(posX, posY);

				return true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Any drag marks the board as changed, so the next snapshot step first restores the
			// current snapshot.
			changedAfterLastStatus = true;
			if (!drawBoolean)
			{
				// if the Draw in the menu is false

				for (int i = 0; i < spieler.size(); i++)
				{
					Player player = spieler.get(i);

					if (player.isTouched())
					{
						// it can only move a object iff objectTouched is true

						player.setX(posX);
						player.setY(posY);

						// Each drag step writes the new coordinates to preferences under the
						// player's backup id.
						backupUpdate(player, true, i);

						if (animationBoolean)
						{
							// object type 1: spieler
							animation.add(new AnimationMemory(1, i, posX, posY));

							backupLastAnimation();
						}
						return true;
					}
				}

				for (int i = 0; i < gegner.size(); i++)
				{
					Player player = gegner.get(i);

					if (player.isTouched())
					{
						// it can only move a object iff objectTouched is true

						player.setX(posX);
						player.setY(posY);

						backupUpdate(player, false, i);

						if (animationBoolean)
						{
							// object type 2: gegner
							animation.add(new AnimationMemory(2, i, posX, posY));

							backupLastAnimation();
						}

						return true;
					}
				}

				if (ball.isTouched())
				{
					ball.setXY(posX, posY);

					backupUpdate();

					if (animationBoolean)
					{
						// object type 0: ball
						animation.add(new AnimationMemory(0, -1, posX, posY));

						backupLastAnimation();
					}
					return true;
				}
			}
			else
			{
				// the Draw in the menu is true

				drawObjects.get(drawObjects.size() - 1).actionMove(posX, posY);

			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Pending edits from the drag are committed when the finger lifts.
			e.commit();

			if (drawBoolean)
			{
				int last=drawObjects.size() - 1;

				DrawObject drawObject = drawObjects.get(last);

				drawObject.actionMove(posX, posY);

				// The finished shape is written again in full, because its points were only stored
				// at creation time.
				backupUpdate(drawObject, last);
			}
		}

		return true;
	}

	@Override
	public void render(Canvas canvas)
	{
		// Layering: background, then drawings, then ball, then opponents, then own players, so own
		// players cover opponents; each team is drawn from its last index down to its first,
		// leaving index 0 on top of its team.
		try
		{
			canvas.drawBitmap(field, 0, 0, null);

			for (int i = 0; i < drawObjects.size(); i++)
			{
				drawObjects.get(i).render(canvas);
			}
			if (showBallBoolean)
			{
				ball.render(canvas);
			}

			if (showNamesBoolean)
			{
				for (int i = gegner.size() - 1; i >= 0; i--)
				{
					gegner.get(i).render(canvas);
				}
				for (int i = spieler.size() - 1; i >= 0; i--)
				{
					spieler.get(i).render(canvas);
				}
			}
			else
			{
				for (int i = gegner.size() - 1; i >= 0; i--)
				{
					gegner.get(i).renderWithoutNames(canvas);
				}
				for (int i = spieler.size() - 1; i >= 0; i--)
				{
					spieler.get(i).renderWithoutNames(canvas);
				}
			}

		}
		catch (Exception e)
		{
			// Any exception inside the frame is printed and swallowed instead of being passed up
			// to the render caller.
			e.printStackTrace();
		}
	}

	/**
	 * Builds a dialog for one team, chosen by own: an add button, then one row per player with a
	 * name field, a delete button and a picture button, then a back button.
	 */
	public void players(final boolean own)
	{
		final Dialog d = new Dialog(getContext());

		ScrollView sv = new ScrollView(getContext());

		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		if (own)
		{
			d.setTitle(R.string.field_players_menu);
		}
		else
		{
			d.setTitle(R.string.field_opponents_menu);
		}

		Button add = new Button(getContext());
		add.setBackgroundResource(R.drawable.button_menu);
		add.setText(R.string.utils_add);

		View.OnClickListener addOnClick = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (own)
				{
					if (spieler.size() >= max)
					{
						Utils.vibrateAndToast((Activity) getContext(),
								((Activity) getContext()).getString(R.string.field_maximum_players_error),
								Toast.LENGTH_SHORT);
						return;
					}
					else
					{
						// New players start at the screen centre with width/50 as their size
						// argument, blue for own players and red for opponents, and with an empty
						// name.
						Player player = new Player(width / 2, height / 2, width / 50, showNamesBoolean, Color.BLUE, "");

						spieler.add(player);
						spielerIDs.add(backupInsert(player, own));
					}
				}
				else
				{
					if (gegner.size() >= max)
					{
						Utils.vibrateAndToast((Activity) getContext(),
								((Activity) getContext()).getString(R.string.field_maximum_opponents_error),
								Toast.LENGTH_SHORT);
						return;
					}
					else
					{
						Player player = new Player(width / 2, height / 2, width / 50, showNamesBoolean, Color.RED, "");

						gegner.add(player);
						gegnerIDs.add(backupInsert(player, own));
					}
				}
				// A fresh dialog is built before the old one is dismissed, so the list reflects
				// the added player.
				players(own);
				d.dismiss();
			}
		};

		add.setOnClickListener(addOnClick);

		ll.addView(add);

		TableLayout table = new TableLayout(getContext());
		// The name column gives way, so the buttons of each row stay inside the dialog.
		table.setColumnShrinkable(0, true);

		// Replaced on every build so its indices match the rows of this dialog only.
		changedNames = new ArrayList<EditText>();

		final ArrayList<Player> namedList;

		if (own)
		{
			namedList = spieler;
		}
		else
		{
			namedList = gegner;
		}

		for (int i = 0; i < namedList.size(); i++)
		{
			// Each row captures its index; every change that shifts indices rebuilds the dialog so
			// the captured values stay current.
			final int position = i;
			final TableRow row = new TableRow(getContext());
			row.setBaselineAligned(false);

			final EditText name = new EditText(getContext());
			name.setFilters(nameFilter);

			if (namedList.get(i).name.equals(""))
			{
				name.setHint(R.string.field_type_in_names_here);
			}
			else
			{
				name.setText(namedList.get(i).name);
			}

			name.setImeOptions(EditorInfo.IME_ACTION_DONE);
			name.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s)
				{
					// Every keystroke writes the name straight into the player, without waiting
					// for changeNames.
					namedList.get(position).setName(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int st, int count, int after)
				{
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

			});

			changedNames.add(name);

			final Button delete = new Button(getContext());
			delete.setBackgroundResource(R.drawable.button_menu);
			delete.setText(R.string.utils_delete);

			View.OnClickListener deleteOnClick = new View.OnClickListener()
			{
				public void onClick(View v)
				{
					d.dismiss();
					// Row removal and reopening happen after dismissal, so the new dialog shows
					// the shifted indices.
					deletePlayer(position, own, row);
					players(own);
				}
			};

			delete.setOnClickListener(deleteOnClick);

			final Button addPicture = new Button(getContext());
			addPicture.setBackgroundResource(R.drawable.button_menu);

			// The picture button toggles: with a picture it clears both the bitmap and its path,
			// without one it opens the gallery chooser.
			if (namedList.get(i).bitmap != null)
			{
				addPicture.setText(R.string.field_remove_picture);

				addPicture.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						namedList.get(position).bitmap = null;
						namedList.get(position).bitmapPath = null;
						d.dismiss();
						players(own);
					}
				});
			}
			else
			{
				addPicture.setText(R.string.field_add_picture);
				addPicture.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						pictureFromGallery(own, position);
						d.dismiss();
					}
				});
			}

			row.addView(name);
			row.addView(delete);
			row.addView(addPicture);

			table.addView(row);
		}

		ll.addView(table);

		Button back = new Button(getContext());
		back.setBackgroundResource(R.drawable.button_menu);
		back.setText(R.string.utils_back);

		View.OnClickListener backOnClick = new View.OnClickListener()
		{
			public void onClick(View v)
			{
				d.dismiss();
			}
		};

		back.setOnClickListener(backOnClick);

		ll.addView(back);

		sv.addView(ll);

		d.setContentView(sv);
		d.show();
	}

	/**
	 * The list entry and its id are removed at the same index; backupDelete runs between them
	 * because it reads the id from the ID list, and it removes only the x and y keys of that id.
	 */
	public void deletePlayer(final int indexToDelete, final boolean own, View row)
	{
		row.setVisibility(View.GONE);
		if (own)
		{
			spieler.remove(indexToDelete);

			backupDelete(own, indexToDelete);

			spielerIDs.remove(indexToDelete);
		}
		else
		{
			gegner.remove(indexToDelete);

			backupDelete(own, indexToDelete);

			gegnerIDs.remove(indexToDelete);
		}
	}

	/**
	 * Copies the texts of changedNames into the chosen team by index, so changedNames must come
	 * from a dialog built for that same team and be no longer than its list.
	 */
	public void changeNames(boolean own)
	{
		if (own)
		{
			for (int i = 0; i < changedNames.size(); i++)
			{
				spieler.get(i).setName(changedNames.get(i).getText().toString());
			}
		}
		else
		{
			for (int i = 0; i < changedNames.size(); i++)
			{
				gegner.get(i).setName(changedNames.get(i).getText().toString());
			}
		}
	}

	/**
	 * Appends a snapshot and persists it with a number one greater than its index, for example the
	 * first snapshot uses keys like "spieler-0-1-x" and sets lastFieldStatusID to 1.
	 */
	public void addFieldStatus()
	{
		fieldStatus.add(new FieldStatus(spieler, gegner, drawObjects, ball));

		// Setting the number to the size points one past the last snapshot, so a following
		// previousFieldStatus shows the newest snapshot and a following nextFieldStatus returns
		// false.
		fieldStatusNumber = fieldStatus.size();

		for (int i = 0; i < spieler.size(); i++)
		{
			Player player = spieler.get(i);

			e.putInt("spieler-" + i + "-" + fieldStatusNumber + "-x", player.x);
			e.putInt("spieler-" + i + "-" + fieldStatusNumber + "-y", player.y);

			e.putString("spieler-" + i + "-" + fieldStatusNumber + "-bitmap", player.bitmapPath);
		}

		for (int i = 0; i < gegner.size(); i++)
		{
			Player player = gegner.get(i);

			e.putInt("gegner-" + i + "-" + fieldStatusNumber + "-x", player.x);
			e.putInt("gegner-" + i + "-" + fieldStatusNumber + "-y", player.y);

			e.putString("gegner-" + i + "-" + fieldStatusNumber + "-bitmap", player.bitmapPath);

		}

		e.putInt("ball-" + fieldStatusNumber + "-x", ball.x);
		e.putInt("ball-" + fieldStatusNumber + "-y", ball.y);

		for (int i = 0; i < drawObjects.size(); i++)
		{
			DrawObject drawObject = drawObjects.get(i);

			e.putString("drawObject-" + i + "-" + fieldStatusNumber + "-x", drawObject.xForDatabase());
			e.putString("drawObject-" + i + "-" + fieldStatusNumber + "-y", drawObject.yForDatabase());

			e.putInt("drawObject-" + i + "-" + fieldStatusNumber + "-color", drawObject.color);
			e.putInt("drawObject-" + i + "-" + fieldStatusNumber + "-type", drawObject.type);
			e.putInt("drawObject-" + i + "-" + fieldStatusNumber + "-size", drawObject.size);
		}

		e.putInt("lastFieldStatusID", fieldStatusNumber);

		e.commit();
	}

	public void saveFieldBeforeAnimation()
	{
		// Any stored key containing "animation-before" is removed first, so entries left from an
		// earlier snapshot under such keys do not linger beside the new ones.
		Map<String, ?> keys = prefs.getAll();

		for (Map.Entry<String, ?> entry : keys.entrySet())
		{
			String key = entry.getKey();

			if (key.contains("animation-before"))
			{
				e.remove(key);
			}
		}

		e.commit();

		// Keeps the pre-animation board in memory as well as in preferences.
		fieldBeforeAnimation = new FieldStatus(spieler, gegner, drawObjects, ball);

		for (int i = 0; i < spieler.size(); i++)
		{
			Player player = spieler.get(i);

			e.putInt(Utils.ANIMATION_BEFORE_SPIELER + i + "-x", player.x);
			e.putInt(Utils.ANIMATION_BEFORE_SPIELER + i + "-y", player.y);

			e.putString(Utils.ANIMATION_BEFORE_SPIELER + i + "-bitmap", player.bitmapPath);
		}

		for (int i = 0; i < gegner.size(); i++)
		{
			Player player = gegner.get(i);

			e.putInt(Utils.ANIMATION_BEFORE_GEGNER + i + "-x", player.x);
			e.putInt(Utils.ANIMATION_BEFORE_GEGNER + i + "-y", player.y);

			e.putString(Utils.ANIMATION_BEFORE_GEGNER + i + "-bitmap", player.bitmapPath);

		}

		e.putInt(Utils.ANIMATION_BEFORE_BALL_X, ball.x);
		e.putInt(Utils.ANIMATION_BEFORE_BALL_Y, ball.y);

		for (int i = 0; i < drawObjects.size(); i++)
		{
			DrawObject drawObject = drawObjects.get(i);

			e.putString(Utils.ANIMATION_BEFORE_DRAWOBJECT + i + "-x", drawObject.xForDatabase());
			e.putString(Utils.ANIMATION_BEFORE_DRAWOBJECT + i + "-y", drawObject.yForDatabase());

			e.putInt(Utils.ANIMATION_BEFORE_DRAWOBJECT + i + "-color", drawObject.color);
			e.putInt(Utils.ANIMATION_BEFORE_DRAWOBJECT + i + "-type", drawObject.type);
			e.putInt(Utils.ANIMATION_BEFORE_DRAWOBJECT + i + "-size", drawObject.size);
		}

		e.commit();
	}

	/**
	 * With three snapshots and the index at 1, a call with no changes moves to index 2 and applies
	 * it; a further call returns false and leaves the board as it is.
	 */
	public boolean nextFieldStatus()
	{
		if (fieldStatus.size() == 0)
		{
			Utils.toast((Activity) getContext(), getContext().getString(R.string.field_status_empty),
					Toast.LENGTH_SHORT);
			return false;
		}
		// After a drag, the first step only restores the current snapshot, discarding the moves,
		// provided the index is a valid one.
		if (changedAfterLastStatus)
		{
			changedAfterLastStatus = false;

			if (fieldStatusNumber < fieldStatus.size())
			{
				fieldStatus.get(fieldStatusNumber).updateToField(this);

				return true;
			}
		}

		if (fieldStatusNumber + 1 < fieldStatus.size())
		{
			fieldStatusNumber = fieldStatusNumber + 1;

			fieldStatus.get(fieldStatusNumber).updateToField(this);
			return true;
		}
		return false;
	}

	public boolean previousFieldStatus()
	{
		if (fieldStatus.size() == 0)
		{
			Utils.toast((Activity) getContext(), getContext().getString(R.string.field_status_empty),
					Toast.LENGTH_LONG);
			return false;
		}
		if (changedAfterLastStatus)
		{
			changedAfterLastStatus = false;

			if (fieldStatusNumber < fieldStatus.size())
			{
				fieldStatus.get(fieldStatusNumber).updateToField(this);

				return true;
			}
		}

		// At index 0 the first snapshot is reapplied instead of stepping below zero; with the
		// index at the list size, for example 3 after addFieldStatus, the step goes to 2, the
		// newest snapshot.
		if (fieldStatusNumber == 0)
		{
			fieldStatus.get(fieldStatusNumber).updateToField(this);
			return true;
		}
		else
		{
			fieldStatusNumber = fieldStatusNumber - 1;

			fieldStatus.get(fieldStatusNumber).updateToField(this);
			return true;
		}

	}

	public void pictureFromGallery(boolean own, int position)
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		// Local preferences and editor shadow the fields here. The target player's index and team
		// are committed before the chooser starts, because startActivityForResult returns at once
		// and the picked image only reaches the activity later through its result callback.
		SharedPreferences prefs = fieldActivity.getSharedPreferences(Utils.PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("position", position);
		e.putBoolean("own", own);
		e.commit();

		fieldActivity.startActivityForResult(Intent.createChooser(intent, ""), Utils.PICTURE_FROM_GALLERY);
	}

	/**
	 * Stores the player under the next free backup id for its team, persists the incremented
	 * counter and returns the id used; the first player of a team gets 0 and leaves the counter at
	 * 1. Within this class the counters only grow, so ids are not reused after deletions.
	 */
	public int backupInsert(Player player, boolean own)
	{
		if (own)
		{
			e.putInt("spieler-" + lastSpielerID + "-x", player.x);
			e.putInt("spieler-" + lastSpielerID + "-y", player.y);

			e.putString("spieler-" + lastSpielerID + "-bitmap", player.bitmapPath);

			lastSpielerID++;

			e.putInt("spieler-lastID", lastSpielerID);

			e.commit();

			return lastSpielerID - 1;
		}
		else
		{
			e.putInt("gegner-" + lastGegnerID + "-x", player.x);
			e.putInt("gegner-" + lastGegnerID + "-y", player.y);

			e.putString("gegner-" + lastGegnerID + "-bitmap", player.bitmapPath);

			lastGegnerID++;

			e.putInt("gegner-lastID", lastGegnerID);

			e.commit();

			return lastGegnerID - 1;
		}
	}

	/**
	 * Maps the list position to the backup id before writing; for example, after the player with
	 * id 0 is deleted, the player now at index 0 still writes to "spieler-1-x".
	 */
	public void backupUpdate(Player player, boolean own, int position)
	{
		if (own)
		{
			e.putInt("spieler-" + String.valueOf(spielerIDs.get(position)) + "-x", player.x);
			e.putInt("spieler-" + String.valueOf(spielerIDs.get(position)) + "-y", player.y);
			e.putString("spieler-" + String.valueOf(spielerIDs.get(position)) + "-bitmap", player.bitmapPath);

		}
		else
		{
			e.putInt("gegner-" + String.valueOf(gegnerIDs.get(position)) + "-x", player.x);
			e.putInt("gegner-" + String.valueOf(gegnerIDs.get(position)) + "-y", player.y);
			e.putString("gegner-" + String.valueOf(gegnerIDs.get(position)) + "-bitmap", player.bitmapPath);

		}
		e.commit();
	}

	/**
	 * Must be called while the id is still in the ID list at that position.
	 */
	public void backupDelete(boolean own, int position)
	{
		if (own)
		{
			e.remove("spieler-" + String.valueOf(spielerIDs.get(position)) + "-x");
			e.remove("spieler-" + String.valueOf(spielerIDs.get(position)) + "-y");
		}
		else
		{
			e.remove("gegner-" + String.valueOf(gegnerIDs.get(position)) + "-x");
			e.remove("gegner-" + String.valueOf(gegnerIDs.get(position)) + "-y");
		}
		e.commit();
	}

	public void backupInsert(Ball ball)
	{
		e.putInt("ball-x", ball.x);
		e.putInt("ball-y", ball.y);
		e.commit();
	}

	/**
	 * Writes the current ball field under the same keys that backupInsert(Ball) uses.
	 */
	public void backupUpdate()
	{
		e.putInt("ball-x", ball.x);
		e.putInt("ball-y", ball.y);
		e.commit();
	}

	/**
	 * Same id scheme as for players: coordinates are stored as the strings from xForDatabase and
	 * yForDatabase next to color, type and size, and the id used is returned.
	 */
	public int backupInsert(DrawObject drawObject)
	{
		e.putString("drawObject-" + lastDrawObjectID + "-x", drawObject.xForDatabase());
		e.putString("drawObject-" + lastDrawObjectID + "-y", drawObject.yForDatabase());

		e.putInt("drawObject-" + lastDrawObjectID + "-color", drawObject.color);
		e.putInt("drawObject-" + lastDrawObjectID + "-type", drawObject.type);
		e.putInt("drawObject-" + lastDrawObjectID + "-size", drawObject.size);

		lastDrawObjectID++;

		e.putInt("drawObject-lastID", lastDrawObjectID);

		e.commit();

		return lastDrawObjectID - 1;
	}

	/**
	 * Rewrites all five keys of the shape's backup id, since its point list may have grown since
	 * it was inserted.
	 */
	public void backupUpdate(DrawObject drawObject, int position)
	{
		e.putString("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-x", drawObject.xForDatabase());
		e.putString("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-y", drawObject.yForDatabase());

		e.putInt("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-color", drawObject.color);
		e.putInt("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-type", drawObject.type);
		e.putInt("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-size", drawObject.size);

		e.commit();
	}
	
	/**
	 * Persists only the newest recorded move, keyed by its index in the animation list, so the
	 * stored moves keep their recording order as animation-0, animation-1 and so on.
	 */
	public void backupLastAnimation()
	{
		int pos=animation.size() - 1;
		
		e.putInt("animation-" + pos + "-objectType", animation.get(pos).objectType);
		
		e.putInt("animation-" + pos + "-objectPositionInArray", animation.get(pos).objectPositionInArray);
		
		e.putInt("animation-" + pos + "-x", animation.get(pos).x);
		e.putInt("animation-" + pos + "-y", animation.get(pos).y);
		
		e.commit();
	}

	/**
	 * Removes all five keys of the shape at that list position; it must run before the id is
	 * removed from drawObjectsIDs.
	 */
	public void backupDelete(int position)
	{
		e.remove("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-x");
		e.remove("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-y");

		e.remove("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-color");
		e.remove("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-type");
		e.remove("drawObject-" + String.valueOf(drawObjectsIDs.get(position)) + "-size");

		e.commit();
	}
}

/*
 * Stores a coaching board in SQLite: saved games with their own and opposing players, ball and
 * drawings, snapshots of such a board called statuses, and player and team profiles. insert writes
 * a savedGames row and then the board pieces with status 0, keyed by the new game id. insertStatus
 * writes a statusse row and then the pieces with status 1, keyed by that status id. getBall,
 * getPlayers and getDrawObjects read a board back by the same game and status pair, and deleteGame
 * removes a game together with all its statuses. Most methods open the writable database and close
 * it before returning; getBall and getDrawObjects leave it open.
 */
package sydevan.coachmeee.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/************************************************************************************
* DatabaseHandler bietet alle Methoden, die benötigt werden, um mit der Datenbank
* zusammen zu arbeiten. Also Erstellung, Zugriff, Löschung und Veränderung von
* Daten.
*************************************************************************************/

public class DatabaseHandler extends SQLiteOpenHelper{
	
	// Datenbank Version
	private static final int DATABASE_VERSION = 16;
	
	// Name der Datenbank
	private static final String DATABASE_NAME = "coachMeSQL";
	
	/* Daten "savedGames":
	 * 		-> id, name, field, date
	 * */
	protected static final String SAVEDGAMES = "savedGames";	
	
	// Allgemeine Konstanten (für alle Tabellen gleich)
	private static final String ID = "id";
	/**
	 * Column shared by savedGames, spieler, gegner, profilSpieler and profilTeam.
	 */
	private static final String NAME = "name";	
	
	/* Daten "spieler":
	 * 		-> id, game, name, x, y
	 * */
	protected static final String SPIELER = "spieler";
	
	/* Daten "gegner":
	 * 		-> id, game, name, x, y
	 * */
	protected static final String GEGNER = "gegner";

	/* Daten "savedGames":
	 * 		-> id, name, field, date
	 * */
	private static final String FIELD = "field";
	private static final String DATE = "date";
	
	/* Daten "ball":
	 * 		-> id, game, x, y
	 * */
	protected static final String BALL = "ball";
	/**
	 * Integer coordinates in spieler, gegner and ball, but text columns of up to 2000 characters
	 * in drawobjects, where they hold the strings from DrawObject.xForDatabase and yForDatabase.
	 */
	protected static final String X = "x";
	protected static final String Y = "y";
	
	/* Daten "drawobjects":
	 * 		-> id, game, typ, size, color, x, y
	 * */
	protected static final String DRAWOBJECTS = "drawobjects";
	/**
	 * Shape code that getDrawObjects turns back into an object: 0 FreeHand, 1 Line, 2 Arrow, and
	 * any other value Circle.
	 */
	protected static final String TYP = "typ";
	protected static final String SIZE = "size";
	protected static final String COLOR = "color";
	
	// Spalte "game" (Verweis auf das Spiel bzw. den Status)
	protected static final String GAME = "game";
		
	/* Daten "profilSpieler":
	 * 		-> id, name, birthday, staerken, schwaechen, besonderheiten, team, sport
	 * */
	protected static final String PROFILSPIELER = "profilSpieler";
	protected static final String BIRTHDAY = "birthday";
	protected static final String STAERKEN = "staerken";
	protected static final String SCHWAECHEN = "schwaechen";
	protected static final String BESONDERHEITEN = "besonderheiten";
	protected static final String TEAM = "team";
	
	protected static final int BACKUP = -100;
	
	/* Daten "statusse":
	 * 		-> id, game
	 * */
	protected static final String STATUS = "status";
	/**
	 * Each row registers one status: its game column holds the savedGames id that the status
	 * belongs to, and its own id is what the status-1 rows store in their game column.
	 */
	protected static final String STATUSSE = "statusse";
	
	/* Daten "profilTeam":
	 * 		-> id, name, staerken, schwaechen, besonderheiten, sport
	 * */
	protected static final String PROFILTEAM = "profilTeam";
	
	// Bildpfad der Spieler (spieler, gegner)
	protected static final String BITMAP = "bitmap";
	
	// Sportart (profilSpieler, profilTeam)
	protected static final String SPORT = "sport";
	
	public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// IF NOT EXISTS lets onUpgrade call this method again on an existing database without
		// failing on tables that are already there. The status and bitmap columns are not in these
		// CREATE statements; they come only from the ALTER TABLE steps at the end.
		String CREATE_GAMES_TABLE = "CREATE TABLE IF NOT EXISTS " + SAVEDGAMES + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																			+ NAME + " VARCHAR(100),"
																			+ FIELD + " INTEGER,"
																			+ DATE + " DATE)";
		db.execSQL(CREATE_GAMES_TABLE);
		
		String CREATE_SPIELER_TABLE = "CREATE TABLE IF NOT EXISTS " + SPIELER + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																			+ GAME + " INTEGER,"
																			+ NAME + " VARCHAR(100),"
																			+ X + " INTEGER,"
																			+ Y + " INTEGER)";
		db.execSQL(CREATE_SPIELER_TABLE);
		
		String CREATE_GEGNER_TABLE = "CREATE TABLE IF NOT EXISTS " + GEGNER + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																			+ GAME + " INTEGER,"
																			+ NAME + " VARCHAR(100),"
																			+ X + " INTEGER,"
																			+ Y + " INTEGER)";
		db.execSQL(CREATE_GEGNER_TABLE);
		
		String CREATE_BALL_TABLE = "CREATE TABLE IF NOT EXISTS " + BALL + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																			+ GAME + " INTEGER,"
																			+ X + " INTEGER,"
																			+ Y + " INTEGER)";
		db.execSQL(CREATE_BALL_TABLE);
		
		String CREATE_DRAWOBJECTS_TABLE = "CREATE TABLE IF NOT EXISTS " + DRAWOBJECTS + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																			+ GAME + " INTEGER,"
																			+ TYP + " INTEGER,"
																			+ SIZE + " INTEGER,"
																			+ COLOR + " INTEGER,"
																			+ X + " VARCHAR(2000),"
																			+ Y + " VARCHAR(2000))";
		db.execSQL(CREATE_DRAWOBJECTS_TABLE);
		
		String CREATE_PROFILSPIELER_TABLE = "CREATE TABLE IF NOT EXISTS " + PROFILSPIELER + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																							+ NAME + " VARCHAR(30),"
																							+ BIRTHDAY + " VARCHAR(100),"
																							+ STAERKEN + " VARCHAR(2000),"
																							+ SCHWAECHEN + " VARCHAR(2000),"
			 																				+ BESONDERHEITEN + " VARCHAR(2000),"
			 																				+ TEAM + " INTEGER,"
			 																				+ SPORT + " INTEGER NOT NULL)";
		db.execSQL(CREATE_PROFILSPIELER_TABLE);
		
		String CREATE_PROFILTEAM_TABLE = "CREATE TABLE IF NOT EXISTS " + PROFILTEAM + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																							+ NAME + " VARCHAR(30),"
																							+ STAERKEN + " VARCHAR(2000),"
																							+ SCHWAECHEN + " VARCHAR(2000),"
			 																				+ BESONDERHEITEN + " VARCHAR(2000),"
			 																				+ SPORT + " INTEGER NOT NULL)";
		db.execSQL(CREATE_PROFILTEAM_TABLE);
		
		String CREATE_SAVESTATUS_TABLE = "CREATE TABLE IF NOT EXISTS " + STATUSSE + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
																							+ GAME + " INTEGER)";
		db.execSQL(CREATE_SAVESTATUS_TABLE);
		
		// The four ALTER statements share one try block, so the first one that fails, for example
		// because spieler already has a status column, also skips the ones after it. On a fresh
		// database all four succeed and each table gains the column.
		try{
			String s = "ALTER TABLE " + SPIELER
					+ " ADD " + STATUS + " INTEGER";
			db.execSQL(s);
			
			s = "ALTER TABLE " + GEGNER
					+ " ADD " + STATUS + " INTEGER";
			db.execSQL(s);
			
			s = "ALTER TABLE " + DRAWOBJECTS
					+ " ADD " + STATUS + " INTEGER";
			db.execSQL(s);
			
			s = "ALTER TABLE " + BALL
					+ " ADD " + STATUS + " INTEGER";
			db.execSQL(s);
		}
		catch(Exception e){
			Log.d("Test", "Statusspalte ist bereits vorhanden.");
		}
		
		// The bitmap columns are added the same way; when onUpgrade reruns this method they
		// already exist, and the duplicate column is skipped.
		try{
			String s = "ALTER TABLE " + SPIELER
					+ " ADD " + BITMAP + " VARCHAR(200)";
			db.execSQL(s);
			
			s = "ALTER TABLE " + GEGNER
					+ " ADD " + BITMAP + " VARCHAR(200)";
			db.execSQL(s);
		}
		catch(Exception e){
			Log.d("Test", "Bitmapspalte ist bereits vorhanden.");
		}
		}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// No table is dropped, so saved data survives a version change; rerunning onCreate only
		// adds tables and columns that are still missing.
		onCreate(db);
	}
	
	/**
	 * Returns the ball position as {x, y} from the first matching row, read from query positions 2
	 * and 3. With no row both values stay 0, so a missing ball reads as the point (0, 0).
	 */
	public int[] getBall(int game, int status)
	{
		SQLiteDatabase db = this.getWritableDatabase();
    	
        Cursor cursor = db.query(BALL, new String[] { ID, GAME, X, Y }, GAME + "=" + game + " AND " + STATUS + "=" + status, 
                null, null, null, null);
        cursor.moveToFirst();
        
        int[] xy = new int[2];
        
        if(cursor.getCount() != 0)
        {
        	xy[0] = cursor.getInt(2);
        	xy[1] = cursor.getInt(3);
        }
        cursor.close();
         
        return xy;
	}
	
	/**
	 * When own is true the spieler table is read and each player is coloured blue; otherwise the
	 * gegner table is read and red is used. radius is not stored and is passed to every Player
	 * built. The list keeps the cursor's row order and is empty when nothing matches.
	 */
	public ArrayList<Player> getPlayers(int game, int radius, boolean own, int status){
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		
		if(own){
			// Hole Info aus der Datenbank
	        cursor = db.query(SPIELER, new String[] { ID, GAME, NAME, X, Y, BITMAP }, GAME + "=" + game + " AND " + STATUS + "=" + status, 
	                null, null, null, null);
		}
		else{
			// Hole Info aus der Datenbank
	        cursor = db.query(GEGNER, new String[] { ID, GAME, NAME, X, Y, BITMAP }, GAME + "=" + game + " AND " + STATUS + "=" + status, 
	                null, null, null, null);
			
		}
		ArrayList<Player> spieler = new ArrayList<Player>();
		
        if(cursor.moveToFirst()){
            do {
            	String name = cursor.getString(2);
            	int x 		= cursor.getInt(3);
	        	int y 		= cursor.getInt(4);
	        	String bitmap = cursor.getString(5);
	        	
	        	Log.d("Test", "ehm... " + bitmap);
	        	
	        	Player spielerTemp;
	        	
	        	if(own)
	        		spielerTemp = new Player(x, y, radius, true, Color.BLUE, bitmap);
	        	else
	        		spielerTemp = new Player(x, y, radius, true, Color.RED, bitmap);
	        	// The name is not a constructor argument, so it is set after the Player is built.
	        	spielerTemp.setName(name);
	        	spieler.add(spielerTemp);
	        	
            } while (cursor.moveToNext());
        }
         
        // return spielerListe
        db.close();
        cursor.close();
        return spieler;
	}
	
	/**
	 * The typ of each row picks the subclass, which is built at (0, 0) with the stored size and
	 * colour. It then gets its real coordinates from the two stored strings through
	 * xyFromDatabase, the counterpart of the xForDatabase and yForDatabase calls used when saving.
	 */
	public ArrayList<DrawObject> getDrawObjects(int game, int status)
	{
		SQLiteDatabase db = this.getWritableDatabase();
    	
		// Hole Info aus der Datenbank
		Cursor cursor = db.query(DRAWOBJECTS, new String[] { TYP, SIZE, COLOR ,X, Y }, GAME + "=" + game + " AND " + STATUS + "=" + status, 
                null, null, null, null);
		
		ArrayList<DrawObject> drawObjects = new ArrayList<DrawObject>();
		
        if(cursor.moveToFirst()){
            do {
	        	int typ 	= cursor.getInt(0);
	        	int size 	= cursor.getInt(1);
	        	int color 	= cursor.getInt(2);
	        	String xTemp	= cursor.getString(3);
	        	String yTemp	= cursor.getString(4);
	        	
	        	DrawObject drawObjectTemp;
	        	
	        	if(typ == 0){
	        		drawObjectTemp = new FreeHand(0, 0, size, color);
		        	drawObjectTemp.xyFromDatabase(xTemp, yTemp);
	        	}
	        	else if(typ == 1){
	        		drawObjectTemp = new Line(0, 0, size, color);
		        	drawObjectTemp.xyFromDatabase(xTemp, yTemp);
	        	}
	        	else if(typ == 2){
	        		drawObjectTemp = new Arrow(0, 0, size, color);
		        	drawObjectTemp.xyFromDatabase(xTemp, yTemp);
	        	}
	        	else{
	        		drawObjectTemp = new Circle(0, 0, size, color);
		        	drawObjectTemp.xyFromDatabase(xTemp, yTemp);
	        	}
	        	drawObjects.add(drawObjectTemp);
	        	
            } while (cursor.moveToNext());
        }
        
        cursor.close();
         
        return drawObjects;
	}
	
	/**
	 * game is a savedGames id given as text. The game's own pieces are matched by that id with
	 * status 0, while a status's pieces use the statusse id with status 1, so the statusse rows
	 * are read first and deleted last. Example: game 3 with statuses 7 and 9 removes the status-0
	 * rows with game 3, savedGames row 3, the status-1 rows with game 7 and with game 9, and
	 * finally the statusse rows whose game is 3.
	 */
	public void deleteGame(String game)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		db.delete(SPIELER, GAME + "=" + game + " AND " + STATUS + "=0", new String[]{});
		db.delete(GEGNER, GAME + "=" + game + " AND " + STATUS + "=0", new String[]{});
		db.delete(DRAWOBJECTS, GAME + "=" + game + " AND " + STATUS + "=0", new String[]{});
		db.delete(BALL, GAME + "=" + game + " AND " + STATUS + "=0", new String[]{});
		
		db.delete(SAVEDGAMES, ID + "=" + game, new String[]{});
		
        Cursor cursor = db.query(STATUSSE, new String[] { ID }, GAME + "=" + game, 
                null, null, null, null);
        
        String toDelete = "";
        
        if(cursor.moveToFirst()){
            do {
            	toDelete = cursor.getString(0);
	        	
        		// Each status loses its players, drawings and ball; its statusse row goes after the loop.
        		db.delete(SPIELER, GAME + "=" + toDelete + " AND " + STATUS + "=1", new String[]{});
        		db.delete(GEGNER, GAME + "=" + toDelete + " AND " + STATUS + "=1", new String[]{});
        		db.delete(DRAWOBJECTS, GAME + "=" + toDelete + " AND " + STATUS + "=1", new String[]{});
        		// Binding toDelete as an argument matches the same rows as the concatenated
        		// conditions above.
        		db.delete(BALL, GAME + "=? AND " + STATUS + "=1", new String[]{ toDelete });
        		
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.delete(STATUSSE, GAME + "=?", new String[]{ game });
		
		db.close();
	}
	
	/**
	 * Saves the current board as a new status of game. The status id is read back as the highest
	 * id in statusse right after the insert, and because AUTOINCREMENT ids only grow, that is the
	 * new row. The pieces are then written with that id in the game column and status 1; field is
	 * not written. Each insert has its own try block, so a failing row is logged and the remaining
	 * rows are still saved.
	 */
	public void insertStatus(int game, int field, Ball ball, ArrayList<Player> spieler, ArrayList<Player> gegner, ArrayList<DrawObject> drawObjects){
		SQLiteDatabase db = this.getWritableDatabase();
		
		String insert = "INSERT INTO " + STATUSSE + " ('" + GAME + "') VALUES (" + game + ")";
		db.execSQL(insert);
		
		int status = 0;
		
		Cursor cursor = db.query(STATUSSE, new String[] { ID }, null, 
			    null, null, null, "id DESC");
		
		if(cursor.moveToFirst())
			status = cursor.getInt(0);
		
		cursor.close();
		
		for(int i = 0; i < spieler.size(); i++){
			Player playerTemp = spieler.get(i);
			// Name and bitmap path are passed as bound ? arguments, while status, coordinates and
			// the status flag are concatenated into the statement as numbers.
			insert = "INSERT INTO '" + SPIELER + "' ('" + GAME + "', '" + NAME + "', '" + X + "', '" + Y + "', '" + STATUS + "', '" + BITMAP + "') " +
					"VALUES (" + status + ", ?," + playerTemp.getX() + "," + playerTemp.getY() + ",1,?)";
			try{
				db.execSQL(insert, new Object[] { String.valueOf(playerTemp.name), String.valueOf(playerTemp.bitmapPath) });
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei Spieler INSERT " + e.toString());
			}
		}

		for(int i = 0; i < gegner.size(); i++){
			Player playerTemp = gegner.get(i);
			insert = "INSERT INTO '" + GEGNER + "' ('" + GAME + "', '" + NAME + "', '" + X + "', '" + Y + "', '" + STATUS + "', '" + BITMAP + "') " +
					"VALUES (" + status + ", ?, " + playerTemp.getX() + ", " + playerTemp.getY() + ",1,?)";
			try{
				db.execSQL(insert, new Object[] { String.valueOf(playerTemp.name), String.valueOf(playerTemp.bitmapPath) });
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei Gegner INSERT " + e.toString());
			}
		}

		// Only one ball row is written per status, which is the row getBall reads back.
		insert = "INSERT INTO '" + BALL + "' ('" + GAME + "', '" + X + "', '" + Y + "', '" + STATUS + "') " +
				"VALUES (" + status + ", " + ball.x + ", " + ball.y + ",1)";
		try{
			db.execSQL(insert);
		}
		catch(Exception e){
			Log.d("Test", "Fehler bei Ball INSERT " + e.toString());
		}
		
		for(int i = 0; i < drawObjects.size(); i++){
			DrawObject drawObjectTemp = drawObjects.get(i);
			// The serialized coordinate strings from xForDatabase and yForDatabase are placed
			// between single quotes in the statement rather than bound as arguments.
			insert = "INSERT INTO '" + DRAWOBJECTS + "' ('" + GAME + "', '" + TYP + "', '" + SIZE + "', '" + COLOR + "', '" + X + "', '" + Y + "', '" + STATUS + "') " +
					"VALUES (" + status + ", " + drawObjectTemp.type + ", " + drawObjectTemp.size + ", " + drawObjectTemp.color + ", " +
					"'" + drawObjectTemp.xForDatabase() + "', '" + drawObjectTemp.yForDatabase() + "',1)";
			try{
				db.execSQL(insert);
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei DrawObject INSERT " + e.toString());
			}
		}

		db.close();
	}
	
	/**
	 * Saves a new game under name and returns its savedGames id, read back as the highest id after
	 * the insert, or 0 if no row is read. The pieces follow the same pattern as insertStatus, but
	 * with the game id and status 0. The savedGames insert is outside any try block, while
	 * failures of the piece inserts are caught and logged.
	 */
	public int insert(String name, int field, Ball ball, ArrayList<Player> spieler, ArrayList<Player> gegner, ArrayList<DrawObject> drawObjects) throws Exception{
		SQLiteDatabase db = this.getWritableDatabase();
		Calendar now = new GregorianCalendar();
		int day = now.get(Calendar.DATE);
		// Calendar.MONTH counts from 0, so March gives 2 and is stored as 3. The date is kept as
		// text in day.month.year form without leading zeros, so the 5th of March is stored as 5.3.
		// followed by the year.
		int month = now.get(Calendar.MONTH) + 1;
		int year = now.get(Calendar.YEAR);
		String date = day + "." + month + "." + year;
		
		String insert = "INSERT INTO " + SAVEDGAMES + " ('" + NAME + "', '" + FIELD + "', '" + DATE + "') VALUES (?," + field + ", ?)";
		
		db.execSQL(insert, new Object[] { String.valueOf(name), date });
		
		int game = 0;
		
		Cursor cursor = db.query(SAVEDGAMES, new String[] { ID }, null, 
			    null, null, null, "id DESC");
		
		if(cursor.moveToFirst())
			game = cursor.getInt(0);
		
		Log.d("Test", "game: " + game);
		cursor.close();
		
		for(int i = 0; i < spieler.size(); i++){
			Player playerTemp = spieler.get(i);
			insert = "INSERT INTO '" + SPIELER + "' ('" + GAME + "', '" + NAME + "', '" + X + "', '" + Y + "', '" + STATUS + "', '" + BITMAP + "') " +
					"VALUES (" + game + ", ?," + playerTemp.getX() + "," + playerTemp.getY() + ",0,?)";
			try{
				db.execSQL(insert, new Object[] { String.valueOf(playerTemp.name), String.valueOf(playerTemp.bitmapPath) });
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei Spieler INSERT " + e.toString());
			}
		}

		for(int i = 0; i < gegner.size(); i++){
			Player playerTemp = gegner.get(i);
			insert = "INSERT INTO '" + GEGNER + "' ('" + GAME + "', '" + NAME + "', '" + X + "', '" + Y + "', '" + STATUS + "', '" + BITMAP + "') " +
					"VALUES (" + game + ", ?, " + playerTemp.getX() + ", " + playerTemp.getY() + ",0,?)";
			try{
				db.execSQL(insert, new Object[] { String.valueOf(playerTemp.name), String.valueOf(playerTemp.bitmapPath) });
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei Gegner INSERT " + e.toString());
			}
		}

		insert = "INSERT INTO '" + BALL + "' ('" + GAME + "', '" + X + "', '" + Y + "', '" + STATUS + "') " +
				"VALUES (" + game + ", " + ball.x + ", " + ball.y + ",0)";
		try{
			db.execSQL(insert);
		}
		catch(Exception e){
			Log.d("Test", "Fehler bei Ball INSERT " + e.toString());
		}
		
		for(int i = 0; i < drawObjects.size(); i++){
			DrawObject drawObjectTemp = drawObjects.get(i);
			insert = "INSERT INTO '" + DRAWOBJECTS + "' ('" + GAME + "', '" + TYP + "', '" + SIZE + "', '" + COLOR + "', '" + X + "', '" + Y + "', '" + STATUS + "') " +
					"VALUES (" + game + ", " + drawObjectTemp.type + ", " + drawObjectTemp.size + ", " + drawObjectTemp.color + ", " +
					"'" + drawObjectTemp.xForDatabase() + "', '" + drawObjectTemp.yForDatabase() + "',0)";
			try{
				db.execSQL(insert);
			}
			catch(Exception e){
				Log.d("Test", "Fehler bei DrawObject INSERT " + e.toString());
			}
		}

		db.close();
		
		return game;
	}
	
	/**
	 * Lists every saved game except the one named systemBackup as a flat array with four entries
	 * per game: id, name, field and date. The game at cursor position p fills slots p*4 to p*4+3,
	 * so with two games the second one sits in slots 4 to 7. Returns null, not an empty array,
	 * when there is no game.
	 */
	public String[] getGames(){
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(SAVEDGAMES, new String[] { ID, NAME, FIELD, DATE }, NAME + "!='" + "systemBackup" + "'", 
                 new String[]{}, null, null, null);
		
		int insgesamt = cursor.getCount();
		
		cursor.moveToFirst();
		
		String[] games = new String[insgesamt*4];
		
		if(insgesamt != 0){
		
			// The first row is copied before the loop because moveToNext in the loop condition
			// advances past it before the body runs.
			games[0] = cursor.getString(0);
			games[1] = cursor.getString(1);
			games[2] = cursor.getString(2);
			games[3] = cursor.getString(3);
			
			while(cursor.moveToNext()){
				games[cursor.getPosition()*4] = cursor.getString(0);
				games[cursor.getPosition()*4+1] = cursor.getString(1);
				games[cursor.getPosition()*4+2] = cursor.getString(2);
				games[cursor.getPosition()*4+3] = cursor.getString(3);
			}
		}
		else
			games = null;
		
		db.close();
		cursor.close();
		
		return games;
	}
	
	/**
	 * Returns the statusse ids that belong to game, in cursor order and one per slot; unlike
	 * getGames, it returns an empty array when there is none.
	 */
	public String[] getStatusse(String game){
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(STATUSSE, new String[] { ID }, GAME + "=" + game, 
                 new String[]{}, null, null, null);
		
		int insgesamt = cursor.getCount();
		
		cursor.moveToFirst();
		
		String[] games = new String[insgesamt];
		
		if(insgesamt != 0){
		
			games[0] = cursor.getString(0);
			
			while(cursor.moveToNext())
				games[cursor.getPosition()] = cursor.getString(0);
		}
		
		db.close();
		cursor.close();
		
		return games;
	}
	
	// ##############################################################################################
	// Profildatenbankmethoden-Beginn
	// ##############################################################################################
	
    // Einfügen eines Profilspielers
	public void insertProfilPlayer(String name, String birthday, String staerken, String schwaechen, String besonderheiten, String team, int sport){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The text fields are bound as ? arguments, while team and sport are concatenated into the
		// statement unquoted, so team is taken as an SQL value such as a team id.
		String insert = "INSERT INTO '" + PROFILSPIELER + "' ('" + NAME + "', '" + BIRTHDAY + "', '" + STAERKEN + "', '" + SCHWAECHEN + "', '" + BESONDERHEITEN + "', '" + TEAM + "', '" + SPORT + "') " +
				"VALUES (?, ?, ?, ?, ?, " + team + ", " + sport + ")";
		
		db.execSQL(insert, new Object[] { String.valueOf(name), String.valueOf(birthday), String.valueOf(staerken), String.valueOf(schwaechen), String.valueOf(besonderheiten) });

		db.close();
	}
	
	// Aktualisieren der Informationen eines Profilspielers
	public void updateProfilPlayer(String id, String name, String birthday, String staerken, String schwaechen, String besonderheiten, int sport){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The team column is left unchanged here; updateProfilPlayersTeam sets it separately. id
		// is concatenated into the WHERE clause.
		String update = "UPDATE '" + PROFILSPIELER + "' set " + NAME + "=?, " + BIRTHDAY + "=?, " + STAERKEN + "=?, " + 
						SCHWAECHEN + "=?, " + BESONDERHEITEN + "=?, " + SPORT + "=" + sport + " WHERE " + ID + "=" + id;
		
		db.execSQL(update, new Object[] { String.valueOf(name), String.valueOf(birthday), String.valueOf(staerken), String.valueOf(schwaechen), String.valueOf(besonderheiten) });

		db.close();
	}
	
	// Aktualisieren der Team-ID eines Profilspielers
	public void updateProfilPlayersTeam(String id, String idOfTeam){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Both ids are concatenated unquoted, so idOfTeam is stored as the team reference of the
		// profile with the given id.
		String update = "UPDATE '" + PROFILSPIELER + "' set " + TEAM + "=" + idOfTeam + " WHERE " + ID + "=" + id;
		
		db.execSQL(update);

		db.close();
	}
	
	// Löschen eines Spielerprofils anhand der Id des Profils
	public boolean deleteProfilPlayer(String id){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Reports true only when exactly one profile row was deleted. No match, or an exception
		// that leaves result at 0, gives false, and the database is closed on both paths.
		int result = 0;
		
		try{
			result = db.delete(PROFILSPIELER, ID + "=" + id, new String[]{});
			db.close();
		}
		catch(Exception e){
			Log.d("Test", "Fehler bei DELETE spieler " + e.toString());
			db.close();
		}
		
		if(result == 1)
			return true;
		else
			return false;
	}
	
	// Anlegen einer ArrayListe in der alle (!) gespeicherten Spieler aufgelistet sind
	public ArrayList<String> getProfilSpieler(){
		
		// All profiles are flattened into one list with eight entries per player, in the order id,
		// name, birthday, staerken, schwaechen, besonderheiten, team, sport, so player k starts at
		// index 8*k. The list is empty when no profile exists.
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(PROFILSPIELER, new String[] { ID, NAME, BIRTHDAY, STAERKEN, SCHWAECHEN, BESONDERHEITEN, TEAM, SPORT }, null, 
                 null, null, null, null);
		
        ArrayList<String> profils = new ArrayList<String>();
         
        if(cursor.moveToFirst()){
            do {
            	profils.add(cursor.getString(0));
            	profils.add(cursor.getString(1));
            	profils.add(cursor.getString(2));
            	profils.add(cursor.getString(3));
            	profils.add(cursor.getString(4));
            	profils.add(cursor.getString(5));
            	profils.add(cursor.getString(6));
            	profils.add(cursor.getString(7));
	        	
            } while (cursor.moveToNext());
        }
         
        // return spielerListe
        db.close();
        cursor.close();
        return profils;
	}
	
	// Liefere einen Profilspieler anhand der ID aus
	public ArrayList<String> getProfilSpieler(String id){
		
		// Gives the same eight entries for the single profile with this id, or an empty list when
		// that id does not exist.
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(PROFILSPIELER, new String[] { ID, NAME, BIRTHDAY, STAERKEN, SCHWAECHEN, BESONDERHEITEN, TEAM, SPORT }, ID + "=" + id, 
                 null, null, null, null);
		
        ArrayList<String> profils = new ArrayList<String>();
         
        if(cursor.moveToFirst()){
        	profils.add(cursor.getString(0));
        	profils.add(cursor.getString(1));
        	profils.add(cursor.getString(2));
        	profils.add(cursor.getString(3));
        	profils.add(cursor.getString(4));
        	profils.add(cursor.getString(5));
        	profils.add(cursor.getString(6));
        	profils.add(cursor.getString(7));
        }
        db.close();
        cursor.close();
        return profils;
	}

	// ##############################################################################################
	// Profildatenbankmethoden-Ende
	// ##############################################################################################
	
	// ##############################################################################################
	// Teamdatenbankmethoden-Beginn
	// ##############################################################################################
	
	// Einfügen eines Profilteams
	public void insertProfilTeam(String name, String staerken, String schwaechen, String besonderheiten, int sport){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The text fields are bound as ? arguments; only sport is concatenated.
		String insert = "INSERT INTO " + PROFILTEAM + " ('" + NAME + "', '" + STAERKEN + "', '" + SCHWAECHEN + "', '" + BESONDERHEITEN + "', '" + SPORT + "') " +
				"VALUES (?, ?, ?, ?," + sport + ")";
		
		db.execSQL(insert, new Object[] { String.valueOf(name), String.valueOf(staerken), String.valueOf(schwaechen), String.valueOf(besonderheiten) });

		db.close();
	}
	
	// Anlegen einer ArrayListe in der alle (!) gespeicherten Teams aufgelistet sind
	public ArrayList<String> getProfilTeams(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Six entries per team, in the order id, name, staerken, schwaechen, besonderheiten,
		// sport, so team k starts at index 6*k; the list is empty when no team exists.
		Cursor cursor = db.query(PROFILTEAM, new String[] { ID, NAME, STAERKEN, SCHWAECHEN, BESONDERHEITEN, SPORT }, null, 
                null, null, null, null);
		
		ArrayList<String> profils = new ArrayList<String>();
        
        if(cursor.moveToFirst()){
            do {
        		profils.add(cursor.getString(0));
            	profils.add(cursor.getString(1));
            	profils.add(cursor.getString(2));
            	profils.add(cursor.getString(3));
            	profils.add(cursor.getString(4));
            	profils.add(cursor.getString(5));
            } while (cursor.moveToNext());
        }
        
        db.close();
        cursor.close();
        return profils;
	}
	
	// Liefere Profilteam anhand der ID aus
	public ArrayList<String> getProfilTeam(String id){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Gives the same six entries for one team, or an empty list when the id is unknown.
		Cursor cursor = db.query(PROFILTEAM, new String[] { ID, NAME, STAERKEN, SCHWAECHEN, BESONDERHEITEN, SPORT }, ID + "=" + id, 
                null, null, null, null);
		
        ArrayList<String> profils = new ArrayList<String>();
         
        if(cursor.moveToFirst()){
        	profils.add(cursor.getString(0));
        	profils.add(cursor.getString(1));
        	profils.add(cursor.getString(2));
        	profils.add(cursor.getString(3));
        	profils.add(cursor.getString(4));
        	profils.add(cursor.getString(5));
        }
         
        db.close();
        cursor.close();
        
        return profils;
	}
	
	// Liefere den Namen eines Profilteams anhand der ID aus
	public String getProfilTeamName(String id){
		
		// Reuses getProfilTeam, which opens and closes its own connection. Index 1 holds the name,
		// and an unknown id gives an empty string.
		ArrayList<String> team = getProfilTeam(id);
		
        if(team.size() == 0)
        	return "";
        else
        	return team.get(1);
	}
	
	// Aktualisieren der Informationen eines Profilteams
	public void updateProfilTeam(String id, String name, String staerken, String schwaechen, String besonderheiten, int sport){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// The text fields are bound as ? arguments; sport and id are concatenated.
		String update = "UPDATE '" + PROFILTEAM + "' set " + NAME + "=?, " + STAERKEN + "=?, " + SCHWAECHEN + "=?, " + 
				BESONDERHEITEN + "=?, " + SPORT + "=" + sport + " WHERE " + ID + "=" + id;
		
		db.execSQL(update, new Object[] { String.valueOf(name), String.valueOf(staerken), String.valueOf(schwaechen), String.valueOf(besonderheiten) });

		db.close();
	}
	
	// Löschen eines Profilteams anhand der Id des Profils
	public boolean deleteProfilTeam(String id){
		
		SQLiteDatabase db = this.getWritableDatabase();
		
		// As in deleteProfilPlayer, only exactly one deleted row gives true, and a failing delete
		// is logged and reported as false. Profile players whose team column points at the deleted
		// team keep that value.
		int result = 0;
		
		try{
			result = db.delete(PROFILTEAM, ID + "=" + id, new String[]{});
			db.close();
		}
		catch(Exception e){
			Log.d("Test", "Fehler bei DELETE profilTeam " + e.toString());
			db.close();
		}
		
		if(result == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * The table name is inserted into the query as given, and the table must have an id column.
	 */
	public boolean isEmpty(String table){
		SQLiteDatabase db = this.getWritableDatabase();
		
		Cursor cursor = db.query(table, new String[] { ID }, null, 
                 new String[]{}, null, null, null);
		
		// Only the row count is used, so true means the table has no rows at all.
		int insgesamt = cursor.getCount();
		
		cursor.close();
		db.close();
		
		if(insgesamt > 0)
			return false;
		else
			return true;
	}
	// ##############################################################################################
	// Teamdatenbankmethoden-Ende
	// ##############################################################################################
}

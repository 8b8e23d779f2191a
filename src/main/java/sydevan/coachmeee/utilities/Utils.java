/*
 * Static helpers shared by the app: preference names and key prefixes, mapping a type code to a
 * DrawObject subclass, small view and toast helpers, and lookups keyed by sport code. Sport codes
 * come in three groups. Codes 0–4 select a full field, 200–204 the left half of the same image,
 * and 400–404 its middle half. The lookups match the last digit within each group and fall back to
 * an "empty" resource or a default when nothing matches.
 */
package sydevan.coachmeee.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import sydevan.coachmeee.R;

import java.util.ArrayList;

public class Utils {

    public static final String PREFS = "coachMeeePrefs";

    public static final String ANIMATION_BEFORE_BALL_X = "animation-before-ball-x";
    public static final String ANIMATION_BEFORE_BALL_Y = "animation-before-ball-y";

    public static final String ANIMATION_BEFORE_SPIELER = "animation-before-spieler-";
    public static final String ANIMATION_BEFORE_GEGNER = "animation-before-gegner-";
    public static final String ANIMATION_BEFORE_DRAWOBJECT = "animation-before-drawObject-";

    public static final int PICTURE_FROM_GALLERY = 1;
    public static final int MODE = 0;

    /**
     * The match is on substrings and is case-sensitive. For example, "lastSpielerID" matches
     * through "last", but a key containing only "Spieler" would not match "spieler".
     */
    public static boolean containsKeysToDelete(String key) {
        return key.contains("spieler") || key.contains("gegner") || key.contains("drawObject")
                || key.contains("ball") || key.contains("last") || key.contains("animation")
                || key.contains("backup");
    }

    /**
     * Type 0 gives FreeHand, 1 gives Line and 2 gives Arrow. Any other value, including negatives,
     * gives Circle. Each object starts at (0,0), and the codes match the type values that the
     * FreeHand and Line constructors set.
     */
    public static DrawObject getRightDrawObject(int type, int size, int color) {
        if (type == 0)
            return new FreeHand(0, 0, size, color);
        else if (type == 1)
            return new Line(0, 0, size, color);
        else if (type == 2)
            return new Arrow(0, 0, size, color);
        else
            return new Circle(0, 0, size, color);
    }

    /**
     * The new layout is added to the ScrollView as a child. A ScrollView accepts only one direct
     * child, so calling this twice on the same view throws IllegalStateException.
     */
    public static LinearLayout getLinearLayout(ScrollView sv, Context context, int orientation, int gravity) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(orientation);
        ll.setGravity(gravity);
        sv.addView(ll);
        return ll;
    }

    /**
     * Sorgt dafür, dass die Tastatur sich nich sofort öffnet
     *
     * @param activity die Activty
     */
    public static void hideKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

	/**
     * Toast mit Vibrieren
     *
     * @param text        Text
     * @param Toast_Dauer Die Dauer des Toasts
     */
    public static void vibrateAndToast(Activity activity, String text, int Toast_Dauer) {
        // Vibrates for 1000 ms before the toast. Toast_Dauer goes straight to Toast.makeText, so
        // it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(1000);

        Toast toast = Toast.makeText(activity, text, Toast_Dauer);
        toast.show();
    }

    /**
     * Toast ohne Vibrieren
     *
     * @param text        Text
     * @param Toast_Dauer Die Dauer des Toast
     */
    public static void toast(Activity activity, String text, int Toast_Dauer) {
        Toast toast = Toast.makeText(activity, text, Toast_Dauer);
        toast.show();
    }

    /**
     * Gibt alle Sportarten zurück
     *
     * @return Alle Sportarten
     */
    public static ArrayList<String> getSports(Activity activity) {
        // The order matters: index i holds the name that getSport returns for ids i, 200+i and
        // 400+i.
        ArrayList<String> list = new ArrayList<>();
        list.add(activity.getString(R.string.utils_soccer));
        list.add(activity.getString(R.string.utils_badminton));
        list.add(activity.getString(R.string.utils_basketball));
        list.add(activity.getString(R.string.utils_volleyball));
        list.add(activity.getString(R.string.utils_handball));
        return list;
    }

    /**
     * Gibt zurück, welche Sportart es ist
     *
     * @param id ID des Sports
     * @return den String der ID
     */
    public static String getSport(String id, Activity activity) {
        String sport;

        // The id is compared as a string. For example, "201" gives badminton, while "5" or "205"
        // falls through to the empty-field text. A null id throws NullPointerException.
        if (id.equals("0") || id.equals("200") || id.equals("400"))
            sport = activity.getString(R.string.utils_soccer);
        else if (id.equals("1") || id.equals("201") || id.equals("401"))
            sport = activity.getString(R.string.utils_badminton);
        else if (id.equals("2") || id.equals("202") || id.equals("402"))
            sport = activity.getString(R.string.utils_basketball);
        else if (id.equals("3") || id.equals("203") || id.equals("403"))
            sport = activity.getString(R.string.utils_volleyball);
        else if (id.equals("4") || id.equals("204") || id.equals("404"))
            sport = activity.getString(R.string.utils_handball);
        else
            sport = activity.getString(R.string.utils_empty_field);

        return sport;
    }

    /**
     * Gibt das richtige Feld zurück
     *
     * @param sport Die Sportart
     * @return Das Bitmap des Feldes
     */
    public static Bitmap getField(Activity activity, int sport) {
        Bitmap field;
        // Below 200 the whole image is returned, and unknown values such as 5 or -1 get the empty
        // drawable.
        if (sport < 200) {
            if (sport == 0)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.soccer);
            else if (sport == 1)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.badminton);
            else if (sport == 2)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.basketball);
            else if (sport == 3)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.volleyball);
            else if (sport == 4)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.handball);
            else
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.empty);
        } else if (sport < 400) {
            // In this range any value other than 200–203 gives handball. For example, 250 yields
            // the handball image, unlike getSport, which would return the empty-field name.
            if (sport == 200)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.soccer);
            else if (sport == 201)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.badminton);
            else if (sport == 202)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.basketball);
            else if (sport == 203)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.volleyball);
            else
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.handball);

            // Keeps the left half: for a 1000-pixel-wide image, x runs from 0 with width 500.
            field = Bitmap.createBitmap(field, 0, 0,
                    field.getWidth() / 2, field.getHeight());
        } else {
            // As in the range above, any code from 400 up that is not 400–403 gives handball.
            if (sport == 400)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.soccer);
            else if (sport == 401)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.badminton);
            else if (sport == 402)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.basketball);
            else if (sport == 403)
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.volleyball);
            else
                field = BitmapFactory.decodeResource(activity.getResources(), R.drawable.handball);

            // Keeps the middle half: for a 1000-pixel-wide image, the crop starts at x=250 with
            // width 500, covering 250–749.
            field = Bitmap.createBitmap(field, field.getWidth() / 4, 0,
                    field.getWidth() / 2, field.getHeight());
        }
        return field;
    }

    public static String getScreenshotName(Activity activity, int sport) {
        String screenShotName;
        // Uses the same code groups as getSport, but matches integers. Anything unmatched gets the
        // small empty-field name.
        if (sport == 0 || sport == 200 || sport == 400) {
            screenShotName = activity.getString(R.string.utils_soccer_small);
        } else if (sport == 1 || sport == 201 || sport == 401) {
            screenShotName = activity.getString(R.string.utils_badminton_small);
        } else if (sport == 2 || sport == 202 || sport == 402) {
            screenShotName = activity.getString(R.string.utils_basketball_small);
        } else if (sport == 3 || sport == 203 || sport == 403) {
            screenShotName = activity.getString(R.string.utils_volleyball_small);
        } else if (sport == 4 || sport == 204 || sport == 404) {
            screenShotName = activity.getString(R.string.utils_handball_small);
        } else {
            screenShotName = activity.getString(R.string.utils_empty_field_small);
        }

        return screenShotName;
    }

    public static int getMax(int sport) {
        int max;
        // For example, 402 falls into the basketball group and returns 5. Any unmatched code,
        // including 5 or 250, returns 15.
        if (sport == 0 || sport == 200 || sport == 400)
            max = 11;
        else if (sport == 1 || sport == 201 || sport == 401)
            max = 2;
        else if (sport == 2 || sport == 202 || sport == 402)
            max = 5;
        else if (sport == 3 || sport == 203 || sport == 403)
            max = 6;
        else if (sport == 4 || sport == 204 || sport == 404)
            max = 7;
        else
            max = 15;
        return max;
    }

    /**
     * Gibt des richtige Ball per Bitmap zurück
     *
     * @param sport Die Sportart
     * @return Der Ball
     */
    public static Bitmap getBall(Activity activity, int sport) {
        Bitmap ball;
        // Unlike getField, unmatched codes here get the empty drawable in every range. For
        // example, 250 gives the empty drawable rather than the handball ball.
        if (sport == 0 || sport == 200 || sport == 400)
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ballsoccer);
        else if (sport == 1 || sport == 201 || sport == 401)
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ballbadminton);
        else if (sport == 2 || sport == 202 || sport == 402)
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ballbasketball);
        else if (sport == 3 || sport == 203 || sport == 403)
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ballvolleyball);
        else if (sport == 4 || sport == 204 || sport == 404)
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ballhandball);
        else
            ball = BitmapFactory.decodeResource(activity.getResources(), R.drawable.empty);
        return ball;
    }
}

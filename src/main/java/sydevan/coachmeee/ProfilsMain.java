/*
 * Lists the team and player profiles stored in the database as table rows with check boxes, and
 * lets the user open, create, delete or export the marked profiles. onResume calls init, which
 * empties the wrapper layout and rebuilds both tables and both check box lists, so the lists match
 * the rows on screen after every return to the activity. delete, export, csv and xml all read the
 * checked state from those two lists and look up each marked id through a DatabaseHandler that
 * each method opens and closes itself. Exports go as CSV or XML files into a CoachMeee folder on
 * external storage. email writes such a file first and then hands it to a send chooser started
 * with request code 0, which onActivityResult answers with a success message.
 */
package sydevan.coachmeee;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import sydevan.coachmeee.utilities.DatabaseHandler;
import sydevan.coachmeee.utilities.MyCheckBox;
import sydevan.coachmeee.utilities.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Main activity for player and team profiles.
 */
public class ProfilsMain extends ActionBarActivity {
    /**
     * One entry per team row, pairing that row's check box with the team's database id. init
     * replaces the list on every rebuild, so delete and export only ever see the rows currently
     * shown.
     */
    ArrayList<MyCheckBox> checkboxesTeams;
    /**
     * One entry per player row, built the same way as checkboxesTeams and likewise replaced on
     * every rebuild by init.
     */
    ArrayList<MyCheckBox> checkboxesSpieler;
    /**
     * Holds both title bars and both tables. It is set once in onCreate, and init empties it
     * before adding, so repeated resumes do not stack duplicate tables.
     */
    LinearLayout wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Utils.hideKeyboard(this);
        // The layout must be set before the findViewById lookup below, or the lookup finds nothing
        // and init fails when it uses wrapper.
        setContentView(R.layout.activity_profils_main);

        this.wrapper = (LinearLayout)findViewById(R.id.profilsMainLL);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume, not only on create, makes profiles added or changed in
        // ProfilsTeam or ProfilsSpieler appear when the user comes back.
        init();
    }

    /**
     * Adds all the necessary views.
     */
    public void init() {
        // Old rows and their check boxes are discarded together with the fresh lists below, so no
        // stale check box can stay selected for delete or export.
        wrapper.removeAllViews();

        this.checkboxesTeams = new ArrayList<>();
        this.checkboxesSpieler = new ArrayList<>();

        // get all profiles
        final DatabaseHandler dbh = new DatabaseHandler(this);

        /** Add teams **/
        ImageView team = new ImageView(this);
        team.setImageResource(R.drawable.ic_action_group);
        TextView teamText = new TextView(this);
        teamText.setText(R.string.utils_teams);
        LinearLayout teamTitle = new LinearLayout(this);
        teamTitle.setGravity(Gravity.CENTER);
        teamTitle.addView(team);
        teamTitle.addView(teamText);

        // retrieve all team profiles from database
        final ArrayList<String> teams = dbh.getProfilTeams();

        // list teams with name, sport and read button
        TableLayout tableTeams = new TableLayout(this);
        // A long name wraps, so the check box and the read button stay inside the window.
        tableTeams.setColumnShrinkable(1, true);
        // The team list is flat, with six strings per team: index i is the id, i + 1 the name and
        // i + 5 the sport value passed to Utils.getSport. Its size must be a multiple of six for
        // the i + 5 lookup to stay in range. For example, 12 strings give i = 0 and i = 6, which
        // makes two rows.
        for (int i = 0; i < teams.size(); i = i + 6) {
            final TableRow row = new TableRow(this);
            row.setGravity(Gravity.CENTER);

            // The id is final so the anonymous listener below can capture it, and each row's
            // listener keeps its own id.
            final String id = teams.get(i);

            CheckBox checkbox = new CheckBox(this);
            // The id is stored next to the check box because delete, csv and xml later go from a
            // checked box back to the database record through this pairing.
            final MyCheckBox myCheckBox = new MyCheckBox(checkbox, id);
            this.checkboxesTeams.add(myCheckBox);

            TextView name = new TextView(this);
            name.setText(" - " + teams.get(i + 1));

            TextView sport = new TextView(this);
            // Entries i + 2 to i + 4 are not shown here; csv and xml fetch the full team record
            // again through getProfilTeam.
            sport.setText(" - " + Utils.getSport(teams.get(i + 5), this) + " - ");

            ImageButton read = new ImageButton(this);
            read.setImageResource(R.drawable.ic_action_collection);
            read.setBackgroundResource(R.drawable.button_transparent);
            View.OnClickListener readOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    readTeam(id);
                }
            };
            read.setOnClickListener(readOnClick);

            row.addView(checkbox);
            row.addView(name);
            row.addView(sport);
            row.addView(read);
            tableTeams.addView(row);
        }

        // add all to main layout
        this.wrapper.addView(teamTitle);
        this.wrapper.addView(tableTeams);


        /** Add players **/
        ImageView spielerIcon = new ImageView(this);
        spielerIcon.setImageResource(R.drawable.ic_action_person);
        TextView spielerText = new TextView(this);
        spielerText.setText(R.string.utils_players);
        LinearLayout spielerTitle = new LinearLayout(this);
        spielerTitle.setGravity(Gravity.CENTER);
        spielerTitle.addView(spielerIcon);
        spielerTitle.addView(spielerText);

        // retrieve all player profiles from database
        final ArrayList<String> spieler = dbh.getProfilSpieler();

        // list players with name, sport and read button
        TableLayout tableSpieler = new TableLayout(this);
        // A long name wraps, so the check box and the read button stay inside the window.
        tableSpieler.setColumnShrinkable(1, true);
        // Player entries take eight strings each: id at i, name at i + 1 and sport value at i + 7.
        // For example, 16 strings give rows for i = 0 and i = 8.
        for (int i = 0; i < spieler.size(); i = i + 8) {
            final TableRow r = new TableRow(this);
            r.setGravity(Gravity.CENTER);

            final String id = spieler.get(i);

            CheckBox checkbox = new CheckBox(this);
            final MyCheckBox myCheckBox = new MyCheckBox(checkbox, id);
            this.checkboxesSpieler.add(myCheckBox);

            TextView name = new TextView(this);
            TextView sport = new TextView(this);
            name.setText(" - " + spieler.get(i + 1));
            // Unlike the team row, the sport text here has no leading dash, because the name text
            // already supplies the separator.
            sport.setText(Utils.getSport(spieler.get(i + 7), this) + " - ");

            ImageButton read = new ImageButton(this);
            read.setImageResource(R.drawable.ic_action_collection);
            read.setBackgroundResource(R.drawable.button_transparent);
            View.OnClickListener readOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    readSpieler(id);
                }
            };
            read.setOnClickListener(readOnClick);

            r.addView(checkbox);
            r.addView(name);
            r.addView(sport);
            r.addView(read);
            tableSpieler.addView(r);
        }

        // add all to main layout
        this.wrapper.addView(spielerTitle);
        this.wrapper.addView(tableSpieler);

        // close database
        dbh.close();
    }

    /**
     * Click listener. Shows a dialog to ask onto which profile to add.
     * @param view View
     */
    public void add(View view) {
        // A fresh dialog is built on each click; the two icon buttons let the user pick whether a
        // team or a player profile is created.
        final Dialog d = new Dialog(this);
        d.setTitle(R.string.profilsMainTeamOrPlayer);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        // add team
        ImageButton team = new ImageButton(this);
        team.setImageResource(R.drawable.ic_action_group);
        team.setBackgroundResource(R.drawable.button_transparent);

        View.OnClickListener teamOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the new activity starts, so it is not still open
                // when the user returns and onResume rebuilds the list.
                d.dismiss();
                newTeam();
            }
        };
        team.setOnClickListener(teamOnClick);

        // add player
        ImageButton spieler = new ImageButton(this);
        spieler.setImageResource(R.drawable.ic_action_person);
        spieler.setBackgroundResource(R.drawable.button_transparent);

        View.OnClickListener spielerOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
                newSpieler();
            }
        };
        spieler.setOnClickListener(spielerOnClick);

        // add all to layout
        ll.addView(team);
        ll.addView(spieler);
        d.setContentView(ll);
        d.show();
    }

    /**
     * Click listener. Goes back to previous activity.
     * @param view View
     */
    public void back(View view) {
        // Behaves the same as the up arrow, which is handled in onSupportNavigateUp.
        onBackPressed();
    }

    /**
     * Starts activity for creating a new team profile.
     */
    public void newTeam() {
        Intent intent = new Intent(this, ProfilsTeam.class);
        // The boolean "add" extra marks the create path, while readTeam and readSpieler open the
        // same activities with an "id" extra instead.
        intent.putExtra("add", true);
        startActivity(intent);
    }

    /**
     * Starts activity for creating a new player profile.
     */
    public void newSpieler() {
        Intent intent = new Intent(this, ProfilsSpieler.class);
        intent.putExtra("add", true);
        startActivity(intent);
    }

    /**
     * Starts activity for showing a player profile.
     * @param id database id
     */
    public void readSpieler(String id) {
        Intent intent = new Intent(this, ProfilsSpieler.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Starts activity for showing a team profile.
     * @param id database id
     */
    public void readTeam(String id) {
        Intent intent = new Intent(this, ProfilsTeam.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    /**
     * Click listener. Shows a dialog still asking if really to delete the marked profiles.
     * @param view View
     */
    public void delete(View view) {
        // Confirmation step: nothing is removed until the delete button inside this dialog calls
        // delete().
        final Dialog d = new Dialog(this);
        d.setTitle(R.string.utils_submit);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView sure = new TextView(this);
        sure.setText(R.string.profilsMainDeleteSure);

        // delete
        Button delete = new Button(this);
        delete.setBackgroundResource(R.drawable.button_menu);
        delete.setText(R.string.utils_delete);
        View.OnClickListener deleteOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                // delete() runs before dismiss and rebuilds the list through init, so the removed
                // rows are gone by the time the dialog closes.
                delete();
                d.dismiss();
            }
        };
        delete.setOnClickListener(deleteOnClick);

        // back
        Button back = new Button(this);
        back.setBackgroundResource(R.drawable.button_menu);
        back.setText(R.string.utils_back);
        View.OnClickListener backOnClick = new View.OnClickListener() {
            public void onClick(View v) {
                d.dismiss();
            }
        };
        back.setOnClickListener(backOnClick);

        // add all to layout
        ll.addView(sure);
        ll.addView(delete);
        ll.addView(back);
        d.setContentView(ll);
        d.show();
    }

    /**
     * Executes the actual deletion.
     */
    public void delete() {
        // Every team check box and then every player check box is visited, and the matching
        // database record is removed for each one that is checked. With nothing checked, no record
        // is touched, but the vibration and toast below still follow.
        DatabaseHandler dbh = new DatabaseHandler(this);

        // delete all marked teams
        for (int i = 0; i < this.checkboxesTeams.size(); i++) {
            // The id comes from the pairing made in init, so it is the same id the row was built
            // from.
            if (this.checkboxesTeams.get(i).checkBox.isChecked()) {
                dbh.deleteProfilTeam(this.checkboxesTeams.get(i).id);
            }
        }

        // delete all marked players
        for (int i = 0; i < this.checkboxesSpieler.size(); i++) {
            if (this.checkboxesSpieler.get(i).checkBox.isChecked()) {
                dbh.deleteProfilPlayer(this.checkboxesSpieler.get(i).id);
            }
        }

        // The handler is closed before init, which opens a handler of its own to reload the lists.
        dbh.close();

        // refresh list
        init();

        // info
        Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration lasts 1000 milliseconds, one second, as confirmation together with the
        // toast.
        long milliseconds = 1000;
        v.vibrate(milliseconds);

        Toast toast = Toast.makeText(this, R.string.profilsMainProfilDeleted, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Click listener. Shows a dialog still asking which exports format to choose.
     * @param view View
     */
    public void export(View view) {
        // check for all marked teams and players,
        // to be sure they are all of the same kind
        boolean teamMarked = false;
        // Each loop stops at the first checked box, because only whether any box is checked
        // matters, not how many.
        boolean spielerMarked = false;

        for (int i = 0; i < this.checkboxesTeams.size(); i++) {
            if (this.checkboxesTeams.get(i).checkBox.isChecked()) {
                teamMarked = true;
                break;
            }
        }

        for (int i = 0; i < this.checkboxesSpieler.size(); i++) {
            if (this.checkboxesSpieler.get(i).checkBox.isChecked()) {
                spielerMarked = true;
                break;
            }
        }

        // A mixed selection is refused because csv and xml write only one kind of profile per
        // file, chosen by a single team flag.
        if (teamMarked && spielerMarked) {
            Utils.toast(this, getString(R.string.profilsMainExportOnlyOneKindError), Toast.LENGTH_LONG);
        }

        else if (!teamMarked && !spielerMarked) {
            // With nothing checked, the user gets an error message and no export dialog opens.
            Utils.toast(this, getString(R.string.profilsMainExportNothingSelectedError), Toast.LENGTH_LONG);
        }
        else {
            // Only one of the two flags can be true here, so teamMarked alone decides the kind. It
            // is copied into a final local so the listeners below can use it.
            final boolean team = teamMarked;

            final Dialog dialog = new Dialog(this);
            dialog.setTitle(R.string.profilsMainExportTitle);
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);

            // choose export format
            final Spinner formatSpinner = new Spinner(this);
            final ArrayList<String> list = new ArrayList<>();
            // Position 0 is a prompt entry, 1 is CSV and 2 is XML. The click handlers below depend
            // on this order.
            list.add(getString(R.string.profilsMainExportChooseFormat));
            list.add("CSV");
            list.add("XML");

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.my_spinner, list);
            formatSpinner.setAdapter(dataAdapter);
            ll.addView(formatSpinner);

            // just write file
            Button justCsv = new Button(this);
            justCsv.setText(getString(R.string.profilsMainJustSaveButton));
            View.OnClickListener justCsvOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    // While the prompt entry is selected, the click does nothing and the dialog
                    // stays open for a real choice.
                    if (formatSpinner.getSelectedItemPosition() != 0) {
                        if (formatSpinner.getSelectedItemPosition() == 1) {
                            csv(team);
                        }
                        else {
                            xml(team);
                        }

                        dialog.dismiss();
                    }
                }
            };
            justCsv.setOnClickListener(justCsvOnClick);
            ll.addView(justCsv);

            // write file and send it by email afterwards
            Button csvEmail = new Button(this);
            csvEmail.setText(getString(R.string.profilsMainEmailButton));
            View.OnClickListener csvEmailOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    if (formatSpinner.getSelectedItemPosition() != 0) {
                        if (formatSpinner.getSelectedItemPosition() == 1) {
                            // The spinner positions 1 and 2 are passed straight on as the format
                            // codes email expects: 1 for CSV, 2 for XML.
                            email(team, 1);
                        }
                        else {
                            email(team, 2);
                        }

                        dialog.dismiss();
                    }
                }
            };
            csvEmail.setOnClickListener(csvEmailOnClick);
            ll.addView(csvEmail);

            // back
            Button back = new Button(this);
            back.setText(R.string.utils_back);
            View.OnClickListener backOnClick = new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            back.setOnClickListener(backOnClick);

            ll.addView(back);
            TextView hint = new TextView(this);
            hint.setText(getString(R.string.profilsMainExportHint));
            ll.addView(hint);

            // add all to layout
            dialog.setContentView(ll);
            dialog.show();
        }
    }

    /**
     * Writes CSV file.
     * @param team whether the profile is a team profile
     * @return File
     */
    public File csv(boolean team) {
        // create target folder
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/";
        // The export folder is created on demand; mkdirs also creates any missing parent folders.
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        // if file exists, choose another name
        int i = 0;
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/export.csv";
        f = new File(path);
        // Picks the first free name: export.csv, then export0.csv, export1.csv and so on. If
        // export.csv and export0.csv exist, the loop moves to export0 with i becoming 1, finds it
        // taken, moves to export1 with i becoming 2, and stops there, giving export1.csv.
        while (f.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/export" + i + ".csv";
            f = new File(path);
            i++;
        }

        File csv = new File(f, "");

        // table header
        String header = getString(R.string.profilsMainCsvHeaderSpieler);
        // Rows are appended to this string one per checked profile, and the whole text is written
        // in one print call afterwards.
        String content = "";

        final DatabaseHandler dbh = new DatabaseHandler(this);

        // The player header is the default, and it is replaced only for a team export so that it
        // matches the columns written below.
        if (team) {
            header = getString(R.string.profilsMainCsvHeaderTeam);

            // write content of all marked teams
            for (int j = 0; j < this.checkboxesTeams.size(); j++) {
                MyCheckBox checkBox = this.checkboxesTeams.get(j);
                if (checkBox.checkBox.isChecked()) {
                    final ArrayList<String> infos = dbh.getProfilTeam(checkBox.id);
                    // Team record fields 1 to 4 are written as stored and field 5 through
                    // Utils.getSport. Each value is followed by a semicolon, and each row ends
                    // with a semicolon and a newline.
                    content = content + infos.get(1) + ";" + infos.get(2) + ";" + infos.get(3) + ";" + infos.get(4) + ";" + Utils.getSport(infos.get(5), this) + ";\n";
                }
            }
        }
        else {
            // write content of all marked players
            for (int j = 0; j < this.checkboxesSpieler.size(); j++) {
                MyCheckBox checkBox = this.checkboxesSpieler.get(j);
                if (checkBox.checkBox.isChecked()) {
                    final ArrayList<String> infos = dbh.getProfilSpieler(checkBox.id);
                    // Player record field 6 holds a team id, which is replaced here by that team's
                    // name. Field 7 is converted to a sport name like in the team branch.
                    content = content + infos.get(1) + ";" + infos.get(2) + ";" + infos.get(3) + ";" + infos.get(4) + ";" +
                                        infos.get(5) + ";" + dbh.getProfilTeamName(infos.get(6)) + ";" + Utils.getSport(infos.get(7), this) + ";\n";
                }
            }
        }

        // The database is no longer needed once all rows are built, so it is closed before any
        // file input or output starts.
        dbh.close();

        // try to write file
        try {
            // FileWriter creates the file, and the name loop above has already made sure no
            // existing export file is overwritten.
            FileWriter outFile = new FileWriter(csv);
            PrintWriter out = new PrintWriter(outFile);

            // The header line comes first, then one line per exported profile.
            out.print(header + "\n" + content);
            out.close();
        }
        catch (Exception e) {
            Log.d("Test", e.getMessage());
            Utils.toast(this, getString(R.string.profilsMainWriteError), Toast.LENGTH_LONG);
            // The method returns the same File whether writing failed or succeeded, so the error
            // toast is the only sign of failure to the user.
            return csv;// if there was an error, just return the file object
        }

        // inform user of success
        Utils.vibrateAndToast(this, getString(R.string.profilsMainExportSuccess), Toast.LENGTH_SHORT);

        return csv;
    }

    /**
     * Writes XML file.
     * @param team whether the profile is a team profile
     * @return File
     */
    public File xml(boolean team) {
        // create target folder
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/";
        // Same folder handling as csv, so both formats land in the same CoachMeee folder.
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }

        // if file exists, choose another name
        int i = 0;
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/export.xml";
        f = new File(path);
        // The same naming scheme as csv applies with the xml extension: export.xml, then
        // export0.xml, export1.xml and so on.
        while (f.exists()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoachMeee/export" + i + ".xml";
            f = new File(path);
            i++;
        }

        File xml = new File(f, "");

        // The declaration must come first in the file, which the concatenation order in the print
        // call below keeps.
        String xml_version = "<?xml version='1.0'?>\n";
        String type_open = getString(R.string.profilsMainXmlTypeSpielerOpen) + "\n";
        // The root open and end tags default to the player variant; the team branch replaces both,
        // so the two tags always match.
        String type_end = getString(R.string.profilsMainXmlTypeSpielerEnd);
        String content = "";

        final DatabaseHandler dbh = new DatabaseHandler(this);

        // The profile texts are escaped, so markup characters in them keep the file well-formed.
        if (team) {
            type_open = getString(R.string.profilsMainXmlTypeTeamOpen) + "\n";

            // write content of all marked teams
            for (int j = 0; j < this.checkboxesTeams.size(); j++) {
                MyCheckBox checkBox = this.checkboxesTeams.get(j);
                if (checkBox.checkBox.isChecked()) {
                    final ArrayList<String> infos = dbh.getProfilTeam(checkBox.id);
                    // Each team becomes an open and close pair from string resources, with one
                    // child element per line for name, three text fields and sport, in the same
                    // field order as the CSV row.
                    content = content + getString(R.string.profilsMainXmlTeamProfilOpen) + "\n" +
                              getString(R.string.profilsMainXmlNameOpen) + TextUtils.htmlEncode(infos.get(1)) + getString(R.string.profilsMainXmlNameEnd) + "\n" +
                              getString(R.string.profilsMainXmlStaerkenOpen) + TextUtils.htmlEncode(infos.get(2)) + getString(R.string.profilsMainXmlStaerkenEnd) + "\n" +
                              getString(R.string.profilsMainXmlSchwaechenOpen) + TextUtils.htmlEncode(infos.get(3)) + getString(R.string.profilsMainXmlSchwaechenEnd) + "\n" +
                              getString(R.string.profilsMainXmlBesonderheitenOpen) + TextUtils.htmlEncode(infos.get(4)) + getString(R.string.profilsMainXmlBesonderheitenEnd) + "\n" +
                              getString(R.string.profilsMainXmlSportOpen) + Utils.getSport(infos.get(5), this) + getString(R.string.profilsMainXmlSportEnd) + "\n" +
                              getString(R.string.profilsMainXmlTeamProfilEnd) + "\n";
                }
            }

            // The end tag is only stored here and written after all profiles, so it can be set
            // after the loop.
            type_end = getString(R.string.profilsMainXmlTypeTeamEnd);
        }
        else {
            // write content of all marked players
            for (int j = 0; j < this.checkboxesSpieler.size(); j++) {
                MyCheckBox checkBox = this.checkboxesSpieler.get(j);
                if (checkBox.checkBox.isChecked()) {
                    final ArrayList<String> infos = dbh.getProfilSpieler(checkBox.id);
                    // Player elements add the birthday and the team name resolved from record
                    // field 6, and the team name is escaped like the other texts.
                    content = content + getString(R.string.profilsMainXmlSpielerProfilOpen) + "\n" +
                              getString(R.string.profilsMainXmlNameOpen) + TextUtils.htmlEncode(infos.get(1)) + getString(R.string.profilsMainXmlNameEnd) + "\n" +
                              getString(R.string.profilsMainXmlBirthdayOpen) + TextUtils.htmlEncode(infos.get(2)) + getString(R.string.profilsMainXmlBirthdayEnd) + "\n" +
                              getString(R.string.profilsMainXmlStaerkenOpen) + TextUtils.htmlEncode(infos.get(3)) + getString(R.string.profilsMainXmlStaerkenEnd) + "\n" +
                              getString(R.string.profilsMainXmlSchwaechenOpen) + TextUtils.htmlEncode(infos.get(4)) + getString(R.string.profilsMainXmlSchwaechenEnd) + "\n" +
                              getString(R.string.profilsMainXmlBesonderheitenOpen) + TextUtils.htmlEncode(infos.get(5)) + getString(R.string.profilsMainXmlBesonderheitenEnd) + "\n" +
                              getString(R.string.profilsMainXmlTeamOpen) + TextUtils.htmlEncode(dbh.getProfilTeamName(infos.get(6))) + getString(R.string.profilsMainXmlTeamEnd) + "\n" +
                              getString(R.string.profilsMainXmlSportOpen) + Utils.getSport(infos.get(7), this) + getString(R.string.profilsMainXmlSportEnd) + "\n" +
                              getString(R.string.profilsMainXmlSpielerProfilEnd) + "\n";
                }
            }
        }

        dbh.close();

        // try to write file
        try {
            FileWriter outFile = new FileWriter(xml);
            PrintWriter out = new PrintWriter(outFile);

            // Assembly order: declaration, root open tag, all profile elements, then the root end
            // tag.
            out.print(xml_version + type_open + content + type_end);
            out.close();
        }
        catch (Exception e) {
            Log.d("Test", e.getMessage());
            Utils.toast(this, getString(R.string.profilsMainWriteError), Toast.LENGTH_LONG);
            return xml;// if there was an error, just return the file object
        }

        // inform user of success
        Utils.vibrateAndToast(this, getString(R.string.profilsMainExportSuccess), Toast.LENGTH_SHORT);

        return xml;
    }

    /**
     * Creates an email for sending the export file.
     * @param team whether the profile is a team profile          
     * @param format 1 = CSV; 2 = XML
     */
    public void email(boolean team, int format) {
        // get file path
        File file;
        // Any format code other than 1 falls through to XML, and the export file is written before
        // the send intent is built.
        if (format == 1) {
            file = csv(team);
        }
        else {
            file = xml(team);
        }

        // email intent
        Intent i = new Intent(Intent.ACTION_SEND);
        // The recipient, subject and text extras are left empty for the user to fill in the chosen
        // app.
        i.setType("application/image");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, "");
        // The attachment is given as a file URI built from the absolute path of the export file.
        i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));

        // try to create email
        try {
            // Request code 0 is what onActivityResult checks in order to show the sent message.
            startActivityForResult(Intent.createChooser(i, getString(R.string.utils_send_email)), 0);
        }
        // show toast if creating email failed
        catch (ActivityNotFoundException e) {
            // The toast appears only when starting the chooser throws ActivityNotFoundException.
            Toast.makeText(this, R.string.utils_send_email_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show.
        getMenuInflater().inflate(R.menu.activity_profils_main, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation takes the same route as the back button and back(View), and returning true
        // marks it as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code is checked, not resultCode, so any return from the email chooser
        // shows the success message.
        if (requestCode == 0) {
            Utils.vibrateAndToast(this, getString(R.string.profilsMainCsvEmailSuccess), Toast.LENGTH_SHORT);
        }
    }
}

/*
 * Progress dialog for the field screen, with its title and message taken from string resources.
 * Pressing back closes the dialog and also calls back() on the owning FieldActivity.
 */
package sydevan.coachmeee.utilities;

import android.app.ProgressDialog;

import sydevan.coachmeee.FieldActivity;
import sydevan.coachmeee.R;

public class MyProgressField extends ProgressDialog {

    FieldActivity activity;

    public MyProgressField(FieldActivity activity) {
        super(activity);
        this.activity = activity;

        setTitle(R.string.field_progress_title);
        setMessage(this.activity.getString(R.string.field_progress_text));
    }

    @Override
    public void onBackPressed() {
        // Lets Dialog handle the back press first, which cancels it if cancelable, before the
        // activity is told to go back.
        super.onBackPressed();
        activity.back();
    }
}

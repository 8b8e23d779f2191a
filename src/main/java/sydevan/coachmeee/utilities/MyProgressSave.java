/*
 * Wait dialog shown while saving. Back presses and outside touches cannot dismiss it, so code must
 * dismiss it explicitly.
 */
package sydevan.coachmeee.utilities;

import android.app.ProgressDialog;
import android.content.Context;

import sydevan.coachmeee.R;

public class MyProgressSave extends ProgressDialog {

    public MyProgressSave(Context context) {
        super(context);
        setMessage(context.getString(R.string.field_save_wait));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}

/*
 * Shows the about screen, where the up arrow works as back, and an email action that opens a
 * chooser of mail apps with the support address and subject filled in.
 */
package sydevan.coachmeee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import sydevan.coachmeee.utilities.Utils;

public class AboutCoachMeee extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Utils.hideKeyboard(this);
		setContentView(R.layout.activity_about_coach_me);
	}

	/**
	 * Takes a View so it can serve as a button click handler; the message body is left empty.
	 */
	public void email(View v) {
		final Intent i = new Intent(Intent.ACTION_SEND);
		// The rfc822 type limits the chooser to apps that handle email.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.aboutCoachMeee_email_subject));
		i.putExtra(Intent.EXTRA_TEXT, "");
		// If no app can take the send, a short toast is shown and the activity keeps running.
		try {
			startActivity(Intent.createChooser(i, getString(R.string.utils_send_email)));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(AboutCoachMeee.this, R.string.utils_send_email_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_coach_me, menu);
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation simply goes back to whichever screen opened this one.
		onBackPressed();
		return true;
	}
}

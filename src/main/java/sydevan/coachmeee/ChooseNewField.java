/*
 * Lets the user pick a sport and a field size, then starts FieldActivity with a single integer
 * "sport" extra that encodes both. The spinner offers three sizes, and each sport button adds 0,
 * 200 or 400 for the selected size to its own base code: soccer 0, badminton 1, basketball 2,
 * volleyball 3, handball 4. The empty button sends -1 and ignores the spinner.
 */
package sydevan.coachmeee;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import sydevan.coachmeee.utilities.Utils;

import java.util.ArrayList;

public class ChooseNewField extends ActionBarActivity {

	/**
	 * Every sport handler reads this spinner, and it is assigned only in onCreate.
	 */
	Spinner fieldSizeSpinner;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.hideKeyboard(this);
		setContentView(R.layout.activity_choose_new_field);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		fieldSizeSpinner = (Spinner) findViewById(R.id.fieldSizeSpinner);

		// The entries must stay in this order, because the handlers turn position 0, 1 and 2 into
		// offsets 0, 200 and 400.
		ArrayList<String> spinnerArray = new ArrayList<String>();
		spinnerArray.add(getString(R.string.utils_full_field));
		spinnerArray.add(getString(R.string.utils_half_field));
		spinnerArray.add(getString(R.string.utils_middle_field));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				R.layout.my_spinner, spinnerArray);
		fieldSizeSpinner.setAdapter(dataAdapter);
	}

	public void empty(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		// -1 carries no sport and no size.
		intent.putExtra("sport", -1);
		startActivity(intent);
	}

	public void soccer(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		// For example, half field at position 1 gives soccer the code 200.
		if (fieldSizeSpinner.getSelectedItemPosition() == 0) {
			intent.putExtra("sport", 0);
		} else if (fieldSizeSpinner.getSelectedItemPosition() == 1) {
			intent.putExtra("sport", 200);
		} else {
			intent.putExtra("sport", 400);
		}
		startActivity(intent);
	}

	public void basketball(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		if (fieldSizeSpinner.getSelectedItemPosition() == 0) {
			// Basketball's base is 2, so the three sizes give 2, 202 and 402.
			intent.putExtra("sport", 2);
		} else if (fieldSizeSpinner.getSelectedItemPosition() == 1) {
			intent.putExtra("sport", 202);
		} else {
			intent.putExtra("sport", 402);
		}
		startActivity(intent);
	}

	public void badminton(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		if (fieldSizeSpinner.getSelectedItemPosition() == 0) {
			// Badminton's base is 1, so half field gives 201.
			intent.putExtra("sport", 1);
		} else if (fieldSizeSpinner.getSelectedItemPosition() == 1) {
			intent.putExtra("sport", 201);
		} else {
			intent.putExtra("sport", 401);
		}
		startActivity(intent);
	}

	public void volleyball(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		if (fieldSizeSpinner.getSelectedItemPosition() == 0) {
			// Volleyball's base is 3, so middle field gives 403.
			intent.putExtra("sport", 3);
		} else if (fieldSizeSpinner.getSelectedItemPosition() == 1) {
			intent.putExtra("sport", 203);
		} else {
			intent.putExtra("sport", 403);
		}
		startActivity(intent);
	}

	public void handball(View v) {
		Intent intent = new Intent(this, FieldActivity.class);
		// Handball's base is 4, so the codes are 4, 204 and 404.
		if (fieldSizeSpinner.getSelectedItemPosition() == 0) {
			intent.putExtra("sport", 4);
		} else if (fieldSizeSpinner.getSelectedItemPosition() == 1) {
			intent.putExtra("sport", 204);
		} else {
			intent.putExtra("sport", 404);
		}
		startActivity(intent);

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_choose_new_field, menu);
		return true;
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation just goes back to the previous screen.
		onBackPressed();
		return true;
	}

}

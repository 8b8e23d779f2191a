/*
 * Main menu whose four buttons each store a target Intent and call showAd, which either shows an
 * interstitial ad or opens the target at once. An "ad" counter kept in shared preferences controls
 * this: the ad shows only when it is ready and the counter is at least 1, and showing it resets
 * the counter to 0. onDismissScreen starts the stored intent and requests a fresh ad after one has
 * been shown. On start, preference keys matched by Utils.containsKeysToDelete are also cleared.
 */
package sydevan.coachmeee;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.InterstitialAd;

import sydevan.coachmeee.utilities.Utils;

import java.util.Map;
import java.util.Map.Entry;

public class MainActivity extends ActionBarActivity implements AdListener {

	InterstitialAd interstitial;
	/**
	 * Holds the target between showAd and onDismissScreen, and each button overwrites it.
	 */
	Intent intent;
	final int SHOW_ADD = 1;
	int ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.hideKeyboard(this);
		setContentView(R.layout.activity_main);
		interstitial = new InterstitialAd(this,
				"YOUR_AD_UNIT_ID");
		AdRequest adRequest = new AdRequest();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(this);
		
		SharedPreferences prefs = this.getSharedPreferences(Utils.PREFS,
				MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		// Removals are collected in the editor and written together by the single commit.
		Map<String, ?> keys = prefs.getAll();
		for (Entry<String, ?> entry : keys.entrySet()) {
			String k = entry.getKey();
			if (Utils.containsKeysToDelete(k)) {
				e.remove(k);
			}
		}
		e.commit();
	}

	public void newField(View v) {
		intent = new Intent(this, ChooseNewField.class);
		intent.putExtra("systemBackup", false);
		showAd();
	}

	public void loadField(View v) {
		intent = new Intent(this, LoadActivity.class);

		showAd();
	}

	public void profils(View v) {
		intent = new Intent(this, ProfilsMain.class);
		showAd();
	}

	public void aboutCoachMe(View v) {
		intent = new Intent(this, AboutCoachMeee.class);
		showAd();
	}

	public void showAd() {
		SharedPreferences prefs = this.getSharedPreferences(Utils.PREFS,
				MODE_PRIVATE);
		ad = prefs.getInt("ad", 0);
		// For example, a stored 0 skips the ad and stores 1, and the next tap shows the ad if it
		// is ready, then stores 0.
		if (interstitial.isReady() && ad >= 1) {
			interstitial.show();
			ad = 0;
		} else {
			++ad;
			// Passing null reuses the navigation path; because ad was just incremented, no new ad
			// is requested for a non-negative stored count.
			onDismissScreen(null);
		}
		SharedPreferences.Editor e = prefs.edit();
		e.putInt("ad", ad);
		e.commit();
		Log.d("Test", "ad: " + ad);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		// load new Interstitial
		if (ad == 0) {
			interstitial = new InterstitialAd(this,
					"YOUR_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(this);
		}
		// This runs both after the ad closes and when showAd skips the ad.
		startActivity(intent);
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}

}

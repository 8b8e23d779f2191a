/*
 * Stand-in for the legacy AdMob SDK's InterstitialAd: an ad service is not rebuilt here, this only
 * lets MainActivity's code run. No network: loadAd makes it ready at once, and show() reports the
 * screen as presented and then dismissed to its listener, on the main thread.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Ready at once with no onReceiveAd call, unlike the SDK, which loads first.
		ready = true;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready)
			return;
		ready = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onPresentScreen(InterstitialAd.this);
					listener.onDismissScreen(InterstitialAd.this);
				}
			}
		});
	}
}

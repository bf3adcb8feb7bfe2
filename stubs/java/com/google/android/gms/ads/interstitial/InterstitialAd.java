// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

// load answers later on the main thread: loaded when an ad unit id is set, else failed with code 1.
// show runs the whole life of a shown ad at once: shown, impression, dismissed (nobody is there to close it).
public class InterstitialAd {
	private FullScreenContentCallback _callback;

	public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adUnitId != null && adUnitId.length() > 0) callback.onAdLoaded(new InterstitialAd());
				else callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		_callback = callback;
	}

	public void show(Activity activity) {
		// Without a content callback this stub does nothing; the SDK still shows the ad.
		if (_callback == null) return;
		_callback.onAdShowedFullScreenContent();
		_callback.onAdImpression();
		_callback.onAdDismissedFullScreenContent();
	}
}

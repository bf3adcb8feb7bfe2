// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

// A banner's view. loadAd answers later on the main thread: loaded when an ad unit id is set, else failed with code 1.
public class AdView extends FrameLayout {
	/**
	 * Stored but never read in this stub; the SDK sizes the banner by it.
	 */
	private AdSize _adSize;
	private String _adUnitId;
	private AdListener _adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		_adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (_adListener == null) return;
				if (_adUnitId != null && _adUnitId.length() > 0) _adListener.onAdLoaded();
				else _adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id"));
			}
		});
	}
}

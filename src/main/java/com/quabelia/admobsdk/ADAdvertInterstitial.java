package com.quabelia.admobsdk;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ADAdvertInterstitial {

	private static ADAdvertInterstitial _instance = null;
	public static ADAdvertInterstitial getInstance() {
		if (_instance == null) _instance = new ADAdvertInterstitial();
		return _instance;
	}
    protected ADAdvertInterstitial() {}
    private Activity mActivity;
    private InterstitialAd mInterstitialAd;

    private void removeAdvertInterstitial(boolean next) {
    	if (mInterstitialAd != null) {
    		mInterstitialAd = null;
		}
    	
    	if (next) requestInterstitial();
    }

    // show interstitial
    public void startAdvertInterstitial(final Activity activity, final boolean nextOnce) {
        final ADAdvertConfig cfg = ADAdvertConfig.getInstance();
        if (cfg.isOpenAdvert == false) {
            return;
        }
        mActivity = activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mInterstitialAd != null && nextOnce == false) {
                	mInterstitialAd.show(activity);
				} else {
					requestInterstitial();
				}
            }
        });
    }

    private void requestInterstitial() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	AdRequest adRequest = new AdRequest.Builder().build();
		        InterstitialAd.load(ADAdvertConfig.getInstance().context, ADAdvertConfig.getInstance().adVideoId, adRequest,
            new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                	if (mInterstitialAd != null) {
                    	mInterstitialAd.setFullScreenContentCallback(null);
                        mInterstitialAd = null;
                    }

                    mInterstitialAd = interstitialAd;
                    mInterstitialAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                    	@Override
						public void onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.e(ADAdvertConfig.KEY_LOG, "onAdClicked");
						}

                        @Override
						public void onAdDismissedFullScreenContent() {
							// Called when ad is dismissed.
                            Log.e(ADAdvertConfig.KEY_LOG, "onAdDismissedFullScreenContent");
							removeAdvertInterstitial(true);
						}

                        @Override
						public void onAdFailedToShowFullScreenContent(AdError adError) {
							// Called when ad fails to show.
                            Log.e(ADAdvertConfig.KEY_LOG, "onAdFailedToShowFullScreenContent");
							removeAdvertInterstitial(true);

                            ADReportInfo.getInstance().addSendEvent("adInterstitial", "" + adError.getCode());
						}

                        @Override
						public void onAdImpression() {
							// Called when an impression is recorded for an ad.
                            Log.e(ADAdvertConfig.KEY_LOG, "onAdImpression");
						}

                        @Override
						public void onAdShowedFullScreenContent() {
							// Called when ad is shown.
                            Log.e(ADAdvertConfig.KEY_LOG, "onAdShowedFullScreenContent");

                            ADReportInfo.getInstance().addSendEvent("adInterstitial", "ok");
						}
                    });
                    Log.i(ADAdvertConfig.KEY_LOG, "onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.i(ADAdvertConfig.KEY_LOG, loadAdError.getMessage());
                    mInterstitialAd = null;
                    ADReportInfo.getInstance().addSendEvent("adInterstitial", "" + loadAdError.getCode());
                }
            });
            }
        });
    }
}

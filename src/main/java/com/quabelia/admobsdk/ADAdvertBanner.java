package com.quabelia.admobsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class ADAdvertBanner {

	private AdView adView;
	private static ADAdvertBanner _instance = null;
	public static ADAdvertBanner getInstance() {
		if (_instance == null) _instance = new ADAdvertBanner();
		return _instance;
	}
	
	// show banner
	public void showBannerAdvert(final Activity activity, final boolean show) {
		final ADAdvertConfig cfg = ADAdvertConfig.getInstance();
		if (cfg.isOpenAdvert == false) {
			return;
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null && adView.getContext() == activity) {
					adView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
					return ;
				}
				
				if (show == false) {
					return ;
				}
				
				adView = new AdView(activity);
				adView.setAdSize(AdSize.BANNER);
				adView.setAdUnitId(cfg.adRewardId);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                params.topMargin = 0;
                                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				
                                AdRequest adRequest = new AdRequest.Builder().build();

                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClicked() {
                                                super.onAdClicked();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                                super.onAdClosed();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                super.onAdFailedToLoad(loadAdError);

                                                ADReportInfo.getInstance().addSendEvent("adBanner", "" + loadAdError.getCode());
                                        }

                                        @Override
                                        public void onAdImpression() {
                                                super.onAdImpression();
                                        }

                                        @Override
                                        public void onAdLoaded() {
                                                super.onAdLoaded();

                                                ADReportInfo.getInstance().addSendEvent("adBanner", "ok");
                                        }

                                        @Override
                                        public void onAdOpened() {
                                                super.onAdOpened();
                                        }
                                });

                                activity.addContentView(adView, params);
			}
		});
	}
}

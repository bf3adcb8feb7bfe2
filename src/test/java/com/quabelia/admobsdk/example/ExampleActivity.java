/*
 * Shows the library's call order from an app: set the report URL and app id, then initialize with
 * the 13 keys and the config URL. Once the first callback arrives, it shows the banner and the
 * interstitial if adverts are on. The server comes from the advert.server system property and
 * defaults to a local port.
 */
package com.quabelia.admobsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quabelia.admobsdk.ADAdvertBanner;
import com.quabelia.admobsdk.ADAdvertConfig;
import com.quabelia.admobsdk.ADAdvertInitialization;
import com.quabelia.admobsdk.ADAdvertInterstitial;

import java.util.ArrayList;
import java.util.Arrays;

// An app's part: start the library with its config, then show the banner and the interstitial.
public class ExampleActivity extends Activity {

	public static final String SERVER = System.getProperty("advert.server", "http://127.0.0.1:8765");
	private static final ArrayList<String> KEYS = new ArrayList<>(Arrays.asList("isStartWeb", "isHorizontal", "isOpenAdvert", "gameUrl",
			"heads", "isAllowZoom", "adAppId", "adSplashId", "adVideoId", "isAppendIdfa", "idfaUniqueId", "isTrace", "adRewardId"));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ADAdvertConfig.getInstance().reportUrl = SERVER + "/report";
		ADAdvertConfig.getInstance().appId = "example-app";
		// initialization throws a checked exception, for example on a wrong key count, which
		// onCreate cannot declare.
		try {
			ADAdvertInitialization.getInstance().initialization(this, SERVER + "/config", KEYS, new ADAdvertInitialization.ADInitializationCallback() {
				@Override
				public void onAdInitialization(boolean ok, boolean isLocal) {
					System.out.println("example: onAdInitialization isStartWeb=" + ok + " isLocal=" + isLocal);
					// The views are made on the main thread, whichever thread delivers the
					// callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showAdverts();
						}
					});
				}

				@Override
				public void onAdReloadAdvertWithOptions(boolean ok, boolean isLocal) {
					System.out.println("example: onAdReloadAdvertWithOptions isStartWeb=" + ok + " isLocal=" + isLocal);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void showAdverts() {
		if (!ADAdvertConfig.getInstance().isOpenAdvert) return;
		final Activity activity = this;
		ADAdvertBanner.getInstance().showBannerAdvert(activity, true);
		// This first call starts the load; the delayed call three seconds later shows the loaded
		// ad.
		ADAdvertInterstitial.getInstance().startAdvertInterstitial(activity, false);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ADAdvertInterstitial.getInstance().startAdvertInterstitial(activity, false);
			}
		}, 3000);
	}
}

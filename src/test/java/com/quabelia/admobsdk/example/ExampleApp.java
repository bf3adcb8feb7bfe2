/*
 * Builds ExampleActivity under Robolectric and lets its network work and queued main-thread tasks
 * run for a while. It then prints the resulting config and whether a banner view was added.
 */
package com.quabelia.admobsdk.example;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.quabelia.admobsdk.ADAdvertConfig;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

// Runs ExampleActivity on Robolectric for about ten seconds: mvn -q test -Dtest=ExampleApp [-Dadvert.server=http://127.0.0.1:8765]
@RunWith(RobolectricTestRunner.class)
public class ExampleApp {

	@Test
	public void run() throws Exception {
		// Sends Android log output to standard output, alongside the example's own lines.
		ShadowLog.stream = System.out;
		System.out.println("example: server " + ExampleActivity.SERVER);
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		// Each pass sleeps 100 ms so network threads can answer, then advances the main looper by
		// 100 ms, so the 100 passes reach the 3 s delayed interstitial call.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		ADAdvertConfig cfg = ADAdvertConfig.getInstance();
		System.out.println("example: config makeCode=" + cfg.makeCode + " isStartWeb=" + cfg.isStartWeb + " isOpenAdvert=" + cfg.isOpenAdvert
				+ " gameUrl=" + cfg.gameUrl + " heads=" + cfg.firstStartHead + " adAppId=" + cfg.adAppId + " adVideoId=" + cfg.adVideoId
				+ " adRewardId=" + cfg.adRewardId + " isTrace=" + cfg.isTrace);
		ViewGroup content = activity.findViewById(android.R.id.content);
		boolean banner = false;
		// Any AdView among the content's children counts.
		for (int i = 0; i < content.getChildCount(); i++) banner |= content.getChildAt(i) instanceof AdView;
		System.out.println("example: banner in the activity's content: " + banner);
	}
}

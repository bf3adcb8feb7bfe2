/*
 * Drives the advert library end to end under Robolectric, against a MockWebServer that serves the
 * encoded config on /config and records every other request as a report. Each test resets the
 * library's singletons, points the report URL at the server, runs initialization and waits on the
 * callback queue. It then checks the parsed config, the saved data, the banner and interstitial
 * views, and the reports sent. Callbacks and reports cross threads through blocking queues, so
 * every wait has a timeout, and a silent failure shows up as null.
 */
package com.quabelia.admobsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADAdvertTest {

	/**
	 * Offset added to each character code in config(); the tests expect it back as makeCode, read
	 * from the answer's color field.
	 */
	private static final int MAKE = 37;
	/**
	 * Thirteen keys, in the order config() fills its values; initialization rejects any other
	 * count with "keys count != 13".
	 */
	private static final ArrayList<String> KEYS = new ArrayList<>(Arrays.asList("isStartWeb", "isHorizontal", "isOpenAdvert", "gameUrl",
			"heads", "isAllowZoom", "adAppId", "adSplashId", "adVideoId", "isAppendIdfa", "idfaUniqueId", "isTrace", "adRewardId"));

	private final MockWebServer _server = new MockWebServer();
	/**
	 * Every request not under /config, oldest first; report() drains this queue and drops whatever
	 * it skips.
	 */
	private final LinkedBlockingQueue<RecordedRequest> _reports = new LinkedBlockingQueue<>();
	/**
	 * Callback results as "init" or "reload" strings with both flags, so the test thread can wait
	 * on them.
	 */
	private final LinkedBlockingQueue<String> _calls = new LinkedBlockingQueue<>();
	/**
	 * Body served on /config; tests set it before initializing and may change it mid-test, as
	 * startsOffline does with an error page.
	 */
	private String _config;

	private final ADAdvertInitialization.ADInitializationCallback _callback = new ADAdvertInitialization.ADInitializationCallback() {
		@Override
		public void onAdInitialization(boolean ok, boolean isLocal) {
			_calls.add("init " + ok + " " + isLocal);
		}

		@Override
		public void onAdReloadAdvertWithOptions(boolean ok, boolean isLocal) {
			_calls.add("reload " + ok + " " + isLocal);
		}
	};

	/**
	 * Clears the static _instance of these five classes, so the next getInstance builds a fresh
	 * one; saved local data is left in place, which startsOffline relies on.
	 */
	private static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] {ADAdvertConfig.class, ADAdvertInitialization.class, ADReportInfo.class, ADAdvertBanner.class, ADAdvertInterstitial.class}) {
			Field f = c.getDeclaredField("_instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Reset comes first, or setUp's config values would land on the old instance and be lost
		// with it.
		resetSingletons();
		_server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				if (request.getPath().startsWith("/config")) return new MockResponse().setBody(_config);
				_reports.add(request);
				// Every report gets the same device id, which reportsWithTheSavedDeviceId expects
				// to be stored.
				return new MockResponse().setBody("{\"device_id\": \"dev-1\"}");
			}
		});
		_server.start();
		// Set before initialization; the start report carries app-7 as app_id.
		ADAdvertConfig.getInstance().reportUrl = _server.url("/report").toString();
		ADAdvertConfig.getInstance().appId = "app-7";
	}

	@After
	public void tearDown() throws Exception {
		ADAdvertConfig.getInstance().isTrace = false;
		// a tick that is running can set a new timer after the first stop
		for (int i = 0; i < 2; i++) {
			ADReportInfo.getInstance().addSendEvent("stop", "");
			Thread.sleep(100);
		}
		_server.shutdown();
	}

	// the server's answer: each character's code plus the make code, joined by '|'
	private static String config(boolean ads, boolean trace, String videoId) throws Exception {
		// Values line up with KEYS by index: isOpenAdvert takes ads, isTrace takes trace,
		// adVideoId takes videoId and adRewardId takes "banner-id".
		Object[] values = {true, false, ads, "https://game.test/play", new JSONArray("[\"https://game.test\"]"), true,
				"app-id", "splash-id", videoId, false, "uid", trace, "banner-id"};
		JSONObject data = new JSONObject();
		for (int i = 0; i < 13; i++) data.put(KEYS.get(i), values[i]);
		StringBuilder codes = new StringBuilder();
		// For example, '{' (code 123) becomes 160 with MAKE 37; no separator comes before the
		// first number.
		for (char c : data.toString().toCharArray()) codes.append(codes.length() > 0 ? "|" : "").append(c + MAKE);
		// The make code goes as a string in color and the number list goes in imageBase64.
		return new JSONObject().put("color", "" + MAKE).put("imageBase64", codes.toString()).toString();
	}

	private void initialize(String url, String expected) throws Exception {
		ADAdvertInitialization.getInstance().initialization(RuntimeEnvironment.getApplication(), url, KEYS, _callback);
		// poll returns null after 10 s, so a missing callback fails here as a mismatch with null.
		assertEquals(expected, _calls.poll(10, TimeUnit.SECONDS));
	}

	private void initialize(boolean ads, boolean trace, String videoId) throws Exception {
		_config = config(ads, trace, videoId);
		initialize(_server.url("/config").toString(), "init true false");
	}

	// the next report with this event, skipping start and heartbeat
	private RecordedRequest report(String event) throws Exception {
		// One 15 s deadline covers the whole search; once it passes, poll no longer waits and the
		// loop ends as soon as the queue is empty.
		long end = System.currentTimeMillis() + 15000;
		RecordedRequest r;
		while ((r = _reports.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (event.equals(r.getRequestUrl().queryParameter("event"))) return r;
		}
		fail("no report of " + event);
		return null;
	}

	private void assertConfig() {
		ADAdvertConfig cfg = ADAdvertConfig.getInstance();
		assertEquals(MAKE, cfg.makeCode);
		assertTrue(cfg.isStartWeb);
		assertEquals("https://game.test/play", cfg.gameUrl);
		assertEquals(Arrays.asList("https://game.test"), cfg.firstStartHead);
		assertEquals("app-id", cfg.adAppId);
		assertEquals("video-id", cfg.adVideoId);
		assertEquals("banner-id", cfg.adRewardId);
	}

	@Test
	public void startsWithTheRemoteConfig() throws Exception {
		initialize(false, false, "video-id");
		assertConfig();
		// The raw answer, still encoded, is what gets saved under the config's localKey.
		assertEquals(_config, ADAdvertHelper.readLocalData(ADAdvertConfig.getInstance().localKey));
	}

	@Test
	public void startsOffline() throws Exception {
		try {
			// Twelve keys must be refused by the exception; the unreachable URL means no config
			// could arrive anyway.
			ADAdvertInitialization.getInstance().initialization(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/", new ArrayList<>(KEYS.subList(0, 12)), _callback);
			fail("12 keys accepted");
		} catch (Exception e) {
			assertEquals("keys count != 13", e.getMessage());
		}
		// nothing saved: (false, true), then a retry each second until the server answers
		int port;
		// Binds a free port and closes it again, so connections to it are refused until later
		// starts on it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		initialize("http://127.0.0.1:" + port + "/config", "init false true");
		MockWebServer later = new MockWebServer();
		// Only one answer is queued, so the retry that receives it must report success.
		later.enqueue(new MockResponse().setBody(config(false, false, "video-id")));
		later.start(port);
		try {
			String call;
			// Skips the retries that fail before later is listening.
			do call = _calls.poll(10, TimeUnit.SECONDS); while ("reload false true".equals(call));
			assertEquals("reload true false", call);
		} finally {
			later.shutdown();
		}
		// a saved answer is used when the server can't be reached
		resetSingletons();
		initialize("http://127.0.0.1:" + port + "/config", "init true true");
		assertConfig();
		// and when the server answers an error page
		resetSingletons();
		_config = "<html>502 Bad Gateway</html>";
		initialize(_server.url("/config").toString(), "init true true");
		assertConfig();
	}

	@Test
	public void showsTheBanner() throws Exception {
		initialize(true, true, "video-id");
		// setup() drives the activity to resumed, so its content view exists.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		ADAdvertBanner.getInstance().showBannerAdvert(activity, true);
		// Runs the tasks posted to the main looper, among them the ad's load answer.
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, content.getChildCount());
		View banner = content.getChildAt(before);
		assertTrue(banner instanceof AdView);
		assertEquals("ok", report("adBanner").getRequestUrl().queryParameter("args"));
		ADAdvertBanner.getInstance().showBannerAdvert(activity, false);
		// Hiding keeps the view in the layout and only makes it invisible.
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void showsNoBannerWithAdsOff() throws Exception {
		initialize(false, false, "video-id");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		ADAdvertBanner.getInstance().showBannerAdvert(activity, true);
		ShadowLooper.idleMainLooper();
		assertEquals(before, content.getChildCount());
	}

	@Test
	public void loadsThenShowsTheInterstitial() throws Exception {
		initialize(true, true, "video-id");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call loads the ad; the second, made after the load answer has run, shows it.
		ADAdvertInterstitial.getInstance().startAdvertInterstitial(activity, false);
		ShadowLooper.idleMainLooper();
		ADAdvertInterstitial.getInstance().startAdvertInterstitial(activity, false);
		ShadowLooper.idleMainLooper();
		assertEquals("ok", report("adInterstitial").getRequestUrl().queryParameter("args"));
	}

	@Test
	public void reportsTheInterstitialLoadError() throws Exception {
		// An empty adVideoId makes the interstitial load fail, and its error code 1 is sent as
		// args.
		initialize(true, true, "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ADAdvertInterstitial.getInstance().startAdvertInterstitial(activity, false);
		ShadowLooper.idleMainLooper();
		assertEquals("1", report("adInterstitial").getRequestUrl().queryParameter("args"));
	}

	@Test
	public void reportsWithTheSavedDeviceId() throws Exception {
		initialize(false, true, "video-id");
		// The first report is start, sent before any device id is known.
		RecordedRequest start = _reports.poll(10, TimeUnit.SECONDS);
		assertEquals("start", start.getRequestUrl().queryParameter("event"));
		assertEquals("app-7", start.getRequestUrl().queryParameter("app_id"));
		assertNull(start.getRequestUrl().queryParameter("device_id"));
		// The device id from the start answer is saved asynchronously, so the test waits up to 5 s
		// for it.
		long end = System.currentTimeMillis() + 5000;
		while (!"dev-1".equals(ADAdvertHelper.readLocalData("device_id")) && System.currentTimeMillis() < end) Thread.sleep(50);
		assertEquals("dev-1", ADAdvertHelper.readLocalData("device_id"));
		// the heartbeat and the event go out together and may arrive in either order
		ADReportInfo.getInstance().addSendEvent("level", "3");
		ADReportInfo.getInstance().addSendEvent("win", "4");
		RecordedRequest level = report("level");
		assertEquals("dev-1", level.getRequestUrl().queryParameter("device_id"));
		assertEquals("3", level.getRequestUrl().queryParameter("args"));
		// the next queued event follows within seconds, not at the next 30 s heartbeat
		assertEquals("4", report("win").getRequestUrl().queryParameter("args"));
	}

	@Test
	public void sendsNothingWithTracingOff() throws Exception {
		initialize(false, false, "video-id");
		ADReportInfo.getInstance().addSendEvent("level", "3");
		// With isTrace false, not even the start report goes out within 1.5 s.
		assertNull(_reports.poll(1500, TimeUnit.MILLISECONDS));
	}

	@Test
	public void decodesTheNumberCode() {
		// makeAdvertData takes the number list and the make code and returns the text;
		// convertJsonToMap returns null for text that is not JSON.
		assertEquals("{\"a\":1}", ADAdvertHelper.makeAdvertData("133|44|107|44|68|59|135", 10));
		assertNull(ADAdvertHelper.convertJsonToMap("not json"));
	}
}

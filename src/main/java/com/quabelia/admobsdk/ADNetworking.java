/*
 * Holds one shared OkHttp client behind a lazily created singleton, so every request reuses its
 * connection pool and threads.
 */
package com.quabelia.admobsdk;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ADNetworking {

	public interface NetCallback extends Callback {
	}

	private static ADNetworking _instance = null;
	public static ADNetworking getInstance() {
		if (_instance == null) _instance = new ADNetworking();
		return _instance;
	}

	private final OkHttpClient _client = new OkHttpClient();

	// asynchronous GET: the answer or the failure goes to cb
	public void requestHttpGet(String url, NetCallback cb) {
		Request request = new Request.Builder().url(url).build();
		// enqueue returns at once, and OkHttp calls cb later on its own dispatcher thread.
		_client.newCall(request).enqueue(cb);
	}
}

package com.quabelia.admobsdk;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class ADReportInfo {
	
	private static ADReportInfo _instance = null;
	public static ADReportInfo getInstance() {
		if (_instance == null) _instance = new ADReportInfo();
		return _instance;
	}
	
	private final String KEY_DEVICE = "device_id";
	private final String EVENT_START = "start";
	private final String EVENT_HEARTBEAT = "heartbeat";
	private Timer _timer = null;
	private int _timeInterval = 0;
	private String _deviceId = "";
	private boolean _sendStart = false;
	private ArrayList<String> _queueEvents = new ArrayList<>();
	private ArrayList<String> _queueArgs = new ArrayList<>();
	
	public void startReport() {
		if (ADAdvertConfig.getInstance().isTrace == false) {
			stopLoopTimeCheck();
			return ;
		}
		
		if (_timer != null) return;
		
		_sendStart = false;
		_timeInterval = 0;
		
		// read local deviceId
		_deviceId = ADAdvertHelper.readLocalData(KEY_DEVICE);
		startLoopTimeCheck(5000, true);
	}
	
	public void addSendEvent(String event, String args) {
		if (ADAdvertConfig.getInstance().isTrace == false) {
			if (_timer != null) {
				stopLoopTimeCheck();
			}
			return ;
		}
		
		synchronized (this) {
			_queueEvents.add(event);
			_queueArgs.add(args);
		}
		
		startLoopTimeCheck(3000, true);
	}
	
	// ex: reportUrl?app_id=xxx&device_id=xxx&event=xxx&args=xxx
	private String splicingUrl(String event, String args) {
		// 启动、心跳、事件
		ADAdvertConfig cfg = ADAdvertConfig.getInstance();
		String url = cfg.reportUrl + "?app_id=" + cfg.appId;
		if (_deviceId != null && _deviceId.length() > 0) {
			url += "&device_id=" + _deviceId;
		}
		url += "&event=" + Uri.encode(event);
		url += "&args=" + Uri.encode(args);
		
		return url;
	}
	
	private void reportData(String event, String args, final int removeIndex) {
		String url = splicingUrl(event, args);
		
		ADNetworking.getInstance().requestHttpGet(url, new ADNetworking.NetCallback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String str = response.body().string();
				Map<String, Object> data = ADAdvertHelper.convertJsonToMap(str);
				// not an answer (an error page): the event stays queued
				if (data == null) return;
                Object obj = data.get(KEY_DEVICE);
				if (obj != null) {
					_sendStart = true;
					_deviceId = obj.toString();
					ADAdvertHelper.saveLocalData(KEY_DEVICE, _deviceId);
				}

				// 删除队列第一个数据
				synchronized (ADReportInfo.this) {
					if (removeIndex >= 0 && removeIndex < _queueEvents.size()) {
						_queueEvents.remove(0);
						_queueArgs.remove(0);
					}
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e(ADAdvertConfig.KEY_LOG, e.getMessage());
			}
		});
	}
	
	private synchronized void timerLoopEvent() {
		Log.e(ADAdvertConfig.KEY_LOG, "timerLoopEvent");
		
		if (_sendStart == false || (_deviceId == null || _deviceId.length() <= 0)) {
			reportData(EVENT_START, "", -1);
			return ;
		}
		
		reportData(EVENT_HEARTBEAT, "", -1);
		
		if (_queueEvents.size() > 0) {
			startLoopTimeCheck(3000, true);
			reportData(_queueEvents.get(0), _queueArgs.get(0), 0);
		} else {
			startLoopTimeCheck(30000, false);
		}
	}
	
	private synchronized void startLoopTimeCheck(final int millisecond, boolean isFirstSend) {
		
		if (_timeInterval == millisecond) return;
		_timeInterval = millisecond;
		stopLoopTimeCheck();
		
		if (_timer == null) {
			_timer = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					Log.e(ADAdvertConfig.KEY_LOG, "current time = " + System.currentTimeMillis());
					timerLoopEvent();
				}
			};
			int delay = isFirstSend ? 0 : _timeInterval;
			_timer.schedule(timerTask, delay, _timeInterval);
		}
	}
	
	private synchronized void stopLoopTimeCheck() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
	}
}

package com.quabelia.admobsdk;

import android.content.Context;

import java.util.ArrayList;

public class ADAdvertConfig {

	public static final String KEY_LOG = "AdvertSDK";
	private static ADAdvertConfig _instance = null;
	public static ADAdvertConfig getInstance() {
		if (_instance == null) _instance = new ADAdvertConfig();
		return _instance;
	}
	
	public Context context;
	// 1、默认启动
	public boolean isStartWeb;
	// 2、默认打开广告
	public boolean isOpenAdvert;
	// 3、启动链接
	public String gameUrl;
	// 4、特征码
	public int makeCode;
	// 5、是否横屏
	public boolean isHorizontal;
	// 6、是否允许缩放网页
	public boolean isAllowZoom;
	// 7、链接头部特征列表
	public ArrayList<String> firstStartHead;
	// 8、广告appId
	public String adAppId;
	// 9、广告splashId
	public String adSplashId;
	// 10、广告videoId
	public String adVideoId;
	// 11、是否添加idfa到链接
	public boolean isAppendIdfa;
	// 12、idfa添加到链接唯一id
	public String idfaUniqueId;
	// 13、idfa添加到链接唯一值
	public String idfaUniqueValue;
	// 14、本地key
	public String localKey;
	// 15、上报地址
	public String reportUrl;
	// 16、appId
	public String appId;
	// 17、是否追踪
	public boolean isTrace;
        // 18、广告rewardId
        public String adRewardId;
	
	// init 
	public ADAdvertConfig() {
		context = null;
		isStartWeb = false;
		isOpenAdvert = false;
		gameUrl = "";
		makeCode = 0;
		isHorizontal = false;
		isAllowZoom = false;
		firstStartHead = new ArrayList<>();
		adAppId = "";
		adSplashId = "";
		adVideoId = "";
                adRewardId = "";
		isAppendIdfa = false;
		idfaUniqueId = "";
		idfaUniqueValue = "";
		localKey = "SDIU896JHK";
		reportUrl = "";
		appId = "";
		isTrace = false;
	}
}

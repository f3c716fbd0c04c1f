/*
 * Wraps the shared Firebase Remote Config instance behind a lazily created singleton that applies
 * fetch settings and XML defaults when it is constructed. fetchRemoteConfig fetches and activates
 * values, then, whether or not the fetch succeeded, runs each parse method. Each of these reads a
 * JSON array string and writes the results into static AdConfig fields. Getter methods read single
 * values on each call and substitute fixed fallbacks for zero or empty results. getAdmobIdByKey
 * and getDefaultAdId resolve ad unit ids either from remote values or from the AdConfig fields,
 * which resolveAppId can overwrite.
 */
package app.analytics;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import app.ads.AdConfig;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.FeatureFlags;
import app.util.StringUtils;

import in.happy.bookhouse.MainApplication;
import in.happy.bookhouse.app.R;

import org.json.JSONArray;

public class RemoteConfig {

	/**
	 * Created lazily by getInstance; its counters are shared by every caller that goes through the
	 * singleton.
	 */
	private static RemoteConfig instance;
	public static final String gpBanner1Key = "gp_b1";
	public static final String gpBanner2Key = "gp_b2";
	public static final String gpNative1Key = "gp_n1";
	public static final String gpNative2Key = "gp_n2";
	public static final String gpNative3Key = "gp_n3";
	public static final String gpReward1Key = "gp_r1";
	public static final String gpInterstitial1Key = "gp_i1";
	public static final String gpSplash1Key = "gp_s1";
	public static final String gpRewardInterstitial1Key = "gp_ri1";
	private static final String emptyValueA = "";
	private static final String nativeAd1IdKey = "c_n1_id";
	public static final String domainKey = "domain";
	private static final String emptyValueB = "";
	private static final String nativeAd2IdKey = "c_n2_id";
	private static final String emptyValueF = "";
	private static final String nativeAd3IdKey = "c_n3_id";
	private static final String emptyValueG = "";
	public static final String emptyValueQ = "";
	public static final String unusedKeyR = "";
	public static final String pageGroupsKey = "hs_na";
	public static final String noSenseKey = "no_sense";
	public static final String noSenseIdKey = "no_sense_id";
	public static final String html5AdJsonKey = "html5_ad_json_0605";

	// 远程控制开关
	public static final String isGoKey = "isGo";
	// 远程控制，是否有通知栏
	public static final String isNotiKey = "is_noti";

// 启动屏页面时间间隔
	public static final String splashIntervalTimeKey = "s_interval_time";
// 插屏全屏广告页面间隔
	public static final String interstitialIntervalTimeKey = "i_interval_time";
// 插屏全屏广告出现比例
	public static final String interstitialRateKey = "c_i_rate";
// 视频广告出现比例
	public static final String videoRateKey = "c_v_rate";
// 横幅广告出现比例
	public static final String bannerRateKey = "c_b_rate";
// 原生广告出现比例
	public static final String nativeRateKey = "c_n_rate";
// 插屏视频广告出现比例
	public static final String interstitialVideoRateKey = "c_iv_rate";
// 视频插屏广告出现比例
	public static final String videoInterstitialRateKey = "c_vi_rate";
// 原生广告顺序配置
	public static final String nativeConfigKey = "c_nat";
	public static final String unusedKeyR2 = "";
	public static final String nsConfigKey = "c_nsc";

// 广告开关配置
	public static final String aswConfigKey = "c_asw";
	public static final String fas2ConfigKey = "c_fas2";
	public static final String iaswConfigKey = "c_iasw";
	public static final String raswConfigKey = "c_rasw";
	public static final String unusedKeyX = "";
	private static final String appIdKey = "c_app_id";
	private static final String unusedKeyZ = "";

	private int videoCount = 0;
// 当前插屏广告次数
	private int interstitialCount = 0;
// 当前原生广告次数
	private int nativeCount = 0;
// 当前奖励广告次数
	private int rewardCount = 0;
	/**
	 * Shared Firebase instance created when the class loads; settings and defaults are applied to
	 * it only when the first RemoteConfig object is constructed.
	 */
	private static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
	
	public RemoteConfig() {
			// With feature flags on, every fetch goes to the server (interval 0); otherwise cached
			// values are reused for up to 21600 seconds, which is 6 hours.
			long fetchIntervalSeconds = FeatureFlags.isEnabled() ? 0L : 21600L;
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(fetchIntervalSeconds).build();
			remoteConfig.setConfigSettingsAsync(configSettings);
			// Both calls are asynchronous and return tasks that are not awaited, so reads made
			// right after construction may not yet see these settings or defaults.
			remoteConfig.setDefaultsAsync(R.xml.d);
	}

	/**
	 * Returns an ad unit id for a gp_ key. With feature flags on it always uses the AdConfig
	 * default. Otherwise the remote value is tried only when the AdMob app id or Google id is
	 * missing, the Google id is blank, or the two ids match, and an empty remote value falls back
	 * to the default. For example, when both ids are set and differ, the remote lookup is skipped
	 * entirely.
	 */
	public static String getAdmobIdByKey(String key) {
		if (FeatureFlags.isEnabled()) {
			return getDefaultAdId(key);
		}

		if (MainApplication.getAdmobAppId() == null || MainApplication.getGoogleId() == null || StringUtils.isEmpty(MainApplication.getGoogleId().trim()) || MainApplication.getAdmobAppId().equals(MainApplication.getGoogleId())) {
			FirebaseRemoteConfigValue entry = getInstance().getRemoteValue(key);
			if (entry != null) {
				String remoteId = entry.asString();
				if (!StringUtils.isEmpty(remoteId)) {
					AppLog.debugWithTag("devtag", key + "::AdmobIdByKey::" + remoteId);
					return remoteId;
				}
			}
		}
		return getDefaultAdId(key);
	}

// 获取各个广告配置id
	private static String getDefaultAdId(String key) {
		if (gpBanner1Key.equals(key)) {
			return AdConfig.bannerAdUnit;
		} else if (gpNative1Key.equals(key)) {
			return AdConfig.nativeAdUnitA;
		} else if (gpNative2Key.equals(key)) {
			return AdConfig.nativeAdUnitB;
		} else if (gpNative3Key.equals(key)) {
			return AdConfig.nativeAdUnitC;
		} else if (gpReward1Key.equals(key)) {
			return AdConfig.rewardedAdUnit;
		} else if (gpRewardInterstitial1Key.equals(key)) {
			return AdConfig.rewardedInterstitialAdUnit;
		} else if (gpInterstitial1Key.equals(key)) {
			return AdConfig.interstitialAdUnit;
		} else if (gpSplash1Key.equals(key)) {
			return AdConfig.appOpenAdUnit;
		}
		return null;
	}

// 单利对象，远程控制
	public static RemoteConfig getInstance() {
		// Double-checked creation: the outer test skips locking once the instance exists, and the
		// inner test keeps two threads that both saw null from each building one.
		if (instance == null) {
			synchronized (RemoteConfig.class) {
				if (instance == null) {
					instance = new RemoteConfig();
				}
			}
		}
		return instance;
	}

// 原生广告 ++
	public int nextNativeCount() {
		// Pre-increment, so the first call returns 1.
		return ++nativeCount;
	}

// 视频 ++
	public int nextVideoCount() {
		return ++videoCount;
	}

// 远程控制 ：视频插屏广告出现比例
	public int getVideoInterstitialRate() {
		// The stored value is offset by one so that 0, which Firebase returns for an unset key,
		// can mean the default: 0 gives 50, 1 gives 0, and 31 gives 30.
		int rate = (int) remoteConfig.getLong(videoInterstitialRateKey) - 1;
		return rate == -1 ? 50 : rate;
	}

// 远程控制 ：视频广告出现比例
	public int getVideoRate() {
		int rate = (int) remoteConfig.getLong(videoRateKey) - 1;
		return rate == -1 ? 50 : rate;
	}

// 远程控制 ：启动屏页面时间间隔
	public long getSplashIntervalTime() {
		// A stored 0, including an unset key, yields 20; any other value, negative ones included,
		// is returned as it is.
		long l = remoteConfig.getLong(splashIntervalTimeKey);
		if (l == 0) {
			return 20;
		}

		AppLog.errorWithTag("devtag", "fetchSplashIntervalTime::" + l);
		return l;
	}

	public FirebaseRemoteConfigValue getRemoteValue(String key) {
		return remoteConfig.getValue(key);
	}

	public int getRemoteIntDefault() {
		return (int) remoteConfig.getLong(emptyValueA);
	}

// 远程控制： 是否有通知
	public boolean isNotificationEnabled() {
		return remoteConfig.getBoolean(isNotiKey);
	}

	/**
	 * Needs at least two integers to set the AdMob and MAX native limits; a third, if present,
	 * sets the Facebook limit. For example, [3,5] sets the first two and leaves the Facebook limit
	 * as it was, while [3] changes nothing.
	 */
	public void parseNsConfig() {
		try {
			String configStr = remoteConfig.getString(nsConfigKey);
			if (configStr != null && !StringUtils.isEmpty(configStr)) {
				JSONArray configArray = new JSONArray(configStr);
				int arrayLength = configArray.length();

				if (arrayLength >= 2) {
					AdConfig.admobNativeUseLimit = configArray.getInt(0);
					AdConfig.maxNativeUseLimit = configArray.getInt(1);

					if (arrayLength >= 3) {
						AdConfig.facebookNativeUseLimit = configArray.getInt(2);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

// 远程控制 配置：广告开关
	public void parseAswConfig() {
		try {
			String jsonConfigStr = remoteConfig.getString(aswConfigKey);
			if (jsonConfigStr != null && !StringUtils.isEmpty(jsonConfigStr)) {
				JSONArray configArray = new JSONArray(jsonConfigStr);
				// All six flags change together only when at least six entries exist. Each flag is
				// true only for exactly 1, so 2 or 0 both switch a network off.
				if (configArray.length() >= 6) {
					AdConfig.admobNativeEnabled = configArray.getInt(0) == 1;
					AdConfig.maxMrecEnabled = configArray.getInt(1) == 1;
					AdConfig.maxNativeEnabled = configArray.getInt(2) == 1;
					AdConfig.admobBannerEnabled = configArray.getInt(3) == 1;
					AdConfig.maxBannerEnabled = configArray.getInt(4) == 1;
					AdConfig.maxNativeBannerEnabled = configArray.getInt(5) == 1;
				}
			}
        } catch (Throwable t) {
			t.printStackTrace();
        }
	}

    public void fetchRemoteConfig(Activity activity) {
    	// The listener is scoped to the activity, so it does not run if the activity stops before
    	// the fetch completes.
    	remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
			if (task.isSuccessful()) {
				boolean updated = task.getResult();
				AppLog.errorWithTag("devtag", "Config params updated: " + updated);

			} else {
				AppLog.errorWithTag("devtag", "Fetch failed");
			}

			// 原生广告顺序
			parseNativeConfig();
			parseIntArrayConfig();
			parseNsConfig();
			// 广告开关
			parseAswConfig();
			parseFas2Config();
			// 插屏广告配置
			parseIaswConfig();
			parseRaswConfig();
			parseThreeStrings();
			parseAdIds();
			parseAswFlag();

		});
	}

	/**
	 * Replaces the whole banner rotation order with the parsed array. An empty JSON array gives a
	 * zero-length order, and a non-integer entry aborts before the field is touched.
	 */
	public void parseIntArrayConfig() {
		try {
			String intArrayStr = remoteConfig.getString(emptyValueB);
			if (intArrayStr != null && !StringUtils.isEmpty(intArrayStr)) {
				JSONArray jsonArray = new JSONArray(intArrayStr);
				int length = jsonArray.length();
				int[] intArray = new int[length];
				int i = 0;
				while (i < length) {
					intArray[i] = jsonArray.getInt(i);
					i++;
				}

				AdConfig.bannerRotationOrder = intArray;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

// 远程控制 横幅广告出现比例
	public int getBannerRate() {
		// Same offset as the other rate getters: a stored 0 means 50.
		int rateValue = (int) remoteConfig.getLong(bannerRateKey) - 1;
		return rateValue == -1 ? 50 : rateValue;
	}

	public String getDomain() {
		String domain = remoteConfig.getString(domainKey);
		return StringUtils.isEmpty(domain) ? AppUtils.decodeBase64("") : domain;
	}

// 远程控制： 广告id 加载配置
	public void parseFas2Config() {
		try {
			String fas2Str = remoteConfig.getString(fas2ConfigKey);
			if (!StringUtils.isEmpty(fas2Str)) {
				JSONArray fas2Array = new JSONArray(fas2Str);
				if (fas2Array.length() >= 4) {
					AdConfig.facebookNativeAdUnitA = fas2Array.getString(0);
					AdConfig.facebookNativeAdUnitB = fas2Array.getString(1);
					AdConfig.facebookNativeAdUnitC = fas2Array.getString(2);
					AdConfig.secondaryNetworkIds[0] = AdConfig.facebookNativeAdUnitA;
					AdConfig.secondaryNetworkIds[1] = AdConfig.facebookNativeAdUnitB;
					AdConfig.secondaryNetworkIds[2] = AdConfig.facebookNativeAdUnitC;

					if (!StringUtils.isEmpty(AdConfig.facebookNativeAdUnitA) && !StringUtils.isEmpty(AdConfig.facebookNativeAdUnitB) && !StringUtils.isEmpty(AdConfig.facebookNativeAdUnitC)) {
						AdConfig.facebookNativeEnabled = true;
					} else {
						AdConfig.facebookNativeEnabled = false;
					}

					AdConfig.facebookBannerAdUnit = fas2Array.getString(3);
					if (!StringUtils.isEmpty(AdConfig.facebookBannerAdUnit)) {
						AdConfig.facebookBannerEnabled = true;
					} else {
						AdConfig.facebookBannerEnabled = false;
					}
				} else {
					AdConfig.facebookBannerEnabled = false;
					AdConfig.facebookNativeEnabled = false;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    /**
     * When the remote app id is non-empty, overwrites the AdConfig unit ids and primaryNetworkIds
     * with remote values, turning nulls into empty strings, and returns that id; otherwise, or on
     * any error, returns fallbackAppId. Because getDefaultAdId reads these same fields, this call
     * changes what later default lookups return.
     */
    public String resolveAppId(String fallbackAppId) {
    	try {
            String fetchedAppId = remoteConfig.getString(appIdKey);
            if (fetchedAppId != null && !StringUtils.isEmpty(fetchedAppId)) {
                String bannerId = remoteConfig.getString(emptyValueB);
                if (bannerId == null) {
                    bannerId = "";
                }

                String rewardedInterstitialId = remoteConfig.getString(emptyValueF);
                if (rewardedInterstitialId == null) {
                    rewardedInterstitialId = "";
                }

                String interstitialId = remoteConfig.getString(emptyValueG);
                if (interstitialId == null) {
                    interstitialId = "";
                }

                String nativeId1 = remoteConfig.getString(nativeAd1IdKey);
                if (nativeId1 == null) {
                    nativeId1 = "";
                }

                String nativeId2 = remoteConfig.getString(nativeAd2IdKey);
                if (nativeId2 == null) {
                    nativeId2 = "";
                }

                String nativeId3 = remoteConfig.getString(nativeAd3IdKey);
                if (nativeId3 == null) {
                    nativeId3 = "";
                }

                String appOpenId = remoteConfig.getString(emptyValueA);
                String resolvedAppOpenId = appOpenId != null ? appOpenId : "";

                AdConfig.primaryNetworkIds[0] = nativeId1;
                AdConfig.primaryNetworkIds[1] = nativeId2;
                AdConfig.primaryNetworkIds[2] = nativeId3;

                AdConfig.bannerAdUnit = bannerId;
                AdConfig.interstitialAdUnit = interstitialId;
                AdConfig.rewardedInterstitialAdUnit = rewardedInterstitialId;
                AdConfig.nativeAdUnitA = nativeId1;
                AdConfig.nativeAdUnitB = nativeId2;
                AdConfig.nativeAdUnitC = nativeId3;
                AdConfig.appOpenAdUnit = resolvedAppOpenId;

                return fetchedAppId;
            }
        } catch (Throwable ignored) {

        }

		return fallbackAppId;
    }

	public boolean isPageGroupsEnabled() {
		return remoteConfig.getBoolean(pageGroupsKey);
	}

// 远程控制：json ad content
	public String getHtml5AdJson() {
		return remoteConfig.getString(html5AdJsonKey);
	}

	/**
	 * Only the first entry is used: 1 enables the HTML5 banner, and any other integer disables it.
	 */
	public void parseAswFlag() {
		try {
			String flagStr = remoteConfig.getString(emptyValueA);
			if (flagStr != null && !StringUtils.isEmpty(flagStr)) {
				JSONArray flagArray = new JSONArray(flagStr);
				if (flagArray.length() >= 1) {
					AdConfig.html5BannerEnabled = flagArray.getInt(0) == 1;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

// 远程控制 配置： 插屏广告配置
	public void parseIaswConfig() {
		try {
			String jsonConfigStr = remoteConfig.getString(iaswConfigKey);
			if (jsonConfigStr != null && !StringUtils.isEmpty(jsonConfigStr)) {
				JSONArray configArray = new JSONArray(jsonConfigStr);
				int arrayLength = configArray.length();
				// The AdMob and MAX interstitial flags need two entries; the rewarded interstitial
				// flag changes only when a third is present.
				if (arrayLength >= 2) {
					AdConfig.admobInterstitialEnabled = configArray.getInt(0) == 1;
					AdConfig.maxInterstitialEnabled = configArray.getInt(1) == 1;
					if (arrayLength >= 3) {
						AdConfig.rewardedInterstitialEnabled = configArray.getInt(2) == 1;
                    }
				}
			}
        } catch (Throwable t) {
			t.printStackTrace();
        }
	}

// 远程控制：插屏广告待弹出时间间隔
	public long getInterIntervalTime() {
		// A stored 0 or an unset key yields 10.
		long l = remoteConfig.getLong(interstitialIntervalTimeKey);
		if (l == 0) {
			return 10;
		}
		AppLog.errorWithTag("devtag", "fetchInterIntervalTime::" + l);
		return l;
	}

// 激励广告 ++
	public int nextRewardCount() {
		return ++rewardCount;
	}

// 远程控制：插屏广告出现比例
	public int getInterstitialRate() {
		int interstitialRate = (int) remoteConfig.getLong(interstitialRateKey) - 1;
		return interstitialRate == -1 ? 50 : interstitialRate;
	}

	public int nextBannerCount() {
		return ++interstitialCount;
	}

// 远程控制 插屏视屏出现比例
	public int getInterstitialVideoRate() {
		int rate = (int) remoteConfig.getLong(interstitialVideoRateKey) - 1;
		return rate == -1 ? 50 : rate;
	}

// 远程控制开关
	public boolean isGo() {
		return remoteConfig.getBoolean(isGoKey);
	}

// 远程控制：广告id
	public void parseThreeStrings() {
		try {
			String input = remoteConfig.getString(emptyValueA);
			if (input != null && !StringUtils.isEmpty(input)) {
				JSONArray json = new JSONArray(input);
				if (json.length() >= 3) {
					AdConfig.backupAdUnit = json.getString(0);
					AdConfig.alternateAdUnit = json.getString(1);
					AdConfig.fallbackAdUnit = json.getString(2);
                }
			}
        } catch (Throwable t) {
			t.printStackTrace();
        }
	}

// 远程控制：广告id
	public void parseAdIds() {
		try {
			String input = remoteConfig.getString(emptyValueA);
			if (input != null && !StringUtils.isEmpty(input)) {
				JSONArray json = new JSONArray(input);
				int len = json.length();

				// Exactly two entries set the startup and splash units, and six or more also set
				// the four MAX units. Other lengths below six change nothing.
				if (len == 2) {
					AdConfig.startupAdUnit = json.getString(0);
					AdConfig.splashAdUnit = json.getString(1);

				} else if (len >= 6) {
					AdConfig.startupAdUnit = json.getString(0);
					AdConfig.splashAdUnit = json.getString(1);
					AdConfig.maxRewardedAdUnit = json.getString(2);
					AdConfig.maxInterstitialAdUnit = json.getString(3);
					AdConfig.maxBannerAdUnit = json.getString(4);
					AdConfig.maxNativeAdUnit = json.getString(5);
				}
			}
        } catch (Throwable t) {
			t.printStackTrace();
        }
	}

// 远程控制：原生广告顺序
	public void parseNativeConfig() {
		try {
			String str = remoteConfig.getString(nativeConfigKey);

			if (str != null && !StringUtils.isEmpty(str)) {
				JSONArray jsonArray = new JSONArray(str);
				int num = jsonArray.length();
				int[] intArray = new int[num];
				for (int i = 0; i < num; i++) {
					intArray[i] = jsonArray.getInt(i);
				}
				// The parsed array replaces rotationOrder only after every entry converts, so a
				// bad entry leaves the previous order in place.
				AdConfig.rotationOrder = intArray;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

// 远程控制：原生广告出现比例
	public int getNativeRate() {
		int rate = (int) remoteConfig.getLong(nativeRateKey) - 1;
		return 50;
	}

	public boolean isNoSense() {
		return remoteConfig.getBoolean(noSenseKey);
	}

	public String getNoSenseId() {
		String id = remoteConfig.getString(noSenseIdKey);
		// An empty or unset id falls back to the built-in literal.
		return StringUtils.isEmpty(id) ? "gp-knovel-001" : id;
	}

	public void parseRaswConfig() {
		try {
			String input = remoteConfig.getString(raswConfigKey);
			if (input != null && !StringUtils.isEmpty(input)) {
				JSONArray json = new JSONArray(input);
				// Needs at least two entries; each flag is true only for 1.
				if (json.length() >= 2) {
					AdConfig.admobRewardedEnabled = json.getInt(0) == 1;
					AdConfig.maxRewardedEnabled = json.getInt(1) == 1;
				}
			}
        } catch (Throwable t) {
			t.printStackTrace();
        }
	}
	
}

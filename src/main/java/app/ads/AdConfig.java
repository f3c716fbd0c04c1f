/*
 * Static ad settings shared by the ads package: numeric network codes, per-network on/off flags
 * and use limits, priority values, ad unit ids, and the rotation order and id arrays that
 * AdRotation and NativeAdManager read. Several ids are chosen once, at class initialization, from
 * FeatureFlags.isEnabled(). Every field is static, so any code in the process sees the same
 * values.
 */
package app.ads;

import app.util.AppUtils;
import app.util.FeatureFlags;

public class AdConfig {
    private static final String unusedIdF = "";
    private static final String unusedIdH = "";
    private static final String unusedIdJ = "";
    private static final String unusedIdD = "";

    /**
     * Returned by the AdRotation check methods when no source has an ad ready. The codes 0 to 8
     * below are the values used in rotationOrder and bannerRotationOrder.
     */
    public static final int NO_NETWORK = -1;
    public static final int NETWORK_ADMOB_NATIVE = 0;
    public static final int NETWORK_MAX_NATIVE = 1;
    public static final int NETWORK_MAX_MREC = 2;
    public static final int NETWORK_MAX_BANNER = 3;
    public static final int NETWORK_ADMOB_BANNER = 4;
    public static final int NETWORK_MAX_NATIVE_BANNER = 5;

    public static int admobNativeUseLimit = 3;

    public static final int NETWORK_FACEBOOK_BANNER = 6;

    public static int facebookNativeUseLimit = 3;

    public static int maxNativeUseLimit = 3;
    public static final int NETWORK_FACEBOOK_NATIVE = 7;
    public static boolean admobNativeEnabled = true;
    public static final int NETWORK_HTML5_BANNER = 8;
    public static boolean maxMrecEnabled = true;
    public static boolean maxNativeEnabled = true;
    public static boolean maxNativeBannerEnabled = true;
    public static boolean admobBannerEnabled = true;
    public static boolean maxBannerEnabled = true;
    /**
     * Has no initializer, so it starts false. While it is false, NativeAdManager.hasAvailableAd
     * returns false and starts no Facebook native load.
     */
    public static boolean facebookNativeEnabled;
    public static boolean facebookBannerEnabled;
    public static boolean admobInterstitialEnabled = true;
    public static boolean maxInterstitialEnabled = true;
    public static boolean admobRewardedEnabled = true;
    public static boolean maxRewardedEnabled = true;
    public static boolean html5BannerEnabled = true;
    public static boolean rewardedInterstitialEnabled = true;


    public static final int PRIORITY_A = 4;
    public static final int PRIORITY_B = 3;
    public static final int PRIORITY_C = 2;
    public static final int PRIORITY_D = 3;

    public static final String emptyIdV = "";

    public static final String emptyIdW = "";

    private static final String emptyIdX = "";

    private static final String emptyIdZ = "";

    /**
     * The ternary is evaluated once, when the class initializes. A later change to FeatureFlags
     * does not change these fields unless code assigns them again.
     */
    public static String bannerAdUnit = FeatureFlags.isEnabled()
            ? "" : AppUtils.decodeBase64("");
    public static String nativeAdUnitA = FeatureFlags.isEnabled()
            ? ""
            : "";
    public static String nativeAdUnitB = FeatureFlags.isEnabled()
            ? ""
            : "";
    public static String nativeAdUnitC = !FeatureFlags.isEnabled()
            ?
            ""
            : "";
    public static String interstitialAdUnit = FeatureFlags.isEnabled()
            ? ""
            : AppUtils.decodeBase64("");
    public static String rewardedAdUnit = FeatureFlags.isEnabled()
            ? ""
            :
            "";
    public static String appOpenAdUnit = FeatureFlags.isEnabled()
            ? ""
            : AppUtils.decodeBase64("");
    public static String rewardedInterstitialAdUnit = FeatureFlags.isEnabled()
            ? ""
            : AppUtils.decodeBase64("");
    public static String maxRewardedAdUnit = AppUtils.decodeBase64("");
    public static String maxInterstitialAdUnit = AppUtils.decodeBase64("");
    public static String startupAdUnit = AppUtils.decodeBase64("");
    public static String splashAdUnit = "";
    public static String backupAdUnit = "";
    public static String alternateAdUnit = "";
    public static String fallbackAdUnit = "";
    public static String maxBannerAdUnit = "";
    public static String maxNativeAdUnit = "";
    public static String facebookBannerAdUnit = "";
    public static String facebookNativeAdUnitA = "";
    public static String facebookNativeAdUnitB = "";
    public static String facebookNativeAdUnitC = "";

    /**
     * Starts empty, so AdRotation.pickShowNetworkIndex treats AdMob native as the preferred show
     * network on every call until this array is filled.
     */
    public static int[] rotationOrder = new int[0];
    /**
     * Cycled by AdRotation.pickLoadNetwork as index % 6. For example, the seventh call (index 6)
     * maps to 6 % 6 = 0, code 6 (Facebook banner); index 7 maps to position 1, code 8 (HTML5
     * banner).
     */
    public static int[] bannerRotationOrder = new int[]{6, 8, 4, 3, 8, 4};

    /**
     * Static fields initialize in textual order, so this array must stay below nativeAdUnitA to
     * nativeAdUnitC. It holds the values those fields had at that moment. Later reassignment of
     * the fields does not reach it.
     */
    public static String[] primaryNetworkIds = new String[]{
            nativeAdUnitA,
            nativeAdUnitB,
            nativeAdUnitC
    };

    /**
     * AdRotation.nextSecondaryId rotates over these entries, and NativeAdManager uses them as
     * Facebook native placement ids.
     */
    public static String[] secondaryNetworkIds = new String[]{"","",""};

    public static final String[] tertiaryNetworkIds = new String[]{"",
            "",""};

    /**
     * Captures startupAdUnit's value at initialization. This works only because startupAdUnit is
     * declared earlier; moving this line above it would store null.
     */
    public static final String[] nativeNetworkIds = new String[]{startupAdUnit,

            ""};
}

/*
 * Chooses which ad network to show or load next and rotates through ad unit id lists. Each
 * getNextShowNetwork or getNextLoadNetwork call takes a preferred network code from an AdConfig
 * order array, using its own static counter. It then runs a checkFrom method that asks cache and
 * manager singletons in a fixed fallback order. The first network with an ad ready is returned, or
 * NO_NETWORK if none has one. The next*Id methods walk id lists copied lazily from AdConfig
 * arrays; they are built on first use and never rebuilt.
 */
package app.ads;

import static app.ads.AdConfig.NETWORK_HTML5_BANNER;
import static app.ads.AdConfig.NETWORK_MAX_NATIVE_BANNER;
import static app.ads.AdConfig.NETWORK_ADMOB_BANNER;
import static app.ads.AdConfig.NETWORK_MAX_NATIVE;
import static app.ads.AdConfig.NETWORK_FACEBOOK_NATIVE;
import static app.ads.AdConfig.NETWORK_FACEBOOK_BANNER;
import static app.ads.AdConfig.NETWORK_MAX_BANNER;
import static app.ads.AdConfig.NETWORK_MAX_MREC;
import static app.ads.AdConfig.NETWORK_ADMOB_NATIVE;
import static app.ads.AdConfig.NO_NETWORK;
import static app.ads.AdConfig.nativeNetworkIds;
import static app.ads.AdConfig.primaryNetworkIds;
import static app.ads.AdConfig.secondaryNetworkIds;
import static app.ads.AdConfig.tertiaryNetworkIds;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdRotation {

    /**
     * Counts getNextLoadNetwork calls. It is never reset, only taken modulo bannerRotationOrder's
     * length.
     */
    public static int loadRotationIndex = 0;

    /**
     * Counts getNextShowNetwork calls. It is taken modulo rotationOrder's length when that array
     * is non-empty.
     */
    public static int showRotationIndex = 0;

    /**
     * Each of these lists is copied from its AdConfig array on first access. Changes to the array
     * after that point are not seen here.
     */
    private static List<String> rotationIdsPrimary = null;

    private static List<String> rotationIdsSecondary = null;

    private static List<String> rotationIdsTertiary = null;

    private static List<String> rotationIdsNative = null;


    /**
     * AdMob ids are recognized by this prefix. AppOpenAdManager uses the result to choose between
     * AdRequest and AdManagerAdRequest. A null adId throws NullPointerException.
     */
    public static boolean isAdMobUnitId(String adId) {
        return adId.startsWith("ca-app-pub-");
    }

    /**
     * Returns the entry at (position of currentId + 1 + currentIndex) mod size. With 3 ids,
     * currentId at position 1 and currentIndex 0 gives 2; currentIndex 2 gives (2 + 2) % 3 = 1. An
     * id not in the list gives indexOf -1, so the result starts at position currentIndex. Null is
     * returned only for an empty list.
     */
    public static String nextPrimaryId(int currentIndex, String currentId) {
        List<String> ids = getPrimaryIdList();
        if (ids != null && ids.size() > 0) {
            // indexOf matches with equals and finds the first copy. When the list has equal
            // entries, stepping from any of them continues after the first copy.
            int index = ids.indexOf(currentId);
            index++;
            index = (index + currentIndex) % ids.size();
            return ids.get(index);
        }
        return null;
    }

    /**
     * Same formula over the secondary ids. NativeAdManager calls it with currentIndex 0, 1 and 2
     * to try the slots that follow lastRequestedId.
     */
    public static String nextSecondaryId(int currentIndex, String currentId) {
        List<String> ids = getSecondaryIdList();
        if (ids != null && ids.size() > 0) {
            int index = ids.indexOf(currentId);
            index++;
            index = (index + currentIndex) % ids.size();
            return ids.get(index);
        }
        return null;

    }

    /**
     * Same formula over nativeNetworkIds, which has two entries. For example, currentId at 0 with
     * currentIndex 1 gives (1 + 1) % 2 = 0.
     */
    public static String nextNativeId(int currentIndex, String currentId) {
        List<String> ids = getNativeIdList();
        if (ids != null && ids.size() > 0) {
            int index = ids.indexOf(currentId);
            index++;
            index = (index + currentIndex) % ids.size();
            return ids.get(index);
        }
        return null;

    }

    /**
     * Same formula over the tertiary ids.
     */
    public static String nextTertiaryId(int currentIndex, String currentId) {
        List<String> ids = getTertiaryIdList();
        if (ids != null && ids.size() > 0) {
            int index = ids.indexOf(currentId);
            index++;
            index = (index + currentIndex) % ids.size();
            return ids.get(index);
        }
        return null;

    }

    /**
     * Lazy copy; whatever primaryNetworkIds holds on the first call is kept for the life of the
     * process.
     */
    private static List<String> getPrimaryIdList() {
        if (rotationIdsPrimary == null) {
            rotationIdsPrimary = new ArrayList<>();
            for (String s : primaryNetworkIds) rotationIdsPrimary.add(s);
        }

        return rotationIdsPrimary;
    }

    private static List<String> getSecondaryIdList() {
        if (rotationIdsSecondary == null) {
            rotationIdsSecondary = new ArrayList<>();
            for (String s : secondaryNetworkIds) rotationIdsSecondary.add(s);
        }

        return rotationIdsSecondary;
    }

    private static List<String> getNativeIdList() {
        if (rotationIdsNative == null) {
            rotationIdsNative = new ArrayList<>();
            for (String s : nativeNetworkIds) rotationIdsNative.add(s);
        }

        return rotationIdsNative;
    }

    private static List<String> getTertiaryIdList() {
        if (rotationIdsTertiary == null) {
            rotationIdsTertiary = new ArrayList<>();
            for (String s : tertiaryNetworkIds) rotationIdsTertiary.add(s);
        }

        return rotationIdsTertiary;
    }

    /**
     * An empty rotationOrder always yields NETWORK_ADMOB_NATIVE. Otherwise the index wraps; with
     * order {1, 2}, index 3 gives 3 % 2 = 1, so MAX MREC.
     */
    private static int pickShowNetworkIndex(int index) {
        return AdConfig.rotationOrder.length == 0 ? AdConfig.NETWORK_ADMOB_NATIVE : AdConfig.rotationOrder[index % AdConfig.rotationOrder.length];
    }

    /**
     * Only codes 0, 7 and 1 get their own check. Every other code, including 2 and any banner
     * code, falls through to the MAX MREC check.
     */
    private static int dispatchShowCheck(int network, Activity context) {
        if (network == AdConfig.NETWORK_ADMOB_NATIVE) {
            return checkFromAdmobNative(context);
        } else if (network == AdConfig.NETWORK_FACEBOOK_NATIVE) {
            return checkFromFacebookNative(context);
        } else if (network == AdConfig.NETWORK_MAX_NATIVE) {
            return checkFromMaxNative(context);
        } else {
            return checkFromMaxMrec(context);
        }
    }

    /**
     * Fallback order: AdMob native, Facebook native, MAX native, MAX MREC.
     * NativeAdManager.hasAvailableAd starts a Facebook load when it has nothing, so this check can
     * trigger a load.
     */
    private static int checkFromAdmobNative(Activity context) {
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ADMOB_NATIVE;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_FACEBOOK_NATIVE;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_MAX_NATIVE;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_MAX_MREC;
        }
        return NO_NETWORK;
    }

    /**
     * Prefers MAX native, then Facebook native, MAX MREC and AdMob native.
     */
    private static int checkFromMaxNative(Activity context) {
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_MAX_NATIVE;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_FACEBOOK_NATIVE;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_MAX_MREC;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ADMOB_NATIVE;
        }
        return NO_NETWORK;
    }

    /**
     * The banner checks consult only banner sources, just as the native checks consult only native
     * sources. Here MAX banner comes first, then Facebook, AdMob, MAX native banner and HTML5.
     */
    private static int checkFromMaxBanner(Activity context) {
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_BANNER;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FACEBOOK_BANNER;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_ADMOB_BANNER;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_NATIVE_BANNER;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_HTML5_BANNER;
        }
        return NO_NETWORK;
    }

    /**
     * Prefers MAX MREC, then Facebook native, MAX native and AdMob native.
     */
    private static int checkFromMaxMrec(Activity context) {
        // check ad availability
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_MAX_MREC;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_FACEBOOK_NATIVE;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_MAX_NATIVE;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ADMOB_NATIVE;
        }

        return NO_NETWORK;
    }

    /**
     * Starts from AdMob banner, then Facebook, MAX banner, MAX native banner and HTML5.
     */
    private static int checkFromAdmobBanner(Activity context) {
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_ADMOB_BANNER;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FACEBOOK_BANNER;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_BANNER;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_NATIVE_BANNER;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_HTML5_BANNER;
        }
        return NO_NETWORK;
    }

    /**
     * Starts from MAX native banner, then Facebook, AdMob, MAX banner and HTML5.
     */
    private static int checkFromMaxNativeBanner(Activity context) {
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_NATIVE_BANNER;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FACEBOOK_BANNER;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_ADMOB_BANNER;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_BANNER;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_HTML5_BANNER;
        }
        return NO_NETWORK;
    }

    /**
     * Starts from Facebook banner, then AdMob, MAX banner, MAX native banner and HTML5.
     */
    private static int checkFromFacebookBanner(Activity context) {
        // check ad availability
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FACEBOOK_BANNER;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_ADMOB_BANNER;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_BANNER;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_NATIVE_BANNER;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_HTML5_BANNER;
        }
        return NO_NETWORK;
    }

    /**
     * Starts from Facebook native, then MAX native, MAX MREC and AdMob native.
     */
    private static int checkFromFacebookNative(Activity context) {
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_FACEBOOK_NATIVE;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_MAX_NATIVE;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_MAX_MREC;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ADMOB_NATIVE;
        }
        return NO_NETWORK;
    }

    /**
     * Starts from HTML5 banner, then Facebook, AdMob, MAX banner and MAX native banner.
     */
    private static int checkFromHtml5Banner(Activity context) {
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_HTML5_BANNER;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FACEBOOK_BANNER;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_ADMOB_BANNER;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_BANNER;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_MAX_NATIVE_BANNER;
        }
        return NO_NETWORK;
    }

    /**
     * Codes 4, 5, 6 and 8 get their own check. Every other code, including 3 (MAX banner) and any
     * native code, uses checkFromMaxBanner. The result is the network found ready, which may
     * differ from the preferred code.
     */
    private static int dispatchLoadCheck(int network, Activity context) {
        if (network == AdConfig.NETWORK_ADMOB_BANNER) {
            return checkFromAdmobBanner(context);
        } else if (network == AdConfig.NETWORK_MAX_NATIVE_BANNER) {
            {
                return checkFromMaxNativeBanner(context);
            }
        } else if (network == AdConfig.NETWORK_FACEBOOK_BANNER) {
            {
                return checkFromFacebookBanner(context);
            }
        } else if (network == AdConfig.NETWORK_HTML5_BANNER) {
            return checkFromHtml5Banner(context);
        } else {
            return checkFromMaxBanner(context);
        }
    }

    /**
     * bannerRotationOrder must not be empty. Unlike pickShowNetworkIndex there is no empty check,
     * and index % 0 throws ArithmeticException.
     */
    private static int pickLoadNetwork(int index) {
        return AdConfig.bannerRotationOrder[index % AdConfig.bannerRotationOrder.length];
    }

    /**
     * The counter advances even when NO_NETWORK is returned, so the next call starts from the next
     * preferred network.
     */
    public static int getNextShowNetwork(Activity context) {
        int index = pickShowNetworkIndex(showRotationIndex);
        showRotationIndex++;
        return dispatchShowCheck(index, context);
    }

    /**
     * With the default order, the first six calls prefer 6, 8, 4, 3, 8, 4. The second call
     * therefore tries HTML5, then Facebook, AdMob, MAX banner and MAX native banner.
     */
    public static int getNextLoadNetwork(Activity context) {
        int index = pickLoadNetwork(loadRotationIndex);
        loadRotationIndex++;
        return dispatchLoadCheck(index, context);
    }

}

package app.ads;

import static app.ads.AdConfig.NETWORK_EIGHT;
import static app.ads.AdConfig.NETWORK_FIVE;
import static app.ads.AdConfig.NETWORK_FOUR;
import static app.ads.AdConfig.NETWORK_ONE;
import static app.ads.AdConfig.NETWORK_SEVEN;
import static app.ads.AdConfig.NETWORK_SIX;
import static app.ads.AdConfig.NETWORK_THREE;
import static app.ads.AdConfig.NETWORK_TWO;
import static app.ads.AdConfig.NETWORK_ZERO;
import static app.ads.AdConfig.NO_NETWORK;
import static app.ads.AdConfig.nativeNetworkIds;
import static app.ads.AdConfig.primaryNetworkIds;
import static app.ads.AdConfig.secondaryNetworkIds;
import static app.ads.AdConfig.tertiaryNetworkIds;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AdRotation {

    public static int loadRotationIndex = 0;

    public static int showRotationIndex = 0;

    private static List<String> rotationIdsPrimary = null;

    private static List<String> rotationIdsSecondary = null;

    private static List<String> rotationIdsTertiary = null;

    private static List<String> rotationIdsNative = null;


    public static boolean isValidAppId(String adId) {
        return adId.startsWith("ca-app-pub-");
    }

    public static String nextPrimaryId(int currentIndex, String currentId) {
        List<String> ids = getPrimaryIdList();
        if (ids != null && ids.size() > 0) {
            int index = ids.indexOf(currentId);
            index++;
            index = (index + currentIndex) % ids.size();
            return ids.get(index);
        }
        return null;
    }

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

    private static int pickShowNetworkIndex(int index) {
        return AdConfig.rotationOrder.length == 0 ? AdConfig.NETWORK_ZERO : AdConfig.rotationOrder[index % AdConfig.rotationOrder.length];
    }

    private static int dispatchShowCheck(int network, Activity context) {
        if (network == AdConfig.NETWORK_ZERO) {
            return checkFromNetworkZero(context);
        } else if (network == AdConfig.NETWORK_SEVEN) {
            return checkFromNetworkSeven(context);
        } else if (network == AdConfig.NETWORK_ONE) {
            return checkFromNetworkOne(context);
        } else {
            return checkFromNetworkTwo(context);
        }
    }

    private static int checkFromNetworkZero(Activity context) {
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ZERO;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_SEVEN;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_ONE;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_TWO;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkOne(Activity context) {
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_ONE;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_SEVEN;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_TWO;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ZERO;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkThree(Activity context) {
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_THREE;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_SIX;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FOUR;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_FIVE;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_EIGHT;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkTwo(Activity context) {
        // check ad availability
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_TWO;
        }
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_SEVEN;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_ONE;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ZERO;
        }

        return NO_NETWORK;
    }

    private static int checkFromNetworkFour(Activity context) {
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FOUR;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_SIX;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_THREE;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_FIVE;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_EIGHT;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkFive(Activity context) {
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_FIVE;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_SIX;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FOUR;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_THREE;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_EIGHT;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkSix(Activity context) {
        // check ad availability
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_SIX;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FOUR;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_THREE;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_FIVE;
        }
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_EIGHT;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkSeven(Activity context) {
        if (NativeAdManager.getInstance().hasAvailableAd(context)) {
            return NETWORK_SEVEN;
        }
        if (NativeAdPool.getInstance().hasAvailable(context)) {
            return NETWORK_ONE;
        }
        if (MaxAdViewCache.getInstance().hasAdReady(context)) {
            return NETWORK_TWO;
        }
        if (NativeAdCache.getInstance().hasAd(context)) {
            return NETWORK_ZERO;
        }
        return NO_NETWORK;
    }

    private static int checkFromNetworkEight(Activity context) {
        if (Html5AdManager.getInstance().isAdReady(context)) {
            return NETWORK_EIGHT;
        }
        if (FacebookBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_SIX;
        }
        if (AdMobBannerLoader.getInstance().isAdReady(context)) {
            return NETWORK_FOUR;
        }
        if (MaxBannerManager.getInstance().isAdReady(context)) {
            return NETWORK_THREE;
        }
        if (MaxNativeAdManager.getInstance().isAdReady(context)) {
            return NETWORK_FIVE;
        }
        return NO_NETWORK;
    }

    private static int dispatchLoadCheck(int network, Activity context) {
        if (network == AdConfig.NETWORK_FOUR) {
            return checkFromNetworkFour(context);
        } else if (network == AdConfig.NETWORK_FIVE) {
            {
                return checkFromNetworkFive(context);
            }
        } else if (network == AdConfig.NETWORK_SIX) {
            {
                return checkFromNetworkSix(context);
            }
        } else if (network == AdConfig.NETWORK_EIGHT) {
            return checkFromNetworkEight(context);
        } else {
            return checkFromNetworkThree(context);
        }
    }

    private static int pickLoadWeight(int index) {
        return AdConfig.rotationWeights[index % AdConfig.rotationWeights.length];
    }

    public static int getNextShowNetwork(Activity context) {
        int index = pickShowNetworkIndex(showRotationIndex);
        showRotationIndex++;
        return dispatchShowCheck(index, context);
    }

    public static int getNextLoadNetwork(Activity context) {
        int index = pickLoadWeight(loadRotationIndex);
        loadRotationIndex++;
        return dispatchLoadCheck(index, context);
    }

}

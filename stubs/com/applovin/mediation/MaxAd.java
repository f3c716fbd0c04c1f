// Stand-in for AppLovin MAX MaxAd: a loaded ad.
package com.applovin.mediation;

/**
 * Has no methods. The real MaxAd offers getAdUnitId, getNetworkName and more.
 */
public interface MaxAd {
}

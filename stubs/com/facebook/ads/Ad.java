// Stand-in for Facebook Audience Network Ad: any loaded ad.
package com.facebook.ads;

/**
 * Has no methods. The real Ad declares destroy and getPlacementId.
 */
public interface Ad {
}

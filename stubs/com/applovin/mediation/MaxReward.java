// Stand-in for AppLovin MAX MaxReward: the reward of a rewarded ad.
package com.applovin.mediation;

/**
 * Has no methods. The real MaxReward has getLabel and getAmount.
 */
public interface MaxReward {
}

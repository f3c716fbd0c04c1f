/*
 * Single-method callback handed to the rewarded show calls.
 */
package app.ads;

public interface RewardedAdListener {
    void onRewardedAdCompleted();
}

// Stand-in for the ads SDK, which no registry here serves: the reward a video grants.
package com.google.android.gms.ads.reward;

/**
 * Lacks the real getType and getAmount.
 */
public interface RewardItem {
}

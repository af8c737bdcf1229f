// Stand-in for Google Mobile Ads' rewarded.RewardItem (not the library's code): the reward a
// watched RewardedAd earns (the app reads its amount from remote config, not from here).
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
    RewardItem() {
    }
}

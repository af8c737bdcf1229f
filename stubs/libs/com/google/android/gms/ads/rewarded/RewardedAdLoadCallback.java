// Stand-in for Google Mobile Ads' rewarded.RewardedAdLoadCallback (not the library's code). It has
// both failure forms the app overrides: with an error code and with a LoadAdError.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }

    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    }
}

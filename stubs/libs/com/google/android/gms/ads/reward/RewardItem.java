// Stand-in for Google Mobile Ads' reward.RewardItem (not the library's code).
package com.google.android.gms.ads.reward;

/** What watching a rewarded video earns. */
public final class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}

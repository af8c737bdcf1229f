// Stand-in for the Play Billing Library 1.x listener of the same name (not the library's code).
package com.android.billingclient.api;

import java.util.List;

/** Receives the details of the SKUs that were asked for. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}

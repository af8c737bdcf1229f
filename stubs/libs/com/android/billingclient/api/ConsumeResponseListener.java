// Stand-in for the Play Billing Library 1.x listener of the same name (not the library's code).
package com.android.billingclient.api;

/** Told whether a purchase token was consumed. */
public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}

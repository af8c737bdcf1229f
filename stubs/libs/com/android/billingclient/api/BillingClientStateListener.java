// Stand-in for the Play Billing Library 1.x listener of the same name (not the library's code).
package com.android.billingclient.api;

/** Told when the connection to the (local, stand-in) billing service is set up or lost. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int billingResponseCode);

    void onBillingServiceDisconnected();
}

// Stand-in for the Play Billing Library 1.x listener of the same name (not the library's code).
package com.android.billingclient.api;

import java.util.List;

/** Told the result of a billing flow: a response code and, when paid, the purchases. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}

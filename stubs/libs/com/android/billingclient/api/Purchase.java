// Stand-in for the Play Billing Library 1.x class of the same name (not the library's code).
package com.android.billingclient.api;

import java.util.List;

/**
 * A paid purchase. The stand-in store only makes one when test code has switched it to paid
 * (BillingClient.testPurchasesPaid); its original JSON carries the purchase token, and there is no
 * store key to sign it with, so the signature is empty.
 */
public final class Purchase {
    private final String sku;
    private final String orderId;
    private final String originalJson;
    final String purchaseToken;

    Purchase(String sku, String orderId, String originalJson, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }

    /** The answer of queryPurchases: a response code and the purchases not yet consumed. */
    public static final class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}

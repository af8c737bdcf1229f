// Stand-in for the Play Billing Library 1.x BillingClient (not the library's code). There is no
// store here: the client connects at once, answers details for the SKUs it is asked about and
// answers every purchase as not paid (USER_CANCELED, no Purchase).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class BillingClient {

    /**
     * Test code only: when true, a billing flow ends paid, with a Purchase that stays owned until
     * it is consumed. Main code never sets it; it starts false, so purchases are answered unpaid.
     */
    public static volatile boolean testPurchasesPaid = false;

    /** The in-app purchases paid and not yet consumed (only ever filled when testPurchasesPaid). */
    private static final List<Purchase> owned = new ArrayList<>();

    /** Every SKU is offered at this one local price. */
    private static final long PRICE_MICROS = 990_000L;
    private static final String PRICE_CURRENCY = "USD";

    /** Response codes (the int codes of the 1.x API). */
    public static final class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponse() {
        }
    }

    /** SKU types. */
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Connects; the listener hears OK on the main thread. */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    /** Nothing is held open by the local store. */
    public void endConnection() {
    }

    /** Answers, on the main thread, the details of each SKU asked for, in the order asked. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        String price = NumberFormat.getCurrencyInstance(Locale.US).format(PRICE_MICROS / 1_000_000.0);
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, sku, price, PRICE_MICROS, PRICE_CURRENCY));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(BillingResponse.OK, details));
    }

    /**
     * Runs the purchase of the given SKU. The answer reaches the PurchasesUpdatedListener on the
     * main thread: USER_CANCELED with no purchase, unless test code has set testPurchasesPaid.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final int code;
        final List<Purchase> purchases;
        if (!testPurchasesPaid) {
            code = BillingResponse.USER_CANCELED;
            purchases = null;
        } else if (findOwned(sku) != null) {
            code = BillingResponse.ITEM_ALREADY_OWNED;
            purchases = null;
        } else {
            Purchase purchase = newPurchase(sku);
            synchronized (owned) {
                owned.add(purchase);
            }
            code = BillingResponse.OK;
            purchases = new ArrayList<>();
            purchases.add(purchase);
        }
        main.post(() -> {
            if (listener != null) listener.onPurchasesUpdated(code, purchases);
        });
        return BillingResponse.OK;
    }

    /** Consumes an owned purchase; the listener hears OK, or ITEM_NOT_OWNED for an unknown token. */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        boolean removed = false;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.purchaseToken.equals(purchaseToken)) {
                    owned.remove(purchase);
                    removed = true;
                    break;
                }
            }
        }
        final int code = removed ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        main.post(() -> consumeListener.onConsumeResponse(code, purchaseToken));
    }

    /** The in-app purchases paid and not consumed yet. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (owned) {
                list.addAll(owned);
            }
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    private static Purchase findOwned(String sku) {
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) return purchase;
            }
        }
        return null;
    }

    private Purchase newPurchase(String sku) {
        String token = UUID.randomUUID().toString();
        String orderId = "local." + UUID.randomUUID();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(sku, orderId, json.toString(), token);
    }
}

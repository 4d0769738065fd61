package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play billing's client (the Play Billing Library and the Play store behind it),
 * with only the members the SDK calls. There is no store and no payment here: a purchase flow ends
 * unpaid (the user cancelled) unless a test has set the next purchase with {@link #setNextPurchase}.
 * A purchase delivered is owned until it is consumed. Every answer comes on the main looper.
 */
public class BillingClient {

    /** The response codes of {@link BillingResult}. */
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener = null;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener, unlike the Play Billing Library, whose build throws
         * IllegalArgumentException when none was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The next purchase flow's purchase, set by a test; null: unpaid. */
    private static Purchase nextPurchase = null;

    /** The purchases the store holds as owned and not yet consumed, by purchase token. */
    private static final Map<String, Purchase> owned = Collections.synchronizedMap(new HashMap<String, Purchase>());

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test-only: the next purchase flow ends with this purchase (the store's purchase data and its
     * signature) instead of the unpaid answer. Nothing in the SDK or the example calls it.
     */
    public static synchronized void setNextPurchase(String originalJson, String signature) throws JSONException {
        nextPurchase = new Purchase(originalJson, signature);
    }

    private static synchronized Purchase takeNextPurchase() {
        Purchase purchase = nextPurchase;
        nextPurchase = null;
        return purchase;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    /** Starts the purchase of params' sku; its outcome goes to the listener given to the builder. */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        final Purchase purchase = takeNextPurchase();
        if (purchase != null) {
            owned.put(purchase.getPurchaseToken(), purchase);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                            params.sku + " not paid"), null);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                            Collections.singletonList(purchase));
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        // Answers without checking the connection, unlike the library, which answers
        // SERVICE_DISCONNECTED when not connected.
        final boolean consumed = (owned.remove(params.getPurchaseToken()) != null);
        main.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "not owned"), params.getPurchaseToken());
            }
        });
    }
}

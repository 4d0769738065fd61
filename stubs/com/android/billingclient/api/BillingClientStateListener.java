package com.android.billingclient.api;

/** Stand-in for Google Play billing's listener of the connection to the store. */
public interface BillingClientStateListener {

    /**
     * Lacks onBillingServiceDisconnected, which Play Billing's listener also declares.
     */
    void onBillingSetupFinished(BillingResult result);
}

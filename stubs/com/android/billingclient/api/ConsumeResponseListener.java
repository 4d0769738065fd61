package com.android.billingclient.api;

/** Stand-in for Google Play billing's listener of a consumption's outcome. */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult result, String purchaseToken);
}

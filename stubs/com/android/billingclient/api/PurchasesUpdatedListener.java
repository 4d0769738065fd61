package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play billing's listener of a purchase flow's outcome. */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}

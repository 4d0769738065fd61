package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play billing's purchase: the store's purchase data (JSON) and its signature. */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Play Billing's getPurchaseToken reads "token" first, then "purchaseToken"; this stub
        // reads only "purchaseToken".
        this.purchaseToken = new JSONObject(originalJson).optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

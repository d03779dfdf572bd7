/*
 * Parses one purchase's JSON once and keeps the raw string, which restore callbacks pass on;
 * getters read fields with optString, so a missing field yields an empty string.
 */
package com.game.gp.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, as Google Play's purchase data describes it.
 */
public class Purchase {
    private final String mOriginalJson;
    private final JSONObject mJson;

    /**
     * Throws JSONException when the string is not a JSON object.
     */
    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() { return mJson.optString("orderId"); }
    public String getPackageName() { return mJson.optString("packageName"); }
    public String getSku() { return mJson.optString("productId"); }
    public String getDeveloperPayload() { return mJson.optString("developerPayload"); }
    public String getToken() { return mJson.optString("purchaseToken"); }
    public String getOriginalJson() { return mOriginalJson; }
    public String toString() { return "Purchase: " + mOriginalJson; }
}

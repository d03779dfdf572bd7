/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. It answers unpaid:
 * the purchase screen it opens comes back as cancelled by the user. Only a test's own call to
 * setPaid(true) makes it answer paid; then the screen makes a purchase from the request and the
 * purchase stays owned until it is consumed. The host hands the started purchase screen's intent
 * to answer() for the data that the screen gives back to onActivityResult.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String> mPrices;
    /** purchase token to purchase data */
    private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
    private boolean mPaid;
    private int mOrders;

    /** prices: product id to the price that its details show */
    public PlayStoreStandIn(Context context, Map<String, String> prices) {
        mContext = context;
        mPrices = prices;
    }

    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mPrices.containsKey(sku)) {
                details.add(json("productId", sku, "type", type, "price", mPrices.get(sku)).toString());
            }
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (TextUtils.isEmpty(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("packageName", packageName).putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle answer = response(OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** What the purchase screen started with this intent gives back: cancelled, or a new owned purchase. */
    public Intent answer(Intent screen) {
        if (!mPaid) {
            return new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
        }
        String token = UUID.randomUUID().toString();
        String data = json("orderId", "GPA.stand-in." + (++mOrders),
                "packageName", screen.getStringExtra("packageName"), "productId", screen.getStringExtra("sku"),
                "purchaseTime", "" + System.currentTimeMillis(), "purchaseState", "0",
                "developerPayload", screen.getStringExtra("developerPayload"), "purchaseToken", token).toString();
        mOwned.put(token, data);
        return new Intent().putExtra("RESPONSE_CODE", OK).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(data));
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> signatures = new ArrayList<String>();
        for (String data : mOwned.values()) {
            signatures.add(sign(data));
        }
        Bundle answer = response(OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
    }

    private static Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }

    /** Not Google's signature: nothing here checks it. */
    private static String sign(String data) {
        return Integer.toHexString(data.hashCode());
    }

    private static JSONObject json(String... keysAndValues) {
        JSONObject obj = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                obj.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return obj;
    }
}

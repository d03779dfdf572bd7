/*
 * Wraps Google Play's in-app billing service through a bound IInAppBillingService at API version
 * 3, and reports every outcome as an IabResult holding a response code and message. startSetup
 * binds the service and must succeed before any other call, since each one uses mService. A
 * purchase spans two calls: launchPurchaseFlow keeps the request code and listener, and
 * handleActivityResult, fed from the activity, matches them and delivers the parsed Purchase. Zero
 * and positive codes come from Google Play, while negative codes mark failures the helper itself
 * detected. dispose unbinds and forgets any pending purchase.
 */
package com.game.gp.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to Google Play's in-app billing service (version 3) and reports each outcome as an
 * IabResult. Queries and consumption are answered before the call returns.
 */
public class IabHelper {
    /**
     * Billing API version sent with every service call; setup checks that Google Play supports it
     * for in-app products.
     */
    private static final int API_VERSION = 3;

    // Google Play's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    /**
     * Indexed by Google Play's response code, so the array order must follow codes 0 through 8.
     */
    private static final String[] RESPONSE_DESC = {"OK", "User Canceled", "Service Unavailable",
            "Billing Unavailable", "Item unavailable", "Developer Error", "Error", "Item Already Owned",
            "Item not owned"};

    // the helper's own error codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public static final String ITEM_TYPE_INAPP = "inapp";

    /** Takes one operation's outcome, and what it gave where it succeeded. */
    public interface OnIabFinishedListener<T> {
        void onIabFinished(IabResult result, T value);
    }

    private final Context mContext;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private int mRequestCode;
    /**
     * Set only while a purchase screen is open; handleActivityResult, dispose and a failed launch
     * clear it so each purchase reports once.
     */
    private OnIabFinishedListener<Purchase> mPurchaseListener;

    public IabHelper(Context context) {
        // The application context is kept so that the helper, which binds a service, holds no
        // activity.
        mContext = context.getApplicationContext();
    }

    /**
     * For example, 7 gives "7:Item Already Owned", -1005 gives "-1005:User cancelled", and 12,
     * outside both the table and the switch, gives "12:Unknown".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return code + ":" + RESPONSE_DESC[code];
        }
        switch (code) {
            case IABHELPER_REMOTE_EXCEPTION: return code + ":Remote exception during initialization";
            case IABHELPER_BAD_RESPONSE: return code + ":Bad response received";
            case IABHELPER_SEND_INTENT_FAILED: return code + ":Send intent failed";
            case IABHELPER_USER_CANCELLED: return code + ":User cancelled";
            default: return code + ":Unknown";
        }
    }

    /** Binds to Google Play's billing service and checks that it sells in-app products. */
    public void startSetup(final OnIabFinishedListener<Void> listener) {
        // An explicit intent limited to the Play Store package, so only Google Play's billing
        // service can answer the bind.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Runs on the main thread once binding completes, so on this path the setup
                // listener is called after startSetup has returned.
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                listener.onIabFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "Error checking for billing v3 support."), null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        // Without a matching service, or when bindService refuses, the listener hears code 3
        // synchronously and mServiceConn stays null, so dispose has nothing to unbind.
        if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            listener.onIabFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
            return;
        }
        mServiceConn = conn;
    }

    /** Opens Google Play's purchase screen; handleActivityResult gets its answer. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabFinishedListener<Purchase> listener, String developerPayload) {
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, developerPayload);
            // Google Play answers non-zero when the product cannot be bought, such as code 7 for
            // an item still owned; the listener then gets that code and no purchase.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Both are stored before the screen opens, because the answer reaches
            // handleActivityResult only through the activity's onActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Clearing the listener keeps a later stray result with the same code from reporting
            // this failed purchase a second time.
            mPurchaseListener = null;
            listener.onIabFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Takes the purchase screen's answer; false where it isn't one. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A foreign request code, or no purchase waiting, leaves the result to the caller's other
        // handlers.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabFinishedListener<Purchase> listener = mPurchaseListener;
        // Cleared before the callback so that the listener can start another purchase without its
        // new listener being wiped afterwards.
        mPurchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Unknown purchase result.");
        } else {
            // A missing RESPONSE_CODE extra counts as OK, so the outcome then rests on the
            // purchase data being present and parseable.
            result = new IabResult(data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK), null);
            try {
                if (result.isSuccess()) {
                    // newPurchase requires both data and signature but builds the Purchase from
                    // the data alone; either one missing becomes a -1002 result.
                    purchase = newPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                            data.getStringExtra("INAPP_DATA_SIGNATURE"));
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabFinished(result, purchase);
        return true;
    }

    /** The in-app purchases that Google Play holds as owned. */
    public void queryPurchases(OnIabFinishedListener<List<Purchase>> listener) {
        // Starts empty and is handed over even on failure, so the listener never gets null;
        // entries parsed before a bad one remain in it.
        List<Purchase> purchases = new ArrayList<Purchase>();
        IabResult result;
        try {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            result = new IabResult(owned.getInt("RESPONSE_CODE"), null);
            if (result.isSuccess()) {
                List<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The data and signature lists are paired by index.
                for (int i = 0; i < data.size(); i++) {
                    purchases.add(newPurchase(data.get(i), signatures.get(i)));
                }
            }
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
        }
        listener.onIabFinished(result, purchases);
    }

    /** The localised price in the product's details. */
    public void querySkuPrice(String itemType, String sku, OnIabFinishedListener<String> listener) {
        // The query names a single product, so only the first entry of the details list is read.
        ArrayList<String> skus = new ArrayList<String>();
        skus.add(sku);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        IabResult result;
        String price = null;
        try {
            Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
            List<String> list = details.getStringArrayList("DETAILS_LIST");
            result = new IabResult(details.getInt("RESPONSE_CODE"), null);
            // An OK answer with no details means Google Play knows no such product; it is reported
            // as code 4, item unavailable.
            if (result.isSuccess() && (list == null || list.isEmpty())) {
                result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "No details for " + sku);
            } else if (result.isSuccess()) {
                price = new JSONObject(list.get(0)).getString("price");
            }
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while querying product details.");
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse product details.");
        }
        listener.onIabFinished(result, price);
    }

    /** Uses the purchase up, so that the product can be bought again. */
    public IabResult consume(Purchase purchase) {
        try {
            // The result code is Google Play's answer, 0 when consumption worked; the message
            // names the product either way.
            return new IabResult(mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken()),
                    "Consuming " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
        }
    }

    public void dispose() {
        // mServiceConn is set only after a successful bind, so unbinding happens only for a live
        // binding.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // A purchase answer arriving after dispose finds no listener and is ignored.
        mPurchaseListener = null;
    }

    private static Purchase newPurchase(String data, String signature) throws JSONException {
        if (data == null || signature == null) {
            throw new JSONException("purchase data or signature missing");
        }
        return new Purchase(data);
    }
}

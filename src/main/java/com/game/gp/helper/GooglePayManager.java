/*
 * Runs the Google Play purchase cycle for the game on top of IabHelper. initGooglePaySdk must
 * finish setup first, since googlePay, googleRestoreOrderId, googleGetPrice and googleConsumeAsync
 * all call into mHelper. googlePay caches the order's parameters through UserDateCacheUtil and
 * puts the order id into the purchase's developer payload; googleRestoreOrderId later reads that
 * id back from each owned purchase to find the cached record. Both paths end in checkAndConsume,
 * which sends the purchase to the game's server through XDHttpUtil and consumes it only after an
 * accepted answer. The activity must forward onActivityResult, because that is where the purchase
 * screen's answer reaches IabHelper.
 */
package com.game.gp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.game.gp.httpUtil.XDHttpApi;
import com.game.gp.httpUtil.XDHttpUtil;
import com.game.gp.httpUtil.XdListener;
import com.game.gp.utils.UserDateCacheUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys through Google Play: each purchase is checked with the game's server, then consumed.
 */
public class GooglePayManager extends InterGooglePayManager {
    private static final String TAG = "googlepay";
    /**
     * Request code for the purchase screen; IabHelper's handleActivityResult ignores answers
     * carrying any other code.
     */
    private static final int RC_REQUEST = 10001;

    /**
     * Created on the first getInstance call and kept in a static field; onDestroy clears its
     * helper but not the instance itself.
     */
    private static GooglePayManager sInstance = null;
    private Activity mActivity;
    private IabHelper mHelper;
    /**
     * True only after a successful setup; together with mHelper it tells apart ready (flag set),
     * setting up (helper set, flag false) and not started (helper null).
     */
    private boolean mSetupDone;
    private GoogleInterface.OnGooglePayListener mPayListener;
    private GoogleInterface.OnGoogleRestoreOrderListener mRestoreListener;

    public static synchronized GooglePayManager getInstance() {
        if (sInstance == null) {
            sInstance = new GooglePayManager();
        }
        return sInstance;
    }

    @Override
    public void initGooglePaySdk(Activity context, final GoogleInterface.OnGoogleInitListener InitListener,
                                 GoogleInterface.OnGooglePayListener paylistener,
                                 GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener) {
        // The listeners are replaced on every call, even when setup is already done, so later
        // purchases and restores report to the newest caller.
        mActivity = context;
        mPayListener = paylistener;
        mRestoreListener = RestoreOrderlistener;
        if (mSetupDone) {
            InitListener.onGoogleInitFinished(GoogleInterface.SUCCESS, "Google Play billing is set up");
            return;
        }
        // A helper without a finished setup means startSetup is still waiting for the service
        // connection, so a second setup is refused.
        if (mHelper != null) {
            InitListener.onGoogleInitFinished(GoogleInterface.FAIL, "Google Play billing is being set up");
            return;
        }
        // mHelper is assigned before startSetup because the callback can run synchronously, when
        // binding fails, and that callback reads mHelper.
        mHelper = new IabHelper(context);
        mHelper.startSetup(new IabHelper.OnIabFinishedListener<Void>() {
            @Override
            public void onIabFinished(IabResult result, Void value) {
                mSetupDone = result.isSuccess();
                // A failed helper is disposed and dropped so that the next initGooglePaySdk call
                // starts a fresh setup instead of taking the "being set up" branch.
                if (!mSetupDone) {
                    mHelper.dispose();
                    mHelper = null;
                }
                InitListener.onGoogleInitFinished(mSetupDone ? GoogleInterface.SUCCESS : GoogleInterface.FAIL,
                        result.getMessage());
            }
        });
    }

    @Override
    public void googlePay(String GooglePayId, final XdPayParam payParam) {
        // The order is cached before the purchase screen opens, keyed by its order id, so that
        // googleRestoreOrderId can later look up these pay parameters by the id stored in the
        // payload.
        UserDateCacheUtil.AddGoogleRecord(mActivity, payParam.getOrderID(), payParam);
        // The payload travels with the purchase through Google Play; googleRestoreOrderId reads
        // its orderid field back.
        JSONObject payload = new JSONObject();
        try {
            payload.put("uid", payParam.getUid());
            payload.put("orderid", payParam.getOrderID());
            payload.put("serverid", payParam.getServerId());
            payload.put("roleid", payParam.getRoleId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback arrives from handleActivityResult, or at once when the purchase cannot be
        // started.
        mHelper.launchPurchaseFlow(mActivity, GooglePayId, RC_REQUEST, new IabHelper.OnIabFinishedListener<Purchase>() {
            @Override
            public void onIabFinished(IabResult result, Purchase purchase) {
                Log.d(TAG, "purchase finished: " + result);
                if (result.isFailure()) {
                    mPayListener.onGooglePayFinished(GoogleInterface.FAIL, null);
                } else {
                    checkAndConsume(purchase, payParam, mPayListener);
                }
            }
        }, payload.toString());
    }

    /** Has the game's server check the purchase, and consumes it once the server has taken it. */
    private void checkAndConsume(final Purchase purchase, XdPayParam param,
                                 final GoogleInterface.OnGooglePayListener listener) {
        XDHttpUtil.getGooglePay(param.getUid(), param.getOrderID(), purchase.getOrderId(), param.getServerId(),
                param.getOld_gameid(), param.getOld_package_name(), param.getOld_product_id(),
                purchase.getPackageName(), purchase.getSku(), purchase.getToken(), param.getExtension(),
                new XdListener.onGooglePayListener() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        // Either the server accepted this token or it already has the order; in
                        // both cases the purchase is consumed and reported as SUCCESS, and the
                        // consume outcome is only logged.
                        if (code == XDHttpApi.GOOGLEPAYTOKENSUCCESS || code == XDHttpApi.GOOGLEORDERIDEXIST) {
                            Log.d(TAG, "consume: " + mHelper.consume(purchase));
                            listener.onGooglePayFinished(GoogleInterface.SUCCESS, purchase);
                        } else {
                            // The purchase stays unconsumed here, so Google Play still lists it as
                            // owned on a later googleRestoreOrderId.
                            Log.d(TAG, "server check failed: " + XDHttpApi.ErroCodeMsg(code));
                            listener.onGooglePayFinished(GoogleInterface.FAIL, null);
                        }
                    }
                });
    }

    @Override
    public void googleRestoreOrderId() {
        mHelper.queryPurchases(new IabHelper.OnIabFinishedListener<List<Purchase>>() {
            @Override
            public void onIabFinished(IabResult result, List<Purchase> owned) {
                if (result.isFailure()) {
                    mRestoreListener.onGoogleRestoreOrderFinished(GoogleInterface.FAIL, result.getMessage());
                } else if (owned.isEmpty()) {
                    UserDateCacheUtil.ClearGoogleOrderIdRecord(mActivity);
                    mRestoreListener.onGoogleRestoreOrderFinished(GoogleInterface.SUCCESS, "no pending order");
                }
                // Each owned purchase leads to its own restore callback, so one restore can
                // produce several callbacks.
                for (final Purchase purchase : owned) {
                    String orderId = "";
                    // A payload that is not JSON leaves orderId as an empty string, which is then
                    // looked up like any other id.
                    try {
                        orderId = new JSONObject(purchase.getDeveloperPayload()).optString("orderid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    XdPayParam param = UserDateCacheUtil.getGoogleOrderId(mActivity, orderId);
                    if (param.getOrderID() == null) {
                        // no record, or its retries are used up
                        mRestoreListener.onGoogleRestoreOrderFinished(GoogleInterface.FAIL, "no record of order " + orderId);
                        continue;
                    }
                    // The record is written back before the server check, the same step googlePay
                    // takes before a purchase.
                    UserDateCacheUtil.AddGoogleRecord(mActivity, orderId, param);
                    checkAndConsume(purchase, param, new GoogleInterface.OnGooglePayListener() {
                        @Override
                        public void onGooglePayFinished(int resultCode, Purchase info) {
                            // Reports the captured purchase's original JSON rather than info,
                            // which is null when the check fails.
                            mRestoreListener.onGoogleRestoreOrderFinished(resultCode, purchase.getOriginalJson());
                        }
                    });
                }
            }
        });
    }

    /** Consumes the purchase that this purchase data describes. */
    public void googleConsumeAsync(String info) {
        try {
            // IabHelper.consume runs on the calling thread; a purchase-data string that is not
            // JSON is only logged.
            Log.d(TAG, "consume: " + mHelper.consume(new Purchase(info)));
        } catch (JSONException e) {
            Log.d(TAG, "not a purchase: " + info + " (" + e.getMessage() + ")");
        }
    }

    @Override
    public void googleGetPrice(String goodsInfo, String itemType, final GoogleInterface.OnGoogleGetPriceListener listener) {
        mHelper.querySkuPrice(itemType, goodsInfo, new IabHelper.OnIabFinishedListener<String>() {
            @Override
            public void onIabFinished(IabResult result, String price) {
                // The second argument carries the price on success and Google Play's error message
                // otherwise.
                listener.onGoogleGetPriceFinished(result.isSuccess() ? GoogleInterface.SUCCESS : GoogleInterface.FAIL,
                        result.isSuccess() ? price : result.getMessage());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper is null before setup and after onDestroy or a failed setup, so the result is
        // then dropped.
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        // Unbinding the billing service and clearing mSetupDone lets a later initGooglePaySdk set
        // up from scratch.
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        mSetupDone = false;
    }
}

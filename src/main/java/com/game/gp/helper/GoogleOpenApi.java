/*
 * Lazily created singleton facade that forwards billing calls to GooglePayManager.
 * initGooglePaySdk stores the given Activity in mAct and posts the manager's init onto that
 * activity's UI thread. googlePay, googleConsumeAsync, googleRestoreOrderId and googleGetPrice do
 * nothing until mAct is set, so initGooglePaySdk must be called first. runOnUiThread runs the task
 * at once when already on the UI thread and queues it otherwise. onActivityResult and onDestroy
 * call the manager directly on the caller's thread.
 */
package com.game.gp.helper;

import android.app.Activity;
import android.content.Intent;

public class GoogleOpenApi {
    private static GoogleOpenApi sInstance = null;
    /**
     * Fetched once, when sInstance is first created, and shared by every later call.
     */
    private static GooglePayManager mGooglePayManager = null;
    /**
     * The last activity passed to initGooglePaySdk; later calls post their work to its UI thread,
     * and each init replaces it.
     */
    private static Activity mAct = null;

    /**获得Google接口实例*/
    public static GoogleOpenApi getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleOpenApi();
            mGooglePayManager = GooglePayManager.getInstance();
        }
        return sInstance;
    }

    /**初始化*/
    public void initGooglePaySdk(final Activity context,
                                 final GoogleInterface.OnGoogleInitListener InitListener,
                                 final GoogleInterface.OnGooglePayListener paylistener,
                                 final GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener) {

        // When the manager is null, the init request is dropped and the init listener is never
        // called.
        if (mGooglePayManager != null) {
            mAct = context;
            mAct.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mGooglePayManager.initGooglePaySdk(context, InitListener, paylistener, RestoreOrderlistener);
                        }
                    });
        }
    }

    /**内购支付*/
    public void googlePay(final String GoodsId, final XdPayParam param) {
        // Needs a prior initGooglePaySdk call; a purchase requested before init is dropped and no
        // listener is told.
        if (mGooglePayManager != null && mAct != null) {
            mAct.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mGooglePayManager.googlePay(GoodsId, param);
                        }
                    });
        }
    }

    /**消耗一次性物品*/
    public void googleConsumeAsync(final String info) {
        // The same guard applies: consume, restore and price requests made before init are
        // silently skipped.
        if (mGooglePayManager != null && mAct != null) {
            mAct.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mGooglePayManager.googleConsumeAsync(info);
                        }
                    });
        }
    }

    /**判断是否有未处理的订单*/
    public void googleRestoreOrderId() {
        if (mGooglePayManager != null && mAct != null) {
            mAct.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mGooglePayManager.googleRestoreOrderId();
                        }
                    });
        }
    }

    /**获取本地化货币价格*/
    public void googleGetPrice(final String goodsInfo, final String itemType, final GoogleInterface.OnGoogleGetPriceListener listener) {
        if (mGooglePayManager != null && mAct != null) {
            mAct.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mGooglePayManager.googleGetPrice(goodsInfo, itemType, listener);
                        }
                    });
        }
    }

    /**
     * GooglePay过程通信
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Not posted to the UI thread and not gated on mAct, so the result is forwarded even if
        // init was never called.
        if (mGooglePayManager != null) {
            mGooglePayManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        if (mGooglePayManager != null) {
            mGooglePayManager.onDestroy();
        }
    }
}

/*
 * Abstract contract for a billing manager. It covers initialisation with init, pay and restore
 * listeners, a purchase keyed by a Play product id plus XdPayParam, restoring unfinished orders,
 * localised price lookup, and forwarding of activity results. Lifecycle hooks are included so the
 * hosting activity can pass on its own callbacks.
 */
package com.game.gp.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class InterGooglePayManager {

    /**
     * 初始化操作
     */
    public abstract void initGooglePaySdk(Activity context,
                                             GoogleInterface.OnGoogleInitListener InitListener,
                                             GoogleInterface.OnGooglePayListener paylistener,
                                             GoogleInterface.OnGoogleRestoreOrderListener RestoreOrderlistener);

    /**
     * 商品内购操作
     */
    public  abstract void googlePay(String GooglePayId, XdPayParam payParam);

    /**
     * 处理漏单
     */
    public abstract void googleRestoreOrderId();

    /**
     * 获取本地化价格
     * @param goodsInfo id
     * @param itemType type
     * @param listener callback
     */
    public abstract void googleGetPrice(String goodsInfo,String itemType,GoogleInterface.OnGoogleGetPriceListener listener);

    /**
     * 处理Activity返回结果
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * These hooks share names with Activity lifecycle callbacks; the host is expected to forward
     * each one as it occurs.
     */
    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onDestroy();
}

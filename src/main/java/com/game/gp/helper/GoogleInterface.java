/*
 * Holds the result flags and single-method listener interfaces used by the billing and sign-in
 * callbacks. MainActivity compares init results against SUCCESS (1). These flags are separate from
 * IabResult's response codes, where 0 means success. The pay listener receives a Purchase object,
 * while every other listener receives a String info, so callers pass anonymous implementations for
 * each step.
 */
package com.game.gp.helper;

public class GoogleInterface {

    /**
     * 返回标志，成功
     */
    public static final int SUCCESS = 1;

    /**
     * 返回标志，失败
     */
    public static final int FAIL = -1;

    /**
     * 初始化回调
     */
    public interface OnGoogleInitListener {
        void onGoogleInitFinished(int resultCode, String info);
    }

    /**
     * 支付回调
     */
    public interface OnGooglePayListener {
        /**
         * MainActivity's implementation acts only on a non-null Purchase and does not branch on
         * resultCode.
         */
        void onGooglePayFinished(int resultCode, Purchase info);
    }

    /**
     * 消耗回调
     */
    public interface OnGooglePayConsumeListener {
        void onGooglePayConsumeFinished(int resultCode, String info);
    }

    /**
     * 处理漏单的回调
     */
    public interface OnGoogleRestoreOrderListener {
        void onGoogleRestoreOrderFinished(int resultCode, String info);
    }

    /**
     * GooglePlus登录接口回调
     */
    public interface OnGooglePlusLoginListener {
        void onGooglePlusLoginFinished(int resultCode, String info);
    }

    /**
     * GooglePlus登出接口回调
     */
    public interface OnGooglePlusLogoutListener {
        void onGooglePlusLogoutlistener(int resultCode, String info);
    }

    /**
     * GooglePlus获取用户信息接口回调
     */
    public interface OnGooglePlusInfoListener {
        void onGooglePlusInfoFinished(int resultCode, String info);
    }

    /**
     * GooglePlus初始化完成接口回调
     */
    public interface OnGooglePlusInitListener {
        void onGooglePlusInitListener(int resultCode, String info);
    }

    /**
     * google pay 获取本地化价格
     */
    public interface OnGoogleGetPriceListener {
        void onGoogleGetPriceFinished(int resultCode, String info);
    }

}

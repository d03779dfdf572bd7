package com.game.gp.callback;

import org.json.JSONObject;

public interface PayResultCallback {

    /** 初始化成功 */
    public static final int CODE_INIT_SUCCESS = 1;
    /** 初始化失败 */
    public static final int CODE_INIT_FAILURE = 2;
    /** 支付成功 */
    public static final int CODE_PAY_SUCCESS = 9;
    /** 未支付 */
    public static final int CODE_PAY_WAIT = 10;
    /** 支付失败 */
    public static final int CODE_PAY_FAILURE = 11;

    /**
     * @param code 状态码（详见以上常量）
     * @param data 返回数据
     */
    void onResult(int code, JSONObject data);
}

/*
 * Groups callback interfaces that receive a result code plus a JSON payload, one of them also a
 * product id. SUCCESS (1) matches XDHttpApi.SUCCESS, while FAIL (-1) differs from XDHttpApi.FAIL.
 */
package com.game.gp.httpUtil;

import org.json.JSONObject;

public class XdListener {
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    public interface onActiveListener{
        void onFinished(int code, JSONObject data);
    }

    public interface onOrderListener{
        void onFinished(int code, JSONObject ext);
    }
    public interface onCheckOrderListener{
        void onFinished(int code, String product_id, JSONObject ext);
    }

    public interface onGooglePayListener{
        void onFinished(int code, JSONObject data);
    }
}

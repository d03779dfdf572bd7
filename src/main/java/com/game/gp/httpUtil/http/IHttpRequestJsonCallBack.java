/*
 * Callback with a single method that is handed one parsed JSONObject.
 */
package com.game.gp.httpUtil.http;

import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);
}

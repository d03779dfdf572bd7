/*
 * Builds signed parameter objects and posts them as form requests through XDHttpApi, then turns
 * the replies into XdListener callbacks. Each builder starts from jsonParam's shared device and
 * configuration fields and adds its own fields plus a millisecond time value. It then signs a
 * concatenation of the game id, selected fields, that time and ProxyConfig's secret key with
 * StringUtil.MD5. init performs activation and getGooglePay posts the Google payment fields; each
 * creates a new XDHttpApi per call.
 */
package com.game.gp.httpUtil;

import android.content.Context;
import android.util.Log;

import com.game.gp.MainActivity;
import com.game.gp.helper.XdPayParam;
import com.game.gp.httpUtil.http.IHttpRequestJsonCallBack;
import com.game.gp.httpUtil.http.StringUtil;
import com.game.gp.utils.DeviceUtil;
import com.game.gp.utils.ProxyConfig;
import com.game.gp.utils.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class XDHttpUtil {
    //公用参数
    static public JSONObject jsonParam(String action, String serverId) {
        // Fields shared by every request. Values are read from ProxyConfig, DeviceUtil and
        // preferences at call time, so they are rebuilt on each call.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("gameid", ProxyConfig.getGameId());
            paramObj.put("referer", ProxyConfig.getAdChannel());

            paramObj.put("partner_type", "1");

            // uuid and idfv are both filled with the same DeviceUtil.getGoogleAdId value.
            paramObj.put("uuid", DeviceUtil.getGoogleAdId(MainActivity.getActivity()));              //安卓为UUID
            paramObj.put("mac", DeviceUtil.getMac());
            paramObj.put("mode", DeviceUtil.getDeviceName());
            paramObj.put("os_ver", DeviceUtil.getSystemVer());
            paramObj.put("game_pkg", ProxyConfig.getPkgChannel());
            paramObj.put("sdk_ver", ProxyConfig.getVERSION());
            String channel = null;
            String version = DeviceUtil.getVersionCode(channel);
            paramObj.put("game_ver", version);
            paramObj.put("idfv", DeviceUtil.getGoogleAdId(MainActivity.getActivity()));

            // The install value is read through SharedPreferencesHelper with "1" as the last
            // argument. It is sent only for the SDKInit action, and action must be non-null
            // because equals is called on it.
            String iFirstInstall = SharedPreferencesHelper.getInstance().getCommonPreferences(MainActivity.getActivity(), Context.MODE_PRIVATE, "gpProxySdkData", "gpProxySdkInstall", "1");
            if(action.equals("SDKInit")){
                paramObj.put("install", iFirstInstall);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paramObj;
    }

    //激活游戏参数
    static public JSONObject createActivieParams(){

        // The same time string goes into the time field and into the signed text, so the two
        // always match.
        String time = System.currentTimeMillis() + "";
        String gamId = ProxyConfig.getGameId();
        String gameKey = ProxyConfig.getSecretKey();

        JSONObject paramObj = jsonParam("SDKInit", "0");
        try {
            paramObj.put("hpixels", DeviceUtil.getHeightPixels(MainActivity.getActivity()));
            paramObj.put("wpixels", DeviceUtil.getWidthPixels(MainActivity.getActivity()));
            paramObj.put("time", time);

            // The signed text is game id, a fixed separator, time, "@" and the secret key. With id
            // G, time T and key K, it reads G, the separator, T, then "@K".
            String str = gamId + "yah$" + time + "@" + gameKey;
            String sign = StringUtil.MD5(str);
            paramObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    //google Paytoken
    static public JSONObject createGooglePayParams(String uid, String orderid, String out_orderid, String server_id,
    String old_gameid, String old_package_name, String old_product_id, String package_name, String product_id, String partner_token, String extend){
        String time = System.currentTimeMillis() + "";
        String gamId = ProxyConfig.getGameId();
        String gameKey = ProxyConfig.getSecretKey();

        JSONObject paramObj = jsonParam("", "0");
        String new_out_orderid = out_orderid;
        // An empty out_orderid is replaced by "test" followed by the millisecond time; a null one
        // throws NullPointerException from equals.
        if(out_orderid.equals("")){
            new_out_orderid = "test" + time;
        }
        try {
            paramObj.put("uid", uid);
            paramObj.put("orderid", orderid);
            paramObj.put("out_orderid", new_out_orderid);
            paramObj.put("server_id", server_id);
            paramObj.put("old_gameid", old_gameid);
            paramObj.put("old_package_name", old_package_name);
            paramObj.put("old_product_id", old_product_id);
            paramObj.put("package_name", package_name);
            paramObj.put("product_id", product_id);
            paramObj.put("partner_token", partner_token);
            paramObj.put("time", time);

            // Signs game id, uid, partner_token and time, each joined by the fixed separator, then
            // "@" and the secret key. The other order fields are sent but are not part of the
            // signed text.
            String str = gamId + "yah$" + uid + "yah$" + partner_token + "yah$" + time + "@" + gameKey;
            String sign = StringUtil.MD5(str);
            paramObj.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    //SendRole用户数据参数
    static public JSONObject CreateSendParams(String uid, XdPayParam roleparam, int type){
        // Role fields come from the XdPayParam getters and type is sent as data_type. The
        // signature covers game id, uid and time plus the key. Any exception, including one from a
        // null roleparam, is only printed.
        JSONObject paramObj = jsonParam("", "0");
        String time = System.currentTimeMillis() + "";
        String gamId = ProxyConfig.getGameId();
        String gameKey = ProxyConfig.getSecretKey();
        try {
            paramObj.put("uid", uid);
            paramObj.put("role_id", roleparam.getRoleId());
            paramObj.put("role_name", roleparam.getRoleName());
            paramObj.put("role_level", roleparam.getRoleLevel());
            paramObj.put("server_id", roleparam.getServerId());
            paramObj.put("server_name", roleparam.getServerName());
            paramObj.put("data_type", type);
            paramObj.put("time", time);

            String str = gamId + "yah$" + uid + "yah$" + time + "@" + gameKey;
            String sign = StringUtil.MD5(str);
            paramObj.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramObj;
    }

    //激活游戏
    static public void init(){
        // Activation: posts createActivieParams to the host plus the active path and forwards the
        // result to ProxyConfig's active listener.
        final JSONObject params = createActivieParams();
        final String initUrl = ProxyConfig.getHost()+ProxyConfig.getUriActive();
        Log.d("gp ", initUrl);
        XDHttpApi xdHttpApi = new XDHttpApi();
        xdHttpApi.sendForm(XDHttpApi.ProxySdkHttpMethod.POST, initUrl, params, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                // The listener is read when the reply arrives, not when init is called. If it is
                // null, the result is dropped.
                XdListener.onActiveListener listener = ProxyConfig.getActiveListener();
                JSONObject data;
                String msg;
                int code;
                try {
                    // Missing fields get defaults: code ERRORNET (-1002), an empty msg and empty
                    // data. The synthetic error objects from XDHttpApi have no data key, so they
                    // take the empty-data default.
                    if (jsObj.has("code")) {
                        code = jsObj.getInt("code");
                    } else {
                        code = XDHttpApi.ERRORNET;
                    }

                    if (jsObj.has("msg")) {
                        msg = jsObj.getString("msg");
                    } else {
                        msg = "";
                    }

                    if (jsObj.has("data")) {
                        // getJSONObject throws when data is present but not an object, for example
                        // an array. The catch below then reports ERRORFORMAT.
                        data = jsObj.getJSONObject("data");

                    } else {
                        data = new JSONObject();
                    }

                    // Only code 1 passes data; any other code, such as 503 or -1002, passes null.
                    if (code == XDHttpApi.SUCCESS) {//激活请求成功
                        if (listener != null) {
                            listener.onFinished(code, data);
                        }
                    } else {//激活请求失败
                        if (listener != null) {
                            listener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(XDHttpApi.ERRORFORMAT, null);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    //Paytoken
    static public void getGooglePay(final String uid, final String orderid, final String out_orderid, final String server_id, final String old_gameid,
        final String old_package_name, final String old_product_id, final String package_name, final String product_id, final String partner_token, final String extend, XdListener.onGooglePayListener listener) {
        String partner = "";
        String walletname = "";
        String gameid = "";
        String gamekey = "";

        JSONObject payload;
        try {
            // Reads fields from extend as JSON; if it is not valid JSON, the exception is printed
            // and every field stays empty. Only walletname is passed on, as appwalletName.
            payload = new JSONObject(extend);
            partner = payload.optString("partner");
            walletname = payload.optString("walletname");
            gameid = payload.optString("gameid");
            gamekey = payload.optString("gamekey");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        getGoogleGamePay(uid, orderid, out_orderid, server_id, old_gameid, old_package_name, old_product_id, package_name, product_id, partner_token, extend, walletname, listener);
    }

    static public void getGoogleGamePay(final String uid, final String orderid, final String out_orderid, final String server_id, final String old_gameid,
                final String old_package_name, final String old_product_id, final String package_name, final String product_id, final String partner_token, final String extend, final String appwalletName, final XdListener.onGooglePayListener listener){
        // Posts the Google payment parameters, then hands the listener the reply's code together
        // with the whole reply object, not just its data.
        final String googlepayUrl = ProxyConfig.getHost()+ProxyConfig.getUriGooglepay();
        XDHttpApi xdHttpApi = new XDHttpApi();
        xdHttpApi.sendForm(XDHttpApi.ProxySdkHttpMethod.POST, googlepayUrl, createGooglePayParams(uid, orderid, out_orderid, server_id, old_gameid, old_package_name, old_product_id, package_name, product_id, partner_token, extend), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsObj) {
                Log.d("googlepay", "getOrder jsObj : " + jsObj);
                int code;
                try {
                    if (jsObj.has("code")) {
                        // getInt also accepts a numeric string such as "1". A non-numeric code
                        // throws, and the catch reports ERRORFORMAT with the same object.
                        code = jsObj.getInt("code");
                    } else {
                        code = XDHttpApi.ERRORNET;
                    }

                    if(listener != null){
                        listener.onFinished(code, jsObj);
                        Log.d("googlepay", "getOrder Success : sendGooglePaySuccess = " + ProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onFinished(XDHttpApi.ERRORFORMAT, jsObj);
                    }
                    e.printStackTrace();
                }
            }
        });
    }
}

/*
 * Sends HTTP requests through xUtils and hands each success, error or cancellation to an
 * IHttpRequestJsonCallBack as one JSONObject with code, msg and data keys. Three public entry
 * points build RequestParams in different ways: form fields as query parameters, a string map with
 * optional signing, or a JSON body. All three then share one send method. Replies that are not
 * JSON, transport errors and cancellations become synthetic objects with this class's negative
 * codes. ErroCodeMsg turns codes into localized text looked up by resource name.
 */
package com.game.gp.httpUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.gp.MainActivity;
import org.xutils.http.HttpMethod;
import com.game.gp.httpUtil.http.IHttpRequestJsonCallBack;
import org.xutils.http.RequestParams;
import com.game.gp.httpUtil.http.StringUtil;
import org.xutils.common.Callback;
import org.xutils.x;
import com.game.gp.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XDHttpApi {
    private static final String TAG = XDHttpApi.class.getSimpleName();

    /**
     * Some negative codes are built inside the client. send's callbacks use ERRORCANCAL for a
     * cancelled request, ERRORNET for a transport error and ERRORFORMAT for a body that is not
     * JSON. XDHttpUtil also falls back to ERRORNET when a reply has no code field.
     */
    public static final int FAIL = -1000;
    public static final int ERRORCANCAL = -1001;
    public static final int ERRORNET = -1002;
    public static final int ERRORFORMAT = -1003;

    public static final int SIGNFAIL = 4;
    public static final int SYSTEMERROR = 5;

    /**
     * SUCCESS (1) is the only code XDHttpUtil.init treats as a successful activation; any other
     * value, including the 4xx and 5xx groups below, reaches the listener without data.
     */
    public static final int SUCCESS = 1;
    public static final int MISSINGPAR = 2;

    //游戏登录注册
    public static final int REGISTERFAIL = -1005;      //注册失败
    public static final int BINDFAIL = -1006;          //绑定游戏失败
    public static final int CHANGEFAIL = -1007;        //切换游戏账号失败
    public static final int THHRIDLOGINFAIL = -1008;   //第三方账号登录失败
    //1X     网络
    public static final int NETDELAY = 105;                    //网络延迟
    public static final int NETELAY2 = 106;                    //网络延迟
    //4XX    订单

    public static final int NETBUSY = 410;          //网络忙，请稍后尝试
    public static final int NETPAYERROR = 411;      //支付渠道错误
    public static final int PAYFAIL = 414;          //支付失败
    public static final int ORDERERROR = 415;       //创建订单失败
    public static final int PRODUCTNOTEXIST = 416;  //不存在该产品
    public static final int PRODUCTIDNOTEXIST = 417; //包名和产品id在不存在该产品
    public static final int ORDERIDNOEXIST = 418;   //不存在该订单
    public static final int ORDERANDPRODUCTDIFF = 419;  //支付包名与订单包名有误
    public static final int ORDERIDEXIST = 420;       //订单id已存在
    public static final int NOTICEGAMEFAIL = 421;     //通知游戏方失败
    public static final int PAYTOKENFAIL = 422;       //调用服务侧接口失败
    public static final int GOOGLEPAYTOKENSUCCESS = 423;  //google支付成功,调用服务侧接口成功
    public static final int GOOGLEORDERIDEXIST = 424; //该订单已经充值成功过

    public static final int CHARGEGAMECOINNULL = 425;  //内购充值的游戏币为零

    //5XX    账号
    public static final int ACCOUNTFORMATERROR = 501; //帐号格式错误
    public static final int PWFORMATERROR = 502;    //密码格式错误
    public static final int ACCOUNTORPWERROR = 503; //帐号或密码错误
    public static final int PASSWORDERROR = 505;    //密码错误
    public static final int EMAILFORMATERROR = 506;     //邮箱格式错误
    public static final int NOTBINDEMAIL = 507;       //未绑定邮箱
    public static final int FBSIGNERROR = 508;          //fb登陆签名错误
    public static final int ACCOUNTNOEXISTS = 509;  //账号不存在
    public static final int ACCOUNTBINDFAIL = 510;   //帐号绑定失败
    public static final int ACCOUNTEXIST = 511;         //帐号已存在
    public static final int ACCOUNTTOKNINVALID = 512;       //帐号令牌失效
    public static final int ACCOUNTNOBIND = 513;
    public static final int ACCOUNTBLOCKED = 514;       //帐号已被锁定
    public static final int ACCOUNTHASBOUND = 515;      //帐号已经绑定角色


    //6xx
    public static final int SENDEMAILERROR = 601;    //发送邮件失败
    public static final int EMAILLINKFAIL = 602;    //链接过期或失效

    /**
     * Returns display text for a result code by looking up a string resource by name, passing the
     * activity from MainActivity.getActivity() to each lookup. Codes without a case fall to the
     * default branch, including REGISTERFAIL, the 5xx account codes and the 6xx codes.
     */
    public static String ErroCodeMsg(int code) {
        Activity activity = MainActivity.getActivity();
        String msg = "";
        switch (code) {
            case SUCCESS:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_success");
                break;
            case FAIL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_fail");
                break;
            case ERRORCANCAL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_cancel");
                break;
            case ERRORNET:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_errornet");
                break;
            case ERRORFORMAT:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_errorformat");
                break;
            case MISSINGPAR:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_missingparam");
                break;
            case SIGNFAIL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_signfail");
                break;
            case SYSTEMERROR:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_systemerror");
                break;
            case NETDELAY:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_networkdelay");
                break;
            // 106 shares the network-delay text of 105, so the two cannot be told apart by
            // message.
            case NETELAY2:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_networkdelay");
                break;
            case NETBUSY:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_networkbusy");
                break;
            case PAYFAIL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_netpayfail");
                break;
            case NETPAYERROR:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_payerror");
                break;
            case ORDERERROR:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_ordererror");
                break;
            case PRODUCTNOTEXIST:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_productnoexist");
                break;
            case PRODUCTIDNOTEXIST:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_productidnoexist");//包名和产品id在不存在该产品
                break;
            case ORDERIDNOEXIST:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_orderidnoexist");//不存在该订单
                break;
            case ORDERANDPRODUCTDIFF:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_ordersingerror");
                break;
            case ORDERIDEXIST:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_orderidexist");
                break;
            case NOTICEGAMEFAIL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_noticegamefail");
                break;
            case PAYTOKENFAIL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_paytokenfail");  //调用服务侧接口失败
                break;
            case GOOGLEPAYTOKENSUCCESS:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_googlepaysuccess"); //google支付成功
                break;
            case GOOGLEORDERIDEXIST:
                // 424 resolves to the same resource name as 423, so both show the same text.
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_googlepaysuccess"); //该订单已经充值成功过
                break;
            case CHARGEGAMECOINNULL:
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_chargegamecoinnull"); //内购充值的游戏币为零
                break;
            default:
                // An unknown code gets the unknown-error text with the number appended; for
                // example, code 999 yields that text followed by ":999".
                msg = ResourcesUtil.getStringFormResouse(activity, "wd_unknownerror") + ":" + code;
                break;

        }
        return msg;
    }

    //异步调用 $forms表单异步GET/POST网络请求
    public void sendForm(ProxySdkHttpMethod method, String host, JSONObject jsObj, IHttpRequestJsonCallBack callBack) {
        // Form request: generateParamsForm copies every key of jsObj into the URL query string,
        // whatever the method, and adds no headers because null is passed. jsObj must not be null,
        // since its keys are iterated.
        RequestParams requestParams = new RequestParams(host);
        generateParamsForm(requestParams, method, null, jsObj);
        send(requestParams, method, host, null, null, jsObj, callBack);
    }

    //异步调用 GET/POST网络请求
    public void send(ProxySdkHttpMethod method, String host, Map<String, String> paramsMap, IHttpRequestJsonCallBack callBack) {
        // Map request: generateParams puts entries in the query for GET or in the body for POST,
        // and replaces a sign_key entry with a computed sign. For any other method no parameters
        // are added.
        RequestParams requestParams = new RequestParams(host);
        generateParams(requestParams, method, null, paramsMap);
        send(requestParams, method, host, null, paramsMap, null, callBack);
    }

    //异步调用 $json GET/POST网络请求
    public void sendJson(ProxySdkHttpMethod method, String host, JSONObject jsObj, IHttpRequestJsonCallBack callBack) {
        RequestParams requestParams = new RequestParams(host);
        // JSON request: the whole object is serialized into one body parameter and the params are
        // flagged as JSON content. jsObj must not be null.
        generateParamsJson(requestParams, method, null, jsObj);
        send(requestParams, method, host, null, null, jsObj, callBack);
    }

    /**
     * Shared dispatcher for the three builders above. It issues the prepared RequestParams with
     * the method's xUtils equivalent and reports the outcome to callBack as a JSONObject. Each
     * callback skips the report when callBack is null.
     */
    public void send(RequestParams requestParams, ProxySdkHttpMethod method, String host,
                        final Map<String, String> heads, final Map<String, String> params, final JSONObject jsObj,
                        final IHttpRequestJsonCallBack callBack) {
        Log.i("googlepay", "XDHttpApi:" + requestParams.toString());

        x.http().request(method.toHttpMethod(), requestParams, new Callback.CommonCallback< String >() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, result);
                JSONObject obj = null;
                try {
                    // A body that parses is passed on unchanged, so its code, msg and data come
                    // straight from the reply.
                    obj = new JSONObject(result);
                } catch (JSONException e) {
                    try {
                        // If the body is not a JSON object, a replacement with ERRORFORMAT (-1003)
                        // and a fixed message is built instead, so the callback still gets the
                        // usual shape.
                        obj = new JSONObject();
                        obj.put("code", XDHttpApi.ERRORFORMAT);
                        obj.put("msg", "http请求成功,但是返回的数据生成json失败");
                        // org.json removes a key when put is given null, so the synthetic objects
                        // here carry no data key at all. Callers that test has("data") therefore
                        // take their fallback branch.
                        obj.put("data", null);

                        Log.d(TAG, obj.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }

                if (callBack != null) {
                    callBack.callBack(obj);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("code", ERRORNET);
                    // ex.getMessage() may be null, and then the msg key is likewise left out.
                    obj.put("msg", ex.getMessage());
                    obj.put("data", null);

                    Log.d(TAG, obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                try {
                    JSONObject obj = new JSONObject();
                    // A cancellation is still reported, as ERRORCANCAL (-1001) with the message
                    // "cancelled", so the callback is not left without an answer.
                    obj.put("code", ERRORCANCAL);
                    obj.put("msg", "cancelled");
                    obj.put("data", null);

                    Log.d(TAG, obj.toString());
                    if (callBack != null) {
                        callBack.callBack(obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only logs; results are delivered by the three callbacks above.
            @Override
            public void onFinished() {
                Log.d(TAG, "完成请求,compile net require");
            }
        });
    }

    /**
     * Pairs each constant with the xUtils HttpMethod of the same name. send converts back with
     * toHttpMethod, and generateParams places parameters only for GET and POST.
     */
    public enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT);

        private HttpMethod method;

        ProxySdkHttpMethod(HttpMethod method) {
            this.method = method;
        }

        /**
         * Returns the wrapped xUtils method's text, not the enum constant's name.
         */
        @Override
        public String toString() {
            return method.toString();
        }

        public HttpMethod toHttpMethod() {
            return method;
        }
    }

    /**
     * Adds optional headers, then copies each top-level key of paramsObj into the query string.
     * The method argument is not consulted, so POST form requests also carry their fields in the
     * URL.
     */
    public void generateParamsForm(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> heads,
                                   JSONObject paramsObj) {
        if (heads != null && !heads.isEmpty()) {
            for (String key : heads.keySet()) {
                requestParams.addHeader(key, heads.get(key));
            }
        }

        Iterator<String> iterator = paramsObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // getString returns numbers and booleans as their text, so a value of 1 becomes
                // "1". A key whose read throws is logged and skipped, and the remaining keys are
                // still added.
                String value = paramsObj.getString(key);
                requestParams.addQueryStringParameter(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds optional headers, marks the request as JSON content and stores paramsObj's serialized
     * text as a single body parameter with an empty name.
     */
    private void generateParamsJson(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> heads, JSONObject paramsObj) {
        if (heads != null && !heads.isEmpty()) {
            for (String key : heads.keySet()) {
                requestParams.addHeader(key, heads.get(key));
            }
        }

        requestParams.setAsJsonContent(true);
        requestParams.addBodyParameter("", paramsObj.toString());

    }

    /**
     * Adds optional headers, then the string params: as query parameters for GET, as body
     * parameters for POST, and none for other methods. Null or empty params add nothing.
     */
    private void generateParams(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> heads, Map<String, String> params) {
        if (heads != null && !heads.isEmpty()) {
            for (String key : heads.keySet()) {
                requestParams.addHeader(key, heads.get(key));
            }
        }
        if (params != null && !params.isEmpty()) {
            if (method.equals(ProxySdkHttpMethod.GET)) {
                for (String key : params.keySet()) {
                    // The sign_key entry itself is never sent. Its slot becomes a sign parameter
                    // computed over all the other entries, so the key's value appears only in the
                    // text passed to StringUtil.MD5.
                    if ("sign_key".equals(key)) {
                        requestParams.addQueryStringParameter("sign", signParams(params));
                    } else {
                        requestParams.addQueryStringParameter(key, params.get(key));
                    }
                }
            } else if (method.equals(ProxySdkHttpMethod.POST)) {
                for (String key : params.keySet()) {
                    if ("sign_key".equals(key)) {
                        requestParams.addBodyParameter("sign", signParams(params));
                    } else {
                        requestParams.addBodyParameter(key, params.get(key));
                    }
                }
            }
        }
    }

    /**
     * Builds the sign value. Entries are sorted by key, sign_key is skipped, and the rest are
     * joined as key=value pairs separated by "&". The sign_key value is then appended and the
     * result goes through StringUtil.MD5. For {b=2, a=1, sign_key=K} the input is "a=1&b=2K". If
     * sign_key is the only entry, the joined text is empty and an empty string is returned without
     * hashing.
     */
    private String signParams(Map<String, String> paramMap) {

        // The entries are copied into a list because a set has no order to sort. Sorting fixes the
        // pair order regardless of how the map iterates.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
        // 将map.entrySet()转换成list
        Collections.sort(infoIds, new MapComparator());
        // 通过比较器实现比较排序
        String paramStr = "";
        for (int i = 0; i < infoIds.size(); i++) {
            // 跳过sign_key字段
            if ("sign_key".equals(infoIds.get(i).getKey())) {
                continue;
            }

            // The first pair gets no leading "&"; later pairs do.
            if (TextUtils.isEmpty(paramStr)) {
                paramStr = paramStr + String.format("%s=%s", infoIds.get(i).getKey(),
                        infoIds.get(i).getValue());
            } else {
                paramStr = paramStr + String.format("&%s=%s", infoIds.get(i).getKey(),
                        infoIds.get(i).getValue());
            }
        }

        if (!TextUtils.isEmpty(paramStr)) {
            // The sign_key value is appended directly after the last pair, with no separator.
            paramStr = StringUtil.MD5(paramStr + paramMap.get("sign_key"));
        }
        return paramStr;
    }

    /**
     * Orders entries by String.compareTo on their keys, so uppercase sorts before lowercase and
     * "a" before "ab"; keys must be non-null.
     */
    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> lhs,
                           Map.Entry<String, String> rhs) {
            return lhs.getKey().compareTo(rhs.getKey());
        }

    }

}

/*
 * Declares a contract for issuing HTTP requests with xUtils types. The synchronous variants return
 * the response converted to a requested class, or handed to a typed callback, and may throw. The
 * asynchronous variants take a common callback and return a handle that can cancel the request.
 */
package com.game.gp.httpUtil;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.common.Callback;

public interface HttpManager {
    <T> T getSync(RequestParams request, Class<T> resultType) throws Throwable;

    <T> T postSync(RequestParams request, Class<T> resultType) throws Throwable;

    <T> T requestSync(HttpMethod method, RequestParams request, Class<T> resultType) throws Throwable;

    <T> T requestSync(HttpMethod method, RequestParams request, Callback.TypedCallback<T> callback) throws Throwable;

    <T> Callback.Cancelable get(RequestParams request, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable post(RequestParams request, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable request(HttpMethod method, RequestParams request, Callback.CommonCallback<T> callback);
}

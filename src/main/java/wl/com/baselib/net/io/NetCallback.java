/*
 * Contract for one request. doingBackground returns the OkHttp Response, and NetProcess routes the
 * outcome into these callbacks, ending with onFinish.
 */
package wl.com.baselib.net.io;

import okhttp3.Response;

public interface NetCallback<T> {

    void onStart();

    Response doingBackground();

    void onGetToken(String token);

    void onFinish();

    void onTokenExpired();

    void onFailed(String msg, int code);

    void onError(int code);

    void onSuccess(T value, String msg);

    T onParseJson(Object obj);

    T onGetLocalModel();
}

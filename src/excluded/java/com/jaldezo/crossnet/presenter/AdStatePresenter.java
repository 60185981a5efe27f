/*
 * Holds an AdStateView and defines a request that posts a fixed body to the endpoint given by
 * JniUtil.getA1, passing the parsed response straight to onSuccess, which logs it. The request
 * class holds no presenter reference, so its callbacks never reach adStateView.
 */
package com.jaldezo.crossnet.presenter;

import com.google.gson.Gson;
import com.jaldezo.crossnet.view.AdStateView;

import okhttp3.Response;

import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;
import wl.com.baselib.util.JniUtil;
import wl.com.baselib.util.LogUtil;

public class AdStatePresenter extends BasePresenter {

    /**
     * Set only through setView and stays null until then.
     */
    public AdStateView adStateView;

    @Override
    public final void setView(BaseView view) {
        // Throws ClassCastException unless the view implements AdStateView.
        adStateView = (AdStateView) view;
    }

    /**
     * Static and built with no arguments, so it carries neither a presenter nor a timestamp.
     */
    static class AdStateRequest extends NetProcess<Object> {
        @Override
        public final Response doingBackground() {
            // Sends the fixed text "0" where the other requests send the timestamp.
            return OKHttpUtils.reqPostWithHeader(JniUtil.getA1(),"0",49);
        }

        @Override
        public final Object onParseJson(Object jsonObject) {
            // Passes the parsed object through unchanged to onSuccess.
            return jsonObject;
        }

        @Override
        public final void onStart() {
            throw null;
        }

        @Override
        public final void onFinish() {
            throw null;
        }

        @Override
        public final void onSuccess(Object result, String total) {
            // A null result would throw NullPointerException here.
            LogUtil.e("adState result"+result.toString());
            // The logged version text matches the 49 passed with the request in doingBackground.
            LogUtil.e("adState version:49");
            new Gson();
            result.toString();
            throw null;
        }

        @Override
        public final void onFailed(String message, int code) {
            // The base failure handling runs before anything else in this callback.
            super.onFailed(message, code);
            throw null;
        }
    }
}

package com.jaldezo.crossnet.presenter;

import java.util.HashMap;

import okhttp3.Response;

import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.util.JniUtil;

class Bpresenter$1 extends NetProcess<Object> {
    public final HashMap<String, Object> params;
    public final long timestamp;

    public final Bpresenter presenter;

    public Bpresenter$1(final Bpresenter presenter, final HashMap<String, Object> params, final long timestamp) {
        this.presenter = presenter;
        this.params = params;
        this.timestamp = timestamp;
    }

    @Override
    public final Response doingBackground() {

        String url = JniUtil.getB();
        // Sent as plain decimal digits, with no sign or separators for positive values.
        String timestampText = timestamp + "";

        return OKHttpUtils.reqPostWithHeader(url, params, timestampText, 49);
    }

    @Override
    public final Object onParseJson(Object jsonObject) {
        // The response body is dropped; onSuccess only gets an empty Object.
        return new Object();
    }

    @Override
    public final void onStart() {
        // statusView must be set through setView before execute, or this throws
        // NullPointerException.
        presenter.statusView.showLoading();
    }

    @Override
    public final void onFinish() {
        presenter.statusView.hideLoading();
    }

    @Override
    public final void onSuccess(Object result, String total) {


    }
}

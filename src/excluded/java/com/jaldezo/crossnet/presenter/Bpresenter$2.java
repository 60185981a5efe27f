package com.jaldezo.crossnet.presenter;

import okhttp3.Response;

import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.util.JniUtil;

class Bpresenter$2  extends NetProcess<Object> {
    public final long timestamp;

    public final Bpresenter presenter;

    public Bpresenter$2(final Bpresenter presenter, final long timestamp) {
        this.presenter = presenter;
        this.timestamp = timestamp;
    }

    @Override
    public final Response doingBackground() {
        // Only the timestamp is sent; unlike reportStatus, this request carries no parameter map.
        return OKHttpUtils.reqPostWithHeader(JniUtil.getD(),
                timestamp + "",
                49);
    }

    @Override
    public final Object onParseJson(Object jsonObject) {
        // The response body is dropped before onSuccess.
        return new Object();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(Object result, String total) {
    }

    @Override
    public final void onFailed(String msg, int code) {
        // 处理响应结果
        presenter.statusView.showError();
    }
}

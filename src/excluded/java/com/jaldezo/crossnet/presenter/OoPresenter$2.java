package com.jaldezo.crossnet.presenter;

import com.google.gson.Gson;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.List;

import okhttp3.Response;

import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.util.JniUtil;
import wl.com.baselib.util.LogUtil;

class OoPresenter$2 extends NetProcess<Object> {
    public final long timestamp;

    public final OoPresenter presenter;

    public OoPresenter$2(final OoPresenter presenter, final long timestamp) {
        this.presenter = presenter;
        this.timestamp = timestamp;
    }

    @Override
    public final Response doingBackground() {
        // Same request shape as the primary list, sent to the endpoint from getA0.
        return OKHttpUtils.reqPostWithHeader(JniUtil.getA0(),
                timestamp + "",
                49);
    }

    @Override
    public final Object onParseJson(Object jsonObject) {
        return jsonObject;
    }

    @Override
    public final void onStart() {
        presenter.serverView.showLoading();
    }

    @Override
    public final void onFinish() {
        // Runs whether the request succeeds or fails, so the loading state is always cleared.
        presenter.serverView.hideLoading();
    }

    @Override
    public final void onSuccess(Object result, String total) {
        // 处理响应结果
        LogUtil.e("result" + result.toString());
        LogUtil.e("version:49");
        Gson gson = new Gson();
        String data = result.toString();
        data = OoPresenter.decrypt(presenter, data);
        LogUtil.d(data);
        // A null decrypt result makes Gson return null, so showItems can receive null.
        List<ServerBean> servers = gson.fromJson(data, new OoPresenter$2$1().getType());
        presenter.serverView.showItems(servers);
        LogUtil.e(data + "");
        LogUtil.e("---------------success----");
    }

    @Override
    public final void onFailed(String message, int code) {
        super.onFailed(message, code);
        presenter.serverView.showMessage(message);
        // Unlike the primary list, a failure here also switches the view to its empty state.
        presenter.serverView.showEmpty();
    }
}

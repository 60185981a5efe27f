package com.jaldezo.crossnet.presenter;

import com.google.gson.Gson;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.List;

import okhttp3.Response;

import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.util.JniUtil;
import wl.com.baselib.util.LogUtil;

class OoPresenter$1 extends NetProcess<Object> {
    public final long timestamp;

    public final OoPresenter presenter;

    public OoPresenter$1(final OoPresenter presenter, final long timestamp) {
        this.presenter = presenter;
        this.timestamp = timestamp;
    }

    @Override
    public final Response doingBackground() {
        // Sends the timestamp captured when loadServers ran.
        return OKHttpUtils.reqPostWithHeader(JniUtil.getA(),
                (timestamp) + "",
                49);
    }

    @Override
    public final Object onParseJson(Object jsonObject) {
        return jsonObject;
    }

    @Override
    public final void onStart() {
        // serverView must be set through setView before the request runs.
        presenter.serverView.showLoading();
    }

    @Override
    public final void onFinish() {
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
        // If decrypt returns null, Gson returns null, so showItems can receive null.
        List<ServerBean> servers = gson.fromJson(data, new OoPresenter$1$1().getType());
        presenter.serverView.showItems(servers);
        LogUtil.e(data + "----");
        LogUtil.e("---------------success----");
    }

    @Override
    public final void onFailed(String message, int code) {
        // The base handling runs first, then the message reaches the view.
        super.onFailed(message, code);
        presenter.serverView.showMessage(message);
    }
}

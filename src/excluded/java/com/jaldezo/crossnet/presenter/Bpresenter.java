/*
 * Posts two kinds of background report through HttpHandler: a status report with an IP and a
 * status code, and a bare statistics report. Each call stamps its request with the current time in
 * whole seconds and wraps it in a NetProcess subclass that holds this presenter. setView must run
 * first, because the callbacks reach statusView through the presenter. Status uploads show and
 * hide loading around the request, while stats uploads report only failures.
 */
package com.jaldezo.crossnet.presenter;

import com.jaldezo.crossnet.view.Bview;

import java.util.HashMap;

import okhttp3.Response;

import wl.com.baselib.net.HttpHandler;
import wl.com.baselib.net.OKHttpUtils;
import wl.com.baselib.net.io.NetProcess;
import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;
import wl.com.baselib.util.JniUtil;

public class Bpresenter extends BasePresenter {

    /**
     * Assigned only by setView and null until then, so any callback that touches it throws
     * NullPointerException if setView was skipped.
     */
    public Bview statusView;

    @Override
    public final void setView(BaseView view) {
        // Throws ClassCastException if the view is not a Bview.
        statusView = (Bview) view;
    }

    //状态上传
    public final void reportStatus(int status, String ip) {
        // Integer division drops the milliseconds, so 1234567 ms becomes 1234 s.
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HashMap<String, Object> params = new HashMap<>();
        params.put("ip", ip);
        params.put("sta", status);
        HttpHandler.getInstance().execute(new StatusUpload(this, params, timestamp));
    }

    //统计上传
    public final void sendTimestamp() {
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HttpHandler.getInstance().execute(new StatsUpload(this, timestamp));
    }

    static class StatusUpload extends NetProcess<Object> {
        public final HashMap<String, Object> params;
        public final long timestamp;

        public final Bpresenter presenter;

        public StatusUpload(final Bpresenter presenter, final HashMap<String, Object> params, final long timestamp) {
            this.presenter = presenter;
            this.params = params;
            this.timestamp = timestamp;
        }

        @Override
        public final Response doingBackground() {

            String url = JniUtil.getB();
            // The seconds value is sent as plain decimal text.
            String timestampText = timestamp + "";

            return OKHttpUtils.reqPostWithHeader(url, params, timestampText, 49);
        }

        @Override
        public final Object onParseJson(Object jsonObject) {
            // The response content is discarded, and onSuccess does nothing with it.
            return new Object();
        }

        @Override
        public final void onStart() {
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

    static class StatsUpload extends NetProcess<Object> {
        public final long timestamp;

        public final Bpresenter presenter;

        public StatsUpload(final Bpresenter presenter, final long timestamp) {
            this.presenter = presenter;
            this.timestamp = timestamp;
        }

        @Override
        public final Response doingBackground() {
            return OKHttpUtils.reqPostWithHeader(JniUtil.getD(),
                    timestamp + "",
                    49);
        }

        @Override
        public final Object onParseJson(Object jsonObject) {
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

        /**
         * Only stats uploads pass failures to the view; StatusUpload leaves onFailed to
         * NetProcess.
         */
        @Override
        public final void onFailed(String msg, int code) {
            // 处理响应结果
            presenter.statusView.showError();
        }
    }
}

package com.jaldezo.crossnet.presenter;

import com.jaldezo.crossnet.view.Bview;

import java.util.HashMap;

import wl.com.baselib.net.HttpHandler;
import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;

public class Bpresenter extends BasePresenter {

    public Bview statusView;

    @Override
    public final void setView(BaseView view) {
        statusView = (Bview) view;
    }

    //状态上传
    public final void reportStatus(int status, String ip) {
        // Seconds, not milliseconds: 12,345 ms becomes 12 s.
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HashMap<String, Object> params = new HashMap<>();
        params.put("ip", ip);
        // The status goes into the map boxed as an Integer under the key "sta".
        params.put("sta", status);
        // The timestamp is taken here, so a queued request carries its creation time, not its send
        // time.
        HttpHandler.getInstance().execute(new Bpresenter$1(this, params, timestamp));
    }

    //统计上传
    public final void sendTimestamp() {
        long timestamp = System.currentTimeMillis() / 1000; // 获取当前时间戳（秒级）
        HttpHandler.getInstance().execute(new Bpresenter$2(this, timestamp));
    }

}

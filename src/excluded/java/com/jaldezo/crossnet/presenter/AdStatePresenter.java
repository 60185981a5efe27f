package com.jaldezo.crossnet.presenter;

import com.jaldezo.crossnet.view.AdStateView;

import wl.com.baselib.presenter.BasePresenter;
import wl.com.baselib.presenter.view.BaseView;

public class AdStatePresenter extends BasePresenter {

    public AdStateView adStateView;

    @Override
    public final void setView(BaseView view) {
        // Throws ClassCastException unless the view implements AdStateView.
        adStateView = (AdStateView) view;
    }
}

/*
 * Base view contract for showing or hiding a loading state and showing a text message, on top of
 * BaseView.
 */
package com.jaldezo.crossnet.view;

import wl.com.baselib.presenter.view.BaseView;

public interface WlView extends BaseView {void showLoading();
    void hideLoading();
    void showMessage(String msg);}

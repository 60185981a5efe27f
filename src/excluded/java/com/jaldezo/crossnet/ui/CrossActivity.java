package com.jaldezo.crossnet.ui;

import wl.com.baselib.ui.WlActivity;

/**
 * 通用配置Activity
 */
public abstract class CrossActivity extends  WlActivity{

}

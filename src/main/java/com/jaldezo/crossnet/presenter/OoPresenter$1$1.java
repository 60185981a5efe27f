/*
 * A Gson TypeToken that captures List<ServerBean> so ServerListRequest can deserialize the
 * decrypted server array.
 */
package com.jaldezo.crossnet.presenter;

import com.google.gson.reflect.TypeToken;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.List;

class OoPresenter$1$1 extends TypeToken<List<ServerBean>> {
    public OoPresenter$1$1() {}
}

/*
 * Abstract base for services that builds one scope object per instance at construction, returns
 * that object's v field from k(), and hands itself to ServiceUtils.release once super.onDestroy()
 * has run.
 */
package com.github.kr328.clash.service;

import android.app.Service;

public abstract class BaseService extends Service implements kotlinx.coroutines.u_2 {

    public final ua.c_2 scope = kotlinx.coroutines.w_2.b(kotlinx.coroutines.f0_2.a);

    @Override
    public final ba.k_2 k() {
        return this.scope.v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.github.kr328.clash.service.util.ServiceUtils.release(this);
    }
}

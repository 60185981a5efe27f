/*
 * Declares the abstract Room database with getters for the profile, selection and proxy DAOs. On
 * class load it calls w_2.p with a DatabaseStartupTask.
 */
package com.github.kr328.clash.service.data;

import java.lang.ref.SoftReference;

import kotlinx.coroutines.f0_2;
import kotlinx.coroutines.w_2;

public abstract class Database extends androidx.room.p_2 {
    /**
     * A SoftReference lets the garbage collector clear the held instance under memory pressure; it
     * starts empty, so get() returns null until it is reassigned.
     */
    public static SoftReference<Database> instanceRef;

    public static final y7.b_2 DEFAULT_CONFIG = new y7.b_2(9);

    static {
        instanceRef = new SoftReference<>(null);
        // Launches the startup block as soon as the class is loaded.
        s3.a_2 scope = s3.a_2.w;
        wa.e_2 dispatcher = f0_2.a;
        w_2.p(scope, wa.d_2.x, new DatabaseStartupTask(2, null), 2);
    }

    public Database() {
    }

    public abstract ProfileDao getProfileDao();

    public abstract SelectionDao getSelectionDao();

    public abstract ProxyDao getProxyDao();
}

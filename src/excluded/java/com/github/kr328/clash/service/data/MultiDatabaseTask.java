/*
 * Runs one of several unrelated Callable bodies, chosen by caseIndex. The bodies include Room
 * deletes by UUID, a proxy-selection query, WebView user-agent and settings work, and measurement
 * lookups. The two untyped operands are cast differently in every case, so an operand pair only
 * works with the caseIndex it was built for. The two constructors differ in argument order, which
 * decides which object lands in first and which in second.
 */
package com.github.kr328.clash.service.data;

import a5.r_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.webkit.WebSettings;

import androidx.room.t_2;

import com.google.android.gms.internal.ads.ag;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzo;

import d5.d0_2;
import d5.e0_2;
import d5.i0_2;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.bridge.f;
import app.bridge.h1_2;
import app.bridge.k3;
import app.bridge.p1_2;
import app.bridge.q1_2;

import kotlin.Unit;

import v5.s_2;

public final class MultiDatabaseTask implements Callable {

    // Selects which of the merged tasks call() runs.
    public final int caseIndex;

    /**
     * Each case casts these to its own types; a caseIndex paired with the wrong operands fails
     * with ClassCastException when call() runs.
     */
    public final Object first;
    public final Object second;

    /**
     * Stores first as first and third as second; for example, a ProxyDao, 2 and a query object
     * make call() read proxy selections.
     */
    public MultiDatabaseTask(Object first, int second, Object third) {
        this.caseIndex = second;
        this.first = first;
        this.second = third;
    }

    @Override
    public final Object call() {
        switch (this.caseIndex) {
            case 0: {
                ProfileDao owner = (ProfileDao) first;
                UuidStatement dao = (UuidStatement) owner.uuidStatement;
                androidx.sqlite.db.framework.l_2 statement = dao.a();
                // The UUID is bound at parameter index 1 through u8.d_2.i before c() runs, so a
                // binding failure happens outside the bracketed section.
                statement.c(1, u8.d_2.i((UUID) second));
                androidx.room.p_2 database = (Database_Impl) owner.database;
                database.c();
                try {
                    statement.f();
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    // k() runs first and then the statement is returned to dao, on both success
                    // and failure of f().
                    database.k();
                    dao.c(statement);
                }
            }

            // Follows the same sequence as case 0, but uses the SelectionDao's statement and
            // database.
            case 1: {
                SelectionDao owner = (SelectionDao) this.first;
                UuidStatement dao = (UuidStatement) owner.uuidStatement;
                androidx.sqlite.db.framework.l_2 statement = dao.a();
                statement.c(1, u8.d_2.i((UUID) second));
                androidx.room.p_2 database = (Database_Impl) owner.database;
                database.c();
                try {
                    statement.f();
                    database.o();
                    return Unit.INSTANCE;
                } finally {
                    database.k();
                    dao.c(statement);
                }
            }

            case 2: {
                androidx.room.p_2 database = (Database_Impl) ((ProxyDao) this.first).database;
                t_2 query = (t_2) this.second;
                Cursor cursor = c6.h_2.M(database, query);
                try {
                    // Column positions are looked up once by name and reused for every row.
                    int uuidIndex = a.a_2.o(cursor, "uuid");
                    int proxyIndex = a.a_2.o(cursor, "proxy");
                    int selectedIndex = a.a_2.o(cursor, "selected");
                    // The capacity matches the row count, and an empty result gives an empty list.
                    ArrayList selections = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A NULL column yields a null field instead of skipping the row; the uuid
                        // text goes through u8.d_2.l before it is stored.
                        UUID uuid = u8.d_2.l(cursor.isNull(uuidIndex) ? null : cursor.getString(uuidIndex));
                        String proxy = cursor.isNull(proxyIndex) ? null : cursor.getString(proxyIndex);
                        String selected = cursor.isNull(selectedIndex) ? null : cursor.getString(selectedIndex);
                        selections.add(new ProxySelection(uuid, proxy, selected));
                    }
                    return selections;
                } finally {
                    // Both the cursor and the query object are released on every exit path,
                    // including an exception while reading a row.
                    cursor.close();
                    query.v();
                }
            }

            case 3: {
                // Here the operands are reversed in role: second is the receiver and first is the
                // String argument.
                return ((com.google.android.gms.ads.nonagon.signalgeneration.a_2) second).getClickSignals((String) first);
            }

            case 4: {
                SharedPreferences sharedPreferences;
                boolean persistUserAgent = false;
                // A non-null second Context is read without ever writing back; only the fallback
                // to first's preferences enables persisting.
                if (second != null) {
                    d0_2.j("Attempting to read user agent from Google Play Services.");
                    sharedPreferences = ((Context) second).getSharedPreferences("admob_user_agent", 0);
                } else {
                    d0_2.j("Attempting to read user agent from local cache.");
                    sharedPreferences = ((Context) first).getSharedPreferences("admob_user_agent", 0);
                    persistUserAgent = true;
                }

                // A missing key and an empty value are treated alike; for example, on first use
                // this yields "" and falls through to WebSettings.
                String userAgent = sharedPreferences.getString("user_agent", "");
                if (TextUtils.isEmpty(userAgent)) {
                    d0_2.j("Reading user agent from WebSettings");
                    userAgent = WebSettings.getDefaultUserAgent((Context) first);
                    if (persistUserAgent) {
                        // apply() updates the in-memory preferences at once, so a later call on
                        // the local-cache path returns this agent instead of asking WebSettings
                        // again.
                        sharedPreferences.edit().putString("user_agent", userAgent).apply();
                        d0_2.j("Persisting user agent.");
                    }
                }
                return userAgent;
            }

            case 5: {
                e0_2 scope = i0_2.l;
                // The database path is resolved under first's Context, while the settings object
                // being changed comes from second.
                String databasePath = ((Context) this.first).getDatabasePath("com.google.android.gms.ads.db").getAbsolutePath();
                WebSettings settings = (WebSettings) second;
                settings.setDatabasePath(databasePath);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                // Pinch zoom stays enabled through built-in controls, while the on-screen zoom
                // buttons are hidden.
                settings.setDisplayZoomControls(false);
                settings.setBuiltInZoomControls(true);
                settings.setSupportZoom(true);
                vf setTextZoomFlag = ag.M0;
                // Text zoom is pinned to 100 only when the flag read through r_2.d.c.a is true;
                // otherwise the current zoom is left alone.
                if ((Boolean) r_2.d.c.a(setTextZoomFlag)) {
                    settings.setTextZoom(100);
                }
                settings.setAllowContentAccess(false);
                return Boolean.TRUE;
            }

            case 6: {
                h1_2 analytics = (h1_2) this.first;
                // e0() is called on analytics.v before c() is read through it, and the result is
                // wrapped in a new zzaj.
                analytics.v.e0();
                return new zzaj(analytics.v.c(((zzo) this.second).v));
            }

            case 7: {
                k3 storage = ((h1_2) this.first).v;
                storage.e0();
                f store = storage.x;
                // k3.A receives the store before u0 is called on it with the String operand.
                k3.A(store);
                return store.u0((String) this.second);
            }

            case 8: {
                Object appInstanceId = null;
                k3 storage = (k3) this.first;
                zzo requestBundle = (zzo) this.second;
                String appId = requestBundle.v;
                // appId, taken from requestBundle.v, goes through s_2.h before any lookup uses it.
                s_2.h(appId);
                q1_2 state = storage.J(appId);
                p1_2 analyticsStorage = p1_2.ANALYTICS_STORAGE;
                boolean consentGranted = false;
                // Both the stored state for appId and the state built from requestBundle.Q with
                // 100 must allow ANALYTICS_STORAGE; if either refuses, the else branch runs.
                if (state.i(analyticsStorage) && q1_2.d(100, requestBundle.Q).i(analyticsStorage)) {
                    consentGranted = true;
                }
                if (consentGranted) {
                    String id = storage.k(requestBundle).g();
                    appInstanceId = id;
                    return appInstanceId;
                } else {
                    // The denial is logged, and appInstanceId is still null at this point.
                    storage.i().I.g("Analytics storage consent denied. Returning null app instance id");
                    return appInstanceId;
                }
            }

            default: {
                // Any caseIndex outside 0 to 8, negatives included, ends here and uses second as
                // receiver with first as the Context.
                return ((z4.d_2) this.second).j((Context) this.first);
            }
        }
    }

    /**
     * Takes the operands in reverse order: the first argument becomes second and the second
     * becomes first, so (ctxA, ctxB, 4, b) in case 4 reads preferences from ctxA without
     * persisting.
     */
    public MultiDatabaseTask(Object second, Object first, int caseIndex, boolean marker) {
        this.caseIndex = caseIndex;
        this.second = second;
        this.first = first;
    }
}

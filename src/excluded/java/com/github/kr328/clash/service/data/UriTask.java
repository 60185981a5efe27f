/*
 * Runs one of several jobs from call(), chosen by kind, and reads the three Object fields as a
 * different type in each job. Kind 0 deletes selection rows for one uuid and a list of proxy names
 * inside a database transaction. Kinds 1 and 2 add an ms query parameter carrying view signals to
 * a click URI or to impression URIs, and kinds 3 and 4 forward to another object. Any other kind
 * prunes and then reads trigger_uris rows for an app id. The two constructors differ only in which
 * parameter lands in which field, so each caller must match the casts of its kind.
 */
package com.github.kr328.clash.service.data;

import a5.r_2;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.nonagon.signalgeneration.e0_2;
import com.google.android.gms.ads.nonagon.signalgeneration.f0_2;
import com.google.android.gms.internal.ads.ag;
import com.google.android.gms.internal.ads.ga_2;
import com.google.android.gms.internal.ads.jj0;
import com.google.android.gms.internal.ads.la_2;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.internal.consent_sdk.z_2;
import com.google.android.gms.internal.measurement.l9_2;
import com.google.android.gms.measurement.internal.zzno;
import com.google.android.gms.measurement.internal.zzo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.bridge.h1_2;
import app.bridge.k3;
import app.bridge.l0_2;
import app.bridge.s_2;

import kotlin.Unit;

import org.json.JSONObject;

public final class UriTask implements Callable {
    /**
     * Selects the branch in call(): 0 to 4 each have their own case, and every other value,
     * negative ones included, takes the default trigger-URI branch.
     */
    public final int kind;

    public final Object extra;

    public final Object subject;

    public final Object argument;

    /**
     * Stores obj in extra, obj2 in subject and obj3 in argument, so for kind 0 a caller passes
     * (dao, ArrayList of proxy names, UUID).
     */
    public UriTask(Object obj, Object obj2, Object obj3, int kind) {
        this.kind = kind;
        this.extra = obj;
        this.subject = obj2;
        this.argument = obj3;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                SelectionDao_Impl dao = (SelectionDao_Impl) this.extra;
                ArrayList arrayList = (ArrayList) this.subject;
                UUID uuid = (UUID) this.argument;
                // The SQL is rebuilt on every call because the IN list depends on
                // arrayList.size(), which c_2.c receives before the closing parenthesis is
                // appended.
                StringBuilder builder = v.e_2.b("DELETE FROM selections WHERE uuid = ? AND proxy in (");
                com.bumptech.glide.c_2.c(arrayList.size(), builder);
                builder.append(")");
                String sql = builder.toString();
                androidx.room.p_2 roomDatabase = dao.database;
                androidx.sqlite.db.framework.l_2 statement = roomDatabase.d(sql);
                statement.c(1, u8.d_2.i(uuid));
                // Proxy names follow the uuid, starting at index 2.
                int index = 2;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    // Null names go through o and other names through c, each at the next index;
                    // for names ["a", null], index 2 gets a and index 3 gets the null.
                    if (str == null) {
                        statement.o(index);
                    } else {
                        statement.c(index, str);
                    }
                    index++;
                }
                // The delete runs between c() and k() on the database; k() is reached on success
                // and on failure, and the throwable is rethrown after it, so callers see the
                // original error.
                roomDatabase.c();
                try {
                    statement.f();
                    roomDatabase.o();
                    roomDatabase.k();
                    return Unit.INSTANCE;
                } catch (Throwable th) {
                    roomDatabase.k();
                    throw th;
                }
            case 1:
                com.google.android.gms.ads.nonagon.signalgeneration.j_2 clickSignals = (com.google.android.gms.ads.nonagon.signalgeneration.j_2) this.subject;
                Uri clickUri = (Uri) this.argument;
                try {
                    // The flag read through r_2 decides whether clickSignals.z may be used; when
                    // the flag is off or z is null, y's a method appends instead, and each is
                    // given the view unwrapped from extra.
                    vf flag = ag.Cb;
                    if ((Boolean) r_2.d.c.a(flag)) {
                        jj0 appender = clickSignals.z;
                        if (appender != null) {
                            clickUri = appender.a(clickUri, clickSignals.x, (View) b6.b_2.U1((b6.a_2) this.extra), null);
                        } else {
                            clickUri = clickSignals.y.a(clickUri, clickSignals.x, (View) b6.b_2.U1((b6.a_2) this.extra), null);
                        }
                    } else {
                        clickUri = clickSignals.y.a(clickUri, clickSignals.x, (View) b6.b_2.U1((b6.a_2) this.extra), null);
                    }
                } catch (la_2 unused) {
                }
                // An la_2 thrown while appending is swallowed above and leaves clickUri as passed
                // in, so success is judged only by whether the result carries an ms query
                // parameter, and a missing one becomes the generic exception.
                if (clickUri.getQueryParameter("ms") != null) {
                    return clickUri;
                }
                throw new Exception("Failed to append spam signals to click url.");
            case 2:
                com.google.android.gms.ads.nonagon.signalgeneration.j_2 impressionSignals = (com.google.android.gms.ads.nonagon.signalgeneration.j_2) this.subject;
                ga_2 viewSource = impressionSignals.y.b;
                // A null viewSource yields the empty string, which the isEmpty check then rejects
                // in the same way as a null or empty result from i.
                String viewSignals = viewSource != null ? viewSource.i(impressionSignals.x, (View) b6.b_2.U1((b6.a_2) this.extra), null) : "";
                if (TextUtils.isEmpty(viewSignals)) {
                    throw new Exception("Failed to get view signals.");
                }
                ArrayList taggedUris = new ArrayList();
                // URIs accepted by Y3 against U and V get an ms parameter holding the signals via
                // Z3; others are logged and kept unchanged, so output order and count match the
                // input, e.g. three inputs with two accepted give three outputs, two of them
                // rewritten.
                for (Uri uri : (List<Uri>) this.argument) {
                    if (com.google.android.gms.ads.nonagon.signalgeneration.j_2.Y3(uri, impressionSignals.U, impressionSignals.V)) {
                        taggedUris.add(com.google.android.gms.ads.nonagon.signalgeneration.j_2.Z3(uri, "ms", viewSignals));
                    } else {
                        e5.j_2.g("Not a Google URL: ".concat(String.valueOf(uri)));
                        taggedUris.add(uri);
                    }
                }
                // Because the loop keeps every URI, this only throws when the argument list itself
                // is empty.
                if (taggedUris.isEmpty()) {
                    throw new Exception("Empty impression URLs result.");
                }
                return taggedUris;
            case 3:
                // Hands e0_2's c, the s4.e_2 argument and the f0_2 extra to T, then reports TRUE;
                // any exception from T propagates out of call().
                l2.e_2.T(((e0_2) this.subject).c, (s4.e_2) this.argument, (f0_2) this.extra);
                return Boolean.TRUE;
            case 4:
                return ((z_2) this.subject).d((String) this.argument, (JSONObject) this.extra);
            default:
                k3 measurement = ((h1_2) this.extra).v;
                measurement.e0();
                zzo appInfo = (zzo) this.subject;
                Bundle bundle = (Bundle) this.argument;
                measurement.o().n();
                l9_2.a();
                // Pruning and reading happen only when T().A(appInfo.v, H0) is true and appInfo.v
                // is non-null; otherwise a fresh empty ArrayList is returned.
                if (measurement.T().A(appInfo.v, s_2.H0) && appInfo.v != null) {
                    if (bundle != null) {
                        // The two arrays pair by position; a null uriSources skips pruning
                        // silently, while a null or differently sized uriTimestamps logs the
                        // mismatch, and in both cases the query below still runs.
                        int[] intArray = bundle.getIntArray("uriSources");
                        long[] longArray = bundle.getLongArray("uriTimestamps");
                        if (intArray != null) {
                            if (longArray != null && longArray.length == intArray.length) {
                                int position = 0;
                                while (position < intArray.length) {
                                    k6.f storage = measurement.x;
                                    k3.A(storage);
                                    String appId = appInfo.v;
                                    int source = intArray[position];
                                    long timestamp = longArray[position];
                                    v5.s_2.d(appId);
                                    storage.n();
                                    storage.t();
                                    try {
                                        // Deletes this app's rows for one source at or before the
                                        // given time, e.g. sources [1, 2] with timestamps [100,
                                        // 200] remove source 1 rows up to 100 and source 2 rows up
                                        // to 200 in two separate deletes.
                                        int delete = storage.w().delete("trigger_uris", "app_id=? and source=? and timestamp_millis<=?", new String[]{appId, String.valueOf(source), String.valueOf(timestamp)});
                                        storage.i().I.i("Pruned " + delete + " trigger URIs. appId, source, timestamp", appId, Integer.valueOf(source), Long.valueOf(timestamp));
                                    } catch (SQLiteException e) {
                                        // A failed delete is only logged, and the loop moves on to
                                        // the next pair.
                                        storage.i().A.h("Error pruning trigger URIs. appId", l0_2.v(appId), e);
                                    }
                                    position++;
                                }
                            } else {
                                measurement.i().A.g("Uri sources and timestamps do not match");
                            }
                        }
                    }
                    k6.f queryStorage = measurement.x;
                    k3.A(queryStorage);
                    String queryAppId = appInfo.v;
                    v5.s_2.d(queryAppId);
                    queryStorage.n();
                    queryStorage.t();
                    List triggerUris = new ArrayList();
                    try {
                        // Rows come back in rowid order with column 0 the URI, column 1 the
                        // timestamp and column 2 the source, which zzno receives as (source,
                        // timestamp, uri).
                        Cursor query = queryStorage.w().query("trigger_uris", new String[]{"trigger_uri", "timestamp_millis", "source"}, "app_id=?", new String[]{queryAppId}, null, null, "rowid", null);
                        try {
                            if (query.moveToFirst()) {
                                do {
                                    String string = query.getString(0);
                                    // A null trigger_uri is stored as the empty string, so each
                                    // zzno gets a non-null URI.
                                    if (string == null) {
                                        string = "";
                                    }
                                    triggerUris.add(new zzno(query.getInt(2), query.getLong(1), string));
                                } while (query.moveToNext());
                            }
                            // The cursor is closed both on normal exit and before rethrowing, so
                            // no path leaves it open.
                            query.close();
                        } catch (Throwable th) {
                            query.close();
                            throw th;
                        }
                    } catch (SQLiteException e2) {
                        queryStorage.i().A.h("Error querying trigger uris. appId", l0_2.v(queryAppId), e2);
                        // On a query error the result is the shared immutable empty list, unlike
                        // the mutable ArrayList returned when pruning is disabled.
                        triggerUris = Collections.EMPTY_LIST;
                    }
                    return triggerUris;
                }
                return new ArrayList();
        }
    }

    // The extra flag only selects this argument order.
    public UriTask(Object obj, Object obj2, Object obj3, int kind, boolean reordered) {
        // Stores obj in subject, obj2 in argument and obj3 in extra, and the boolean is not kept;
        // for kind 2 a caller passes (j_2 signals, List of Uri, b6.a_2 holding the view).
        this.kind = kind;
        this.subject = obj;
        this.argument = obj2;
        this.extra = obj3;
    }
}

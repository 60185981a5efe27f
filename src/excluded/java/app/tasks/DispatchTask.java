/*
 * A single Runnable type that does one of many unrelated small jobs, picked by an integer selector
 * read in run(). The jobs include measurement start-up and consent handling, ad-signal caching,
 * WebView script and click handling, app-set ID creation, lifecycle and window updates, and the
 * node-list load shown on the main screen. Each job reads its inputs from the two untyped slots
 * target and argument and casts them to the types it expects, so a task built with the wrong
 * objects fails with ClassCastException only when it runs. The constructors differ in which
 * parameter lands in which slot. The node-list load is a chain: type 12 fetches on a worker thread
 * and posts a new task of type 10 or 11 that carries type 12 itself as argument, and those tasks
 * reach the presenter through that task's own argument.
 */
package app.tasks;

import a5.q_2;
import a5.z1_2;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.r0_2;
import androidx.room.j_2;

import app.db.schema.n_2;

import com.github.kr328.clash.service.data.p_2;
import com.google.android.gms.ads.nonagon.signalgeneration.l_2;
import com.google.android.gms.ads.nonagon.signalgeneration.r_2;
import com.google.android.gms.ads.nonagon.signalgeneration.s_2;
import com.google.android.gms.ads.nonagon.signalgeneration.w_2;
import com.google.android.gms.internal.ads.ag;
import com.google.android.gms.internal.ads.bv0;
import com.google.android.gms.internal.ads.co0;
import com.google.android.gms.internal.ads.jj0;
import com.google.android.gms.internal.ads.l60;
import com.google.android.gms.internal.ads.la_2;
import com.google.android.gms.internal.ads.pm;
import com.google.android.gms.internal.ads.rj0;
import com.google.android.gms.internal.ads.tb_2;
import com.google.android.gms.internal.ads.vf;
import com.google.android.gms.internal.ads.yk;
import com.google.android.gms.internal.consent_sdk.g_2;
import com.google.android.gms.internal.consent_sdk.k_2;
import com.google.android.gms.internal.consent_sdk.v_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.l9_2;
import com.google.android.gms.internal.measurement.r4_2;
import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzno;
import com.google.android.gms.measurement.internal.zzo;
import com.jaldezo.crossnet.net.SecureGateClient;
import com.jaldezo.crossnet.presenter.LoadingPresenter;
import com.jaldezo.crossnet.ui.CacheLoadTask;
import com.jaldezo.crossnet.ui.MainActivity;
import com.jaldezo.crossnet.ui.MainActivityAction;

import e6.d_2;

import f0.e_2;
import f0.f;

import j$.util.Objects;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.bridge.a1_2;
import app.bridge.a2_2;
import app.bridge.b2_2;
import app.bridge.c_2;
import app.bridge.d1_2;
import app.bridge.f0_2;
import app.bridge.g0_2;
import app.bridge.g1_2;
import app.bridge.h1_2;
import app.bridge.k3;
import app.bridge.l0_2;
import app.bridge.m_2;
import app.bridge.n1_2;
import app.bridge.n2_2;
import app.bridge.o2;
import app.bridge.p1_2;
import app.bridge.q1_2;
import app.bridge.q3_2;
import app.bridge.s0_2;
import app.bridge.s1_2;
import app.bridge.t0_2;
import app.bridge.t1_2;
import app.bridge.u0_2;
import app.bridge.v0_2;
import app.bridge.v1;
import app.bridge.x1_2;
import app.bridge.y2_2;

import model.Server;

import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.b_2;

import s4.i;

import app.core.util.SnackbarUtils;

import z4.h_2;

/**
 * Runnable whose work is selected by {@link #taskType}; {@link #target} and {@link #argument} hold its inputs.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run(); types 0 to 28 each have their own case, and any other value
     * falls to the default, which installs an event interceptor; toString() also reads it.
     */
    public final int taskType;
    /**
     * Main object a case acts on; each case casts it to its own expected type.
     */
    public Object target;
    /**
     * Second input; for types 10 and 11 it is the type-12 task that posted them, whose argument
     * holds the presenter.
     */
    public Object argument;

    /**
     * Leaves target and argument null; every case of run() reads at least one of them, so they
     * must be assigned before the task runs.
     */
    public DispatchTask(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Writes a signal request and its raw response as one JSON string into the cache held by
     * signalsGenerator.v, under key signalsGenerator.x. Nothing is written when the key is empty,
     * when store.b() returns true, or when the raw response is empty. The stored shape is
     * {"sr":{"params":..,"signal_dictionary":..},"rs":..,"ts_ms":..}.
     */
    private void storeSignals() {
        s_2 signalsGenerator = (s_2) this.target;
        r_2 storageConfig = (r_2) this.argument;
        l_2 store = signalsGenerator.v;
        String key = signalsGenerator.x;
        // getClass() here only forces a NullPointerException if the store is null, before any work
        // is done.
        store.getClass();
        if (!TextUtils.isEmpty(key) && !store.b()) {
            JSONObject jsonObject = new JSONObject();
            String json;
            try {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("params", storageConfig.a);
                jsonObject2.put("signal_dictionary", q_2.f.a.f(storageConfig.f));
                jsonObject.put("sr", jsonObject2);
                String rawResponse = storageConfig.c;
                // An empty response leaves json empty, so the check below skips the write
                // entirely.
                if (TextUtils.isEmpty(rawResponse)) {
                    json = "";
                } else {
                    // Flag 10 is Base64.URL_SAFE (8) plus Base64.NO_WRAP (2), giving a single line
                    // that uses - and _ instead of + and /.
                    jsonObject.put("rs", Base64.encodeToString(l_2.a(rawResponse).getBytes(StandardCharsets.UTF_8), 10));
                    h_2.B.j.getClass();
                    jsonObject.put("ts_ms", System.currentTimeMillis());
                    json = jsonObject.toString();
                }
            } catch (JSONException e) {
                // After logging, whatever keys were already put are still written; for example, a
                // failure while building "rs" stores an object that holds only "sr".
                h_2.B.g.i("DiskCachingManager.createStringToWrite", e);
                json = jsonObject.toString();
            }
            if (!TextUtils.isEmpty(json)) {
                w_2 cache = store.b;
                cache.h();
                // The write is done while holding cache.d, so writers sharing that lock cannot
                // interleave their edits.
                synchronized (cache.d) {
                    cache.b.putString(key, json).commit();
                }
            }
        }
    }

    /**
     * Runs the script in argument on the WebView-like target. Whether evaluateJavascript works is
     * cached process-wide in v_2.a, which is null until probed; because it is read and set under
     * the v_2.class lock, only the first caller probes.
     */
    private void evaluateScript() {
        boolean evaluateJavascript;
        k_2 instanceRecorder = (k_2) this.target;
        String loadInstance = (String) this.argument;
        // Probe once whether evaluateJavascript is usable; otherwise fall back to a javascript: URL.
        synchronized (v_2.class) {
            if (v_2.a == null) {
                try {
                    // The probe runs an empty function, so a successful probe leaves the page
                    // unchanged; an IllegalStateException marks the call as unusable for every
                    // later task.
                    instanceRecorder.evaluateJavascript("(function(){})()", null);
                    v_2.a = true;
                } catch (IllegalStateException e) {
                    v_2.a = false;
                }
            }
            evaluateJavascript = v_2.a.booleanValue();
        }
        if (evaluateJavascript) {
            instanceRecorder.evaluateJavascript(loadInstance, null);
        } else {
            // For example, the script f() is loaded as the URL javascript:f().
            instanceRecorder.loadUrl("javascript:".concat(loadInstance));
        }
    }

    /**
     * Brings up the measurement client held in argument, using start values from the object in
     * target. Three components, utils, storageConfig and identity, are each set up once. Each has
     * a w flag that makes a second attempt throw "Can't initialize twice", and each adds one to
     * the client's b0 counter when done; that counter is later compared with client.Z. The method
     * then settles consent and DMA defaults, the TCF listener, the first-open time, app-id changes
     * and upload checks, in an order where each step reads state the earlier ones stored.
     */
    private void initMeasurement() {
        d1_2 client = (d1_2) this.argument;
        c_2 loadInstance = client.B;
        s0_2 storageConfig = client.C;
        v1 client2 = (v1) this.target;
        a1_2 persisted = client.E;
        AtomicInteger atomicInteger = client.b0;
        l0_2 persistClient = client.D;
        d1_2.f(persisted);
        persisted.n();
        m_2 argument = new m_2(client);
        argument.q();
        client.Q = argument;
        // The start value carried in client2.f is stored as C of the new g0_2 component before u()
        // runs on it.
        long initValue = client2.f;
        g0_2 persistMutator = new g0_2(client);
        persistMutator.J = 0L;
        persistMutator.K = null;
        persistMutator.C = initValue;
        persistMutator.u();
        client.R = persistMutator;
        f0_2 fetchParams = new f0_2(client);
        fetchParams.u();
        client.O = fetchParams;
        o2 presentPresenter = new o2(client);
        presentPresenter.u();
        client.P = presentPresenter;
        q3_2 utils = client.G;
        // Guard against a second run of this set-up on the same client.
        if (utils.w) {
            throw new IllegalStateException("Can't initialize twice");
        }
        utils.n();
        Random random = new SecureRandom();
        long nextLong = random.nextLong();
        // A zero draw is redrawn once; the second draw is stored even if it is zero, with only a
        // log line.
        if (nextLong == 0 && (nextLong = random.nextLong()) == 0) {
            utils.i().D.g("Utils falling back to Random for random id");
        }
        utils.y.set(nextLong);
        ((d1_2) utils.v_3).b0.incrementAndGet();
        // w marks the component done, so a later run throws at the check above.
        utils.w = true;
        if (storageConfig.w) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Mode 0 is Context.MODE_PRIVATE.
        storageConfig.x = ((d1_2) storageConfig.v_3).v.getSharedPreferences("com.google.android.gms.measurement.prefs", 0);
        // N keeps the value found before this start, so N is false on the first start after
        // install or after the preferences are cleared; the flag itself is written with apply(),
        // which does not block.
        boolean hasBeenOpened = storageConfig.x.getBoolean("has_been_opened", false);
        storageConfig.N = hasBeenOpened;
        if (!hasBeenOpened) {
            SharedPreferences.Editor appCompatRequest = storageConfig.x.edit();
            appCompatRequest.putBoolean("has_been_opened", true);
            appCompatRequest.apply();
        }
        // A negative configured interval is clamped to 0; the health monitor is built with three
        // preference keys that share the prefix health_monitor.
        long max = Math.max(0L, ((Long) k6.s_2.d.a(null)).longValue());
        yk appUpdateListener = new yk();
        appUpdateListener.z = storageConfig;
        v5.s_2.d("health_monitor");
        v5.s_2.a(max > 0);
        appUpdateListener.w = "health_monitor:start";
        appUpdateListener.x = "health_monitor:count";
        appUpdateListener.y = "health_monitor:value";
        appUpdateListener.v = max;
        storageConfig.A = appUpdateListener;
        ((d1_2) storageConfig.v_3).b0.incrementAndGet();
        storageConfig.w = true;
        g0_2 identity = client.R;
        boolean initialized = identity.w;
        d1_2 owner = (d1_2) identity.v_3;
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        Context context = owner.v;
        String customPackage = owner.N;
        String originAppId = owner.w;
        String packageName = context.getPackageName();
        Context packageContext = owner.v;
        PackageManager packageManager = packageContext.getPackageManager();
        // Defaults kept when PackageManager is missing or a lookup throws; Integer.MIN_VALUE marks
        // an unknown version code.
        String installer = "unknown";
        String versionName = "Unknown";
        int versionCode = Integer.MIN_VALUE;
        if (packageManager == null) {
            identity.i().A.f(l0_2.v(packageName), "PackageManager is null, app identity information might be inaccurate. appId");
            versionCode = Integer.MIN_VALUE;
        } else {
            try {
                installer = packageManager.getInstallerPackageName(packageName);
            } catch (IllegalArgumentException e) {
                identity.i().A.f(l0_2.v(packageName), "Error retrieving app installer package name. appId");
            }
            // No installer gives "manual_install"; the one installer package named here is stored
            // as an empty string; any other name is kept as is.
            if (installer == null) {
                installer = "manual_install";
            } else if ("com.android.vending".equals(installer)) {
                installer = "";
            }
            String appName = "Unknown";
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageContext.getPackageName(), 0);
                if (packageInfo != null) {
                    CharSequence applicationLabel = packageManager.getApplicationLabel(packageInfo.applicationInfo);
                    // An empty application label falls back to "Unknown".
                    appName = !TextUtils.isEmpty(applicationLabel) ? applicationLabel.toString() : "Unknown";
                    versionName = packageInfo.versionName;
                    versionCode = packageInfo.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                identity.i().A.h("Error retrieving package info. appId, appName", l0_2.v(packageName), appName);
                versionCode = Integer.MIN_VALUE;
            }
        }
        identity.x = packageName;
        identity.A = installer;
        identity.y = versionName;
        identity.z = versionCode;
        identity.B = 0L;
        // The origin app id is used only when it is non-empty and owner.x is exactly "am".
        boolean useOriginAppId = !TextUtils.isEmpty(originAppId) && "am".equals(owner.x);
        // Statuses 0 to 8 each log their own reason; only 0 leaves collection enabled, and any
        // other value is also logged as an invalid state.
        int status = owner.k();
        switch (status) {
            case 0:
                identity.i().I.g("App measurement collection enabled");
                break;
            case 1:
                identity.i().G.g("App measurement deactivated via the manifest");
                break;
            case 2:
                identity.i().I.g("App measurement deactivated via the init parameters");
                break;
            case 3:
                identity.i().G.g("App measurement disabled by setAnalyticsCollectionEnabled(false)");
                break;
            case 4:
                identity.i().G.g("App measurement disabled via the manifest");
                break;
            case 5:
                identity.i().I.g("App measurement disabled via the init parameters");
                break;
            case 6:
                identity.i().F.g("App measurement deactivated via resources. This method is being deprecated. Please refer to https://firebase.google.com/support/guides/disable-analytics");
                break;
            case 7:
                identity.i().G.g("App measurement disabled via the global data collection setting");
                break;
            case 8:
                identity.i().G.g("App measurement disabled due to denied storage consent");
                break;
            default:
                identity.i().G.g("App measurement disabled");
                identity.i().B.g("Invalid scion state in identity");
                break;
        }
        boolean collectionEnabled = status == 0;
        identity.G = "";
        identity.H = "";
        if (useOriginAppId) {
            identity.H = originAppId;
        }
        try {
            Resources resources = packageContext.getResources();
            // The resource is looked up in customPackage when set, else in the package named by
            // t1_2.b. getIdentifier returns 0 when there is no such resource, and that is treated
            // like a missing value.
            int identifier = resources.getIdentifier("google_app_id", "string", !TextUtils.isEmpty(customPackage) ? customPackage : t1_2.b(packageContext));
            String string;
            if (identifier != 0) {
                try {
                    string = resources.getString(identifier);
                } catch (Resources.NotFoundException e) {
                    string = null;
                }
            } else {
                string = null;
            }
            identity.G = !TextUtils.isEmpty(string) ? string : "";
            // The admob id is read only when a google_app_id was found, and it then replaces H
            // even when null, dropping any origin app id set above.
            if (!TextUtils.isEmpty(string)) {
                Resources resources2 = packageContext.getResources();
                int identifier2 = resources2.getIdentifier("admob_app_id", "string", !TextUtils.isEmpty(customPackage) ? customPackage : t1_2.b(packageContext));
                String admobAppId;
                if (identifier2 != 0) {
                    try {
                        admobAppId = resources2.getString(identifier2);
                    } catch (Resources.NotFoundException e) {
                        admobAppId = null;
                    }
                } else {
                    admobAppId = null;
                }
                identity.H = admobAppId;
            }
            if (collectionEnabled) {
                // Logs the google app id, or the admob id when the google one is empty.
                identity.i().I.h("App measurement enabled for app package, google app id", identity.x, TextUtils.isEmpty(identity.G) ? identity.H : identity.G);
            }
        } catch (IllegalStateException e4) {
            identity.i().A.h("Fetching Google App Id failed with exception. appId", l0_2.v(packageName), e4);
        }
        // Reset first, so an absent or rejected list leaves D null.
        identity.D = null;
        c_2 loadWidget = owner.B;
        loadWidget.getClass();
        v5.s_2.d("analytics.safelisted_events");
        BaseBundle metadata = loadWidget.t();
        Integer safelistResource;
        if (metadata == null) {
            loadWidget.i().A.g("Failed to load metadata: Metadata bundle is null");
            safelistResource = null;
        } else if (metadata.containsKey("analytics.safelisted_events")) {
            // The metadata value is the resource id of a string array of event names.
            safelistResource = metadata.getInt("analytics.safelisted_events");
        } else {
            safelistResource = null;
        }
        List safelistedEvents;
        if (safelistResource != null) {
            try {
                String[] stringArray = ((d1_2) loadWidget.v_3).v.getResources().getStringArray(safelistResource);
                if (stringArray != null) {
                    safelistedEvents = Arrays.asList(stringArray);
                } else {
                    safelistedEvents = null;
                }
            } catch (Resources.NotFoundException e4) {
                loadWidget.i().A.f(e4, "Failed to load string array from metadata: resource not found");
                safelistedEvents = null;
            }
        } else {
            safelistedEvents = null;
        }
        // The list is kept only when every event name passes validation.
        boolean useSafelist = true;
        if (safelistedEvents != null) {
            // An empty list is ignored; a null list leaves the flag true, but D stays null anyway.
            if (safelistedEvents.isEmpty()) {
                identity.i().F.g("Safelisted event list is empty. Ignoring");
                useSafelist = false;
            } else {
                Iterator it = safelistedEvents.iterator();
                while (it.hasNext()) {
                    String eventName = (String) it.next();
                    if (!identity.m().n0("safelisted event", eventName)) {
                        useSafelist = false;
                        break;
                    }
                }
            }
        }
        if (useSafelist) {
            identity.D = safelistedEvents;
        }
        // Without a PackageManager, F stays 0.
        if (packageManager != null) {
            identity.F = a6.a_2.c(packageContext) ? 1 : 0;
        } else {
            identity.F = 0;
        }
        // Counts identity as initialized; w is set last, as for the other two components.
        owner.b0.incrementAndGet();
        identity.w = true;
        d1_2.f(persistClient);
        pm pmVar = persistClient.G;
        pmVar.f(106000L, "App measurement initialized, version");
        d1_2.f(persistClient);
        pmVar.g("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
        String debugAppId = persistMutator.w();
        // The debug-mode hint is logged only when client.w is empty; which hint is shown depends
        // on r0 comparing the debug app id with loadInstance.x.
        if (TextUtils.isEmpty(client.w)) {
            if (utils.r0(debugAppId, loadInstance.x)) {
                d1_2.f(persistClient);
                pmVar.g("Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.");
            } else {
                d1_2.f(persistClient);
                pmVar.g("To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + debugAppId);
            }
        }
        d1_2.f(persistClient);
        persistClient.H.g("Debug-level message logging enabled");
        // A count mismatch is only logged; start-up still goes on, and S is set below.
        if (client.Z != atomicInteger.get()) {
            d1_2.f(persistClient);
            persistClient.A.h("Not all components initialized", client.Z, atomicInteger.get());
        }
        client.S = true;
        zzdw initParams = client2.g;
        Context measurementContext = client.v;
        long startTime = client.c0;
        x1_2 prefsCoder = client.K;
        d1_2.f(persisted);
        persisted.n();
        l9_2.a();
        // Receiver registration runs only when flag I0 is on for loadInstance and utils.z0()
        // returns 1.
        if (loadInstance.A(null, k6.s_2.I0)) {
            d1_2.c(utils);
            utils.n();
            if (utils.z0() == 1L) {
                d1_2 receiverOwner = (d1_2) utils.v_3;
                utils.n();
                IntentFilter authController = new IntentFilter();
                authController.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                b4.a_2 triggerReceiver = new b4.a_2(receiverOwner);
                Context appContext = receiverOwner.v;
                // API 33 and up go through f.a, and 26 to 32 through e_2.a, both with flag value
                // 2; older versions use the plain registerReceiver call.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 33) {
                    f.a(appContext, triggerReceiver, authController, null, null, 2);
                } else if (sdkInt >= 26) {
                    e_2.a(appContext, triggerReceiver, authController, null, null, 2);
                } else {
                    appContext.registerReceiver(triggerReceiver, authController, null, null);
                }
                utils.i().H.g("Registered app receiver");
            }
        }
        d1_2.c(storageConfig);
        j_2 rolloutsPref = storageConfig.R;
        j_2 storedIdPref = storageConfig.C;
        t0_2 firstOpenPref = storageConfig.B;
        q1_2 storedConsent = storageConfig.z();
        int consentSource = storedConsent.b;
        s1_2 adStorageDefault = loadInstance.w("google_analytics_default_allow_ad_storage", false);
        s1_2 analyticsStorageDefault = loadInstance.w("google_analytics_default_allow_analytics_storage", false);
        s1_2 uninitialized = s1_2.UNINITIALIZED;
        p1_2 analyticsStorage = p1_2.ANALYTICS_STORAGE;
        q1_2 consent = null;
        // Consent is picked in priority order. First come the manifest defaults at source -10,
        // used when either is set and q1_2.h allows -10 over the stored source (100 when none is
        // stored). Else, when an app id exists and the stored source is 0, 10, 30 or 40, a fresh
        // empty -10 consent is written. Else, with no app id, the init bundle is used at source
        // 30. q1_2.h(proposed, stored) is the same check that case 28 logs as lower precedence
        // when it fails.
        if ((adStorageDefault != uninitialized || analyticsStorageDefault != uninitialized) && q1_2.h(-10, storageConfig.x().getInt("consent_source", 100))) {
            EnumMap enumMap = new EnumMap<>(p1_2.class);
            enumMap.put(p1_2.AD_STORAGE, adStorageDefault);
            enumMap.put(analyticsStorage, analyticsStorageDefault);
            consent = new q1_2(enumMap, -10);
        } else if (!TextUtils.isEmpty(client.n().x())
                && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
            d1_2.e(prefsCoder);
            // This branch writes its consent directly with H(..., false) and leaves consent null,
            // so the stored consent is applied below.
            prefsCoder.H(new q1_2(-10), startTime, false);
        } else if (TextUtils.isEmpty(client.n().x()) && initParams != null) {
            Bundle bundle = initParams.B;
            if (bundle != null && q1_2.h(30, storageConfig.x().getInt("consent_source", 100))) {
                q1_2 bundleConsent = q1_2.c(30, bundle);
                // Only use the bundled consent if it sets at least one value.
                Iterator values = bundleConsent.a.values().iterator();
                while (values.hasNext()) {
                    if ((s1_2) values.next() != uninitialized) {
                        consent = bundleConsent;
                        break;
                    }
                }
            }
        }
        // A consent chosen above is written with H(..., true); otherwise the stored one is reused,
        // and G applies whichever was picked.
        if (consent != null) {
            d1_2.e(prefsCoder);
            prefsCoder.H(consent, startTime, true);
        } else {
            consent = storedConsent;
        }
        d1_2.e(prefsCoder);
        d1_2 measurementApp = (d1_2) prefsCoder.v_3;
        prefsCoder.G(consent);
        storageConfig.n();
        // DMA source of the settings already stored, used below the same way as the consent source
        // above.
        int dmaSource = k6.l_2.c(storageConfig.x().getString("dma_consent_settings", null)).a;
        // The ad personalization default is only logged here, never written.
        s1_2 adPersonalizationDefault = loadInstance.w("google_analytics_default_allow_ad_personalization_signals", true);
        if (adPersonalizationDefault != uninitialized) {
            d1_2.f(persistClient);
            persistClient.I.f(adPersonalizationDefault, "Default ad personalization consent from Manifest");
        }
        s1_2 adUserDataDefault = loadInstance.w("google_analytics_default_allow_ad_user_data", true);
        // DMA defaults follow the same order as consent. First the manifest ad user data default
        // at -10; else an empty -10 setting when an app id exists and the stored source is 0 or
        // 30; else settings from the init bundle at source 30.
        if (adUserDataDefault != uninitialized && q1_2.h(-10, dmaSource)) {
            d1_2.e(prefsCoder);
            EnumMap enumMap2 = new EnumMap<>(p1_2.class);
            enumMap2.put(p1_2.AD_USER_DATA, adUserDataDefault);
            prefsCoder.F(new k6.l_2(enumMap2, -10, null, null), true);
        } else if (!TextUtils.isEmpty(client.n().x()) && (dmaSource == 0 || dmaSource == 30)) {
            d1_2.e(prefsCoder);
            prefsCoder.F(new k6.l_2((Boolean) null, -10, (Boolean) null, (String) null), true);
        } else {
            if (TextUtils.isEmpty(client.n().x()) && initParams != null) {
                Bundle bundle = initParams.B;
                if (bundle != null && q1_2.h(30, dmaSource)) {
                    k6.l_2 dmaSettings = k6.l_2.b(30, bundle);
                    Iterator values = dmaSettings.e.values().iterator();
                    while (values.hasNext()) {
                        if ((s1_2) values.next() != uninitialized) {
                            d1_2.e(prefsCoder);
                            prefsCoder.F(dmaSettings, true);
                            break;
                        }
                    }
                }
            }
            // The personalized-ads flag from the init bundle is recorded only when there is no app
            // id and storageConfig.I.j() holds nothing yet; it is stored with the init origin and
            // the current time.
            if (TextUtils.isEmpty(client.n().x()) && initParams != null) {
                Bundle bundle2 = initParams.B;
                if (bundle2 != null && storageConfig.I.j() == null) {
                    Boolean personalizedAds = k6.l_2.a(bundle2);
                    if (personalizedAds != null) {
                        d1_2.e(prefsCoder);
                        String origin = initParams.z;
                        String personalizedAdsValue = personalizedAds.toString();
                        measurementApp.I.getClass();
                        prefsCoder.D(origin, "allow_personalized_ads", personalizedAdsValue, false, System.currentTimeMillis());
                    }
                }
            }
        }
        Boolean tcfEnabled = loadInstance.y("google_analytics_tcf_data_enabled");
        // TCF handling is on unless the manifest flag is explicitly false; null counts as enabled.
        if (tcfEnabled == null ? true : tcfEnabled.booleanValue()) {
            d1_2.f(persistClient);
            persistClient.H.g("TCF client enabled.");
            d1_2.e(prefsCoder);
            prefsCoder.n();
            prefsCoder.i().H.g("Register tcfPrefChangeListener.");
            // The listener pair is created once per prefsCoder and reused on later calls.
            if (prefsCoder.O == null) {
                prefsCoder.P = new b2_2(prefsCoder, measurementApp, 1);
                a2_2 tcfListener = new a2_2();
                tcfListener.v = prefsCoder;
                prefsCoder.O = tcfListener;
            }
            prefsCoder.l().w().registerOnSharedPreferenceChangeListener(prefsCoder.O);
            d1_2.e(prefsCoder);
            prefsCoder.P();
        }
        // First-open time is written only while it is unset (0), so later starts keep the first
        // value.
        if (firstOpenPref.a() == 0L) {
            d1_2.f(persistClient);
            persistClient.I.f(startTime, "Persisting first open");
            firstOpenPref.b(startTime);
        }
        d1_2.e(prefsCoder);
        u0_2 referrerState = prefsCoder.L;
        // When both c() and d() hold on the referrer state, its stored S value is cleared.
        if (referrerState.c() && referrerState.d()) {
            s0_2 referrerStorage = referrerState.a.C;
            d1_2.c(referrerStorage);
            referrerStorage.S.k(null);
        }
        // If h() is false, nothing is set up for uploading; when g() is true as well, missing
        // permissions and components are logged before the final warning.
        if (!client.h()) {
            if (client.g()) {
                d1_2.c(utils);
                if (!utils.s0("android.permission.INTERNET")) {
                    d1_2.f(persistClient);
                    persistClient.A.g("App is missing INTERNET permission");
                }
                if (!utils.s0("android.permission.ACCESS_NETWORK_STATE")) {
                    d1_2.f(persistClient);
                    persistClient.A.g("App is missing ACCESS_NETWORK_STATE permission");
                }
                if (!a6.c_2.a(measurementContext).h() && !loadInstance.D()) {
                    if (!q3_2.W(measurementContext)) {
                        d1_2.f(persistClient);
                        persistClient.A.g("AppMeasurementReceiver not registered/enabled");
                    }
                    if (!q3_2.h0(measurementContext)) {
                        d1_2.f(persistClient);
                        persistClient.A.g("AppMeasurementService not registered/enabled");
                    }
                }
                d1_2.f(persistClient);
                persistClient.A.g("Uploading is not possible. App measurement disabled");
            }
        } else {
            // An app id counts as present if the gmp app id is non-empty, or else if the admob id
            // H is non-empty.
            boolean hasAppId = true;
            if (TextUtils.isEmpty(client.n().x())) {
                g0_2 identityCheck = client.n();
                identityCheck.t();
                hasAppId = !TextUtils.isEmpty(identityCheck.H);
            }
            if (hasAppId) {
                client.s();
                String gmpAppId = client.n().x();
                storageConfig.n();
                String storedGmpAppId = storageConfig.x().getString("gmp_app_id", null);
                g0_2 identityState = client.n();
                identityState.t();
                String admobAppId = identityState.H;
                storageConfig.n();
                // When c0 reports that the stored ids differ from the current ones, several resets
                // follow. The preferences file is cleared, stored data is reset through p().y(),
                // P.C() and P.B(), the first-open time restarts at startTime, and the stored id is
                // cleared.
                if (q3_2.c0(gmpAppId, storedGmpAppId, admobAppId, storageConfig.x().getString("admob_app_id", null))) {
                    d1_2.f(persistClient);
                    persistClient.G.g("Rechecking which service to use due to a GMP App Id change");
                    storageConfig.n();
                    storageConfig.n();
                    Boolean measurementEnabled;
                    // measurement_enabled is read before the clear and written back after it, so
                    // the user's enable choice survives the reset while every other key is
                    // dropped.
                    if (storageConfig.x().contains("measurement_enabled")) {
                        measurementEnabled = storageConfig.x().getBoolean("measurement_enabled", true);
                    } else {
                        measurementEnabled = null;
                    }
                    SharedPreferences.Editor edit = storageConfig.x().edit();
                    edit.clear();
                    edit.apply();
                    if (measurementEnabled != null) {
                        storageConfig.n();
                        SharedPreferences.Editor edit2 = storageConfig.x().edit();
                        edit2.putBoolean("measurement_enabled", measurementEnabled);
                        edit2.apply();
                    }
                    client.p().y();
                    client.P.C();
                    client.P.B();
                    firstOpenPref.b(startTime);
                    storedIdPref.k(null);
                }
                // The current ids are stored on every start, so the next start compares against
                // them.
                String newGmpAppId = client.n().x();
                storageConfig.n();
                SharedPreferences.Editor edit3 = storageConfig.x().edit();
                edit3.putString("gmp_app_id", newGmpAppId);
                edit3.apply();
                g0_2 identityState2 = client.n();
                identityState2.t();
                String newAdmobAppId = identityState2.H;
                storageConfig.n();
                SharedPreferences.Editor edit4 = storageConfig.x().edit();
                edit4.putString("admob_app_id", newAdmobAppId);
                edit4.apply();
            }
            // Without analytics storage consent, the stored id is cleared before it is passed to
            // T.
            if (!storageConfig.z().i(analyticsStorage)) {
                storedIdPref.k(null);
            }
            d1_2.e(prefsCoder);
            prefsCoder.T(storedIdPref.j());
            d1_2.c(utils);
            boolean hasRemoteConfig = false;
            // Loading the class by name tests whether that library is in the app; failure just
            // leaves the flag false.
            try {
                ((d1_2) utils.v_3).v.getClassLoader().loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                hasRemoteConfig = true;
            } catch (ClassNotFoundException e8) {
            }
            // Stored rollouts are dropped when that library is absent.
            if (!hasRemoteConfig && !TextUtils.isEmpty(rolloutsPref.j())) {
                d1_2.f(persistClient);
                persistClient.D.g("Remote config removed with active feature rollouts");
                rolloutsPref.k(null);
            }
            boolean canUpload = true;
            if (TextUtils.isEmpty(client.n().x())) {
                g0_2 identityCheck2 = client.n();
                identityCheck2.t();
                canUpload = !TextUtils.isEmpty(identityCheck2.H);
            }
            if (canUpload) {
                boolean enabled = client.g();
                SharedPreferences sharedPreferences = storageConfig.x;
                // The collection flag is stored as the inverse of g() only when two things hold:
                // no deferred_analytics_collection key exists (or the preferences are not open),
                // and the deactivated flag is not true.
                if (sharedPreferences == null ? true : !sharedPreferences.contains("deferred_analytics_collection")) {
                    Boolean deactivated = loadInstance.y("firebase_analytics_collection_deactivated");
                    if (!(deactivated != null && deactivated.booleanValue())) {
                        storageConfig.v(!enabled);
                    }
                }
                if (enabled) {
                    d1_2.e(prefsCoder);
                    prefsCoder.M();
                }
                y2_2 sessionTracker = client.F;
                d1_2.e(sessionTracker);
                sessionTracker.z.n();
                client.r().y(new AtomicReference<>());
                o2 o2Var = client.r();
                Bundle defaultParams = storageConfig.U.h();
                o2Var.n();
                o2Var.t();
                zzo appInfo = o2Var.I(false);
                // Default event parameters saved in storageConfig.U are sent along with app info
                // built by I(false).
                o2Var.x(new c2.b_2(o2Var, appInfo, defaultParams, 18, (byte) 0));
            }
        }
        l9_2.a();
        // With flag I0 on and z0() equal to 1, a new thread runs a g1_2 built around prefsCoder.
        if (loadInstance.A(null, k6.s_2.I0)) {
            d1_2.c(utils);
            utils.n();
            if (utils.z0() == 1L) {
                d1_2.e(prefsCoder);
                g1_2 autoSaveManager = new g1_2(0);
                autoSaveManager.w = prefsCoder;
                new Thread(autoSaveManager).start();
            }
        }
        storageConfig.K.a(true);
    }

    /**
     * Runs the job picked by taskType on the caller's thread; each case ends with its own return
     * or throw.
     */
    @Override
    public void run() {
        switch (this.taskType) {
            case 0:
                r4_2 triggerRegistration = (r4_2) this.argument;
                x1_2 prefsMutator = (x1_2) triggerRegistration.x;
                zzno prefsAutoSave = (zzno) triggerRegistration.w;
                b_2 pendingFuture = (b_2) this.target;
                // An ExecutionException is unwrapped to its cause before p() gets it; errors and
                // runtime exceptions go to p() as they are. In both cases the method returns and
                // the trigger state is left unchanged.
                try {
                    f8.t1_2.n(pendingFuture);
                } catch (ExecutionException e) {
                    triggerRegistration.p(e.getCause());
                    return;
                } catch (Error | RuntimeException e4) {
                    triggerRegistration.p(e4);
                    return;
                }
                String dataLoadTime = prefsAutoSave.v;
                prefsMutator.n();
                // With flag N0 on, the URI is added to the stored map keyed by prefsAutoSave.x,
                // saved back, and E is set to 1 before Q(); otherwise only D is reset before Q().
                if (((d1_2) prefsMutator.v_3).B.A(null, k6.s_2.N0)) {
                    SparseArray triggerUris = prefsMutator.l().y();
                    triggerUris.put(prefsAutoSave.x, prefsAutoSave.w);
                    prefsMutator.l().t(triggerUris);
                    prefsMutator.D = false;
                    prefsMutator.E = 1;
                    prefsMutator.i().H.f(dataLoadTime, "Successfully registered trigger URI");
                    prefsMutator.Q();
                } else {
                    prefsMutator.D = false;
                    prefsMutator.Q();
                    prefsMutator.i().H.f(dataLoadTime, "registerTriggerAsync ran. uri");
                }
                return;
            case 1:
                z1_2 dataLoader = (z1_2) this.target;
                // The wrapped object in argument is unwrapped to a View and added to dataLoader.k.
                View createView = (View) b6.b_2.U1((b6.a_2) this.argument);
                ((i) dataLoader.k).addView(createView);
                return;
            case 2:
                ArrayList callbacks = (ArrayList) this.target;
                r0_2 argument = (r0_2) this.argument;
                // Removal happens only while the callback is still listed, so running the same
                // task twice calls a_2.a once.
                if (callbacks.contains(argument)) {
                    callbacks.remove(argument);
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.a(argument.c.Z, argument.a);
                }
                return;
            case 3:
                n_2 callbackHelper = (n_2) this.argument;
                // The finally block calls callbackHelper.b() on every path, the early returns
                // included.
                try {
                    Exception failure;
                    try {
                        b2.l_2 result = (b2.l_2) ((m2.j_2) this.target).get();
                        // A null result is only logged and leaves C as it was.
                        if (result == null) {
                            b2.m_2 logger = b2.m_2.e();
                            int tag = n_2.O;
                            String workName = callbackHelper.z.c;
                            logger.d();
                            return;
                        }
                        b2.m_2 logger = b2.m_2.e();
                        int tag = n_2.O;
                        String.format("%s returned a %s result.", callbackHelper.z.c, result);
                        logger.a();
                        // Only a non-null result is stored in C.
                        callbackHelper.C = result;
                        return;
                    } catch (CancellationException e7) {
                        b2.m_2 logger = b2.m_2.e();
                        int tag = n_2.O;
                        logger.f(e7);
                        return;
                    } catch (InterruptedException | ExecutionException e8) {
                        failure = e8;
                    }
                    b2.m_2 logger = b2.m_2.e();
                    int tag = n_2.O;
                    logger.d(failure);
                } finally {
                    callbackHelper.b();
                }
                return;
            // Sets the window background reached through target.x to the bitmap drawable in
            // argument.
            case 4:
                ((c5.j_2) ((c5.i) this.target).x).w.getWindow().setBackgroundDrawable((BitmapDrawable) this.argument);
                return;
            case 5:
                com.google.android.gms.ads.nonagon.signalgeneration.j_2 thisRef = (com.google.android.gms.ads.nonagon.signalgeneration.j_2) this.target;
                // Only the first element of the array is used; a null element adds nothing.
                l60 adObjWeakRef = ((l60[]) this.argument)[0];
                if (adObjWeakRef != null) {
                    rj0 pendingQueue = thisRef.A;
                    bv0 pending = co0.c0(adObjWeakRef);
                    // The wrapped item goes to the head of the queue, under the queue's own lock.
                    synchronized (pendingQueue) {
                        pendingQueue.a.addFirst(pending);
                    }
                }
                return;
            case 6:
                storeSignals();
                return;
            case 7:
                com.google.android.gms.ads.nonagon.signalgeneration.a_2 jsInterface = (com.google.android.gms.ads.nonagon.signalgeneration.a_2) this.target;
                String url = (String) this.argument;
                WebView webView = jsInterface.b;
                Context context = jsInterface.a;
                Uri uri = Uri.parse(url);
                try {
                    vf clickFlag = ag.Cb;
                    // When flag Cb is on, the URI passes through wrapper d if present, else
                    // through c; with the flag off, it always goes through c.
                    if ((Boolean) a5.r_2.d.c.a(clickFlag)) {
                        jj0 wrapper = jsInterface.d;
                        if (wrapper != null) {
                            uri = wrapper.a(uri, context, webView, null);
                        } else {
                            uri = jsInterface.c.a(uri, context, webView, null);
                        }
                    } else {
                        uri = jsInterface.c.a(uri, context, webView, null);
                    }
                } catch (la_2 e7) {
                    // On la_2, the URI from before the failing call is kept and still sent below.
                    h_2.B.g.i("TaggingLibraryJsInterface.recordClick", e7);
                }
                jsInterface.i.b(uri.toString(), null, null);
                return;
            case 8:
                com.google.android.gms.internal.consent_sdk.h_2 consentHost = (com.google.android.gms.internal.consent_sdk.h_2) this.target;
                g_2 consentRequest = (g_2) this.argument;
                AtomicReference requestInfoRef = consentHost.d;
                // requireNonNull throws NullPointerException when the host has no d reference,
                // before a is called.
                Objects.requireNonNull(requestInfoRef);
                consentRequest.a(new c9.c_2(13, requestInfoRef), new y7.b_2(10));
                return;
            case 9:
                evaluateScript();
                return;
            case 10:
                LoadingPresenter presenter = (LoadingPresenter) ((DispatchTask) this.argument).argument;
                MainActivity activity = presenter.activity;
                List nodes = (List) this.target;
                // Runs on the handler thread that type 12 posts to.
                Handler handler = activity.mainHandler;
                if (nodes != null) {
                    if (nodes.isEmpty()) {
                        activity.nodesLoaded = true;
                        activity.updateLoadingState(true);
                        MainActivityAction runnable = activity.retryTask;
                        // Any retry still pending is removed first, so at most one retry is queued
                        // at a time.
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                        }
                        // Trace: a count of 0 or 1 schedules a retry and moves to 1 or 2; at 2,
                        // the count resets to 0 and no nodes are reported, so the next load starts
                        // counting from zero.
                        int retryCount = activity.retryCount;
                        // Retry the node fetch up to two more times before giving up.
                        if (retryCount < 2) {
                            activity.retryCount = retryCount + 1;
                            // The retry runs after 3000 ms and is kept in retryTask, so a later
                            // result can cancel it.
                            handler.postDelayed(activity.retryTask = new MainActivityAction(activity, 2), 3000L);
                        } else {
                            activity.retryCount = 0;
                            activity.retryTask = null;
                            activity.onNodesUnavailable();
                        }
                    } else {
                        // A non-empty list resets the retry count and cancels any pending retry.
                        activity.retryCount = 0;
                        MainActivityAction runnable2 = activity.retryTask;
                        if (runnable2 != null) {
                            handler.removeCallbacks(runnable2);
                        }
                        activity.retryTask = null;
                        // The list is copied before it is handed on; a CacheLoadTask of type 9 is
                        // passed as the completion step.
                        activity.applyNodes(new ArrayList<>((Collection) nodes), true, true, new CacheLoadTask(activity, 9));
                    }
                } else {
                    activity.nodesLoaded = true;
                    activity.updateLoadingState(true);
                    activity.onNodesUnavailable();
                }
                // Runs after every branch, following the branch's own updateLoadingState(true).
                MainActivity activity2 = presenter.activity;
                activity2.nodesLoaded = true;
                activity2.updateLoadingState(false);
                return;
            case 11:
                Throwable exception2 = (Throwable) this.target;
                LoadingPresenter errorPresenter = (LoadingPresenter) ((DispatchTask) this.argument).argument;
                String message = exception2.getMessage();
                // A null message is shown as "denied".
                if (message == null) {
                    message = "denied";
                }
                MainActivity activity3 = errorPresenter.activity;
                activity3.nodesLoaded = true;
                activity3.updateLoadingState(true);
                SnackbarUtils.showMessage(activity3.getMessageAnchor(), message);
                errorPresenter.activity.onNodesUnavailable();
                MainActivity activity4 = errorPresenter.activity;
                activity4.nodesLoaded = true;
                activity4.updateLoadingState(false);
                return;
            case 12:
                // Fetches the node list off the main thread and posts the result (10) or the failure (11).
                try {
                    List<Server> nodes2 = SecureGateClient.INSTANCE.fetchNodeList((Context) this.target);
                    // The new task gets this task as argument, so type 10 or 11 finds the
                    // presenter through it.
                    LoadingPresenter.handler.post(new DispatchTask(this, nodes2, 10, false));
                } catch (Throwable exception3) {
                    exception3.getMessage();
                    LoadingPresenter.handler.post(new DispatchTask(this, exception3, 11, false));
                }
                return;
            case 13:
                b2.m_2 snapshotLogger = b2.m_2.e();
                int schedulerTag = d2.a_2.d;
                k2.g_2 snapshot = (k2.g_2) this.target;
                snapshotLogger.a();
                ((d2.a_2) this.argument).a.b(snapshot);
                return;
            case 14:
                ((d5.g0_2) this.target).o((Context) this.argument);
                return;
            case 15:
                // Stores argument as the v value of the object in target.
                e0.g_2 activeActivity = (e0.g_2) this.target;
                activeActivity.v = this.argument;
                return;
            case 16:
                Application app = (Application) this.target;
                app.unregisterActivityLifecycleCallbacks((e0.g_2) this.argument);
                return;
            case 17:
                Object token = this.argument;
                Object activityThread = this.target;
                try {
                    // Method d is called with a reason string; when d is null, e is called without
                    // one.
                    Method relaunchMethod = e0.h_2.d;
                    if (relaunchMethod != null) {
                        relaunchMethod.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        e0.h_2.e.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e12) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown; every other failure, subclasses of RuntimeException included, is
                    // ignored.
                    if (e12.getClass() == RuntimeException.class && e12.getMessage() != null && e12.getMessage().startsWith("Unable to stop")) {
                        throw e12;
                    }
                } catch (Throwable th) {
                }
                return;
            case 18:
                e6.e_2 appSetIdStrategy = (e6.e_2) this.target;
                n6.h_2 taskCompletionSource = (n6.h_2) this.argument;
                n6.n_2 task = taskCompletionSource.a;
                Context context2 = (Context) appSetIdStrategy.w;
                // Both values come from the preferences returned by A; with no stored time,
                // lastUsedTime is -1.
                String string = e6.e_2.A(context2).getString("app_set_id", null);
                long lastUsedTime = e6.e_2.A(context2).getLong("app_set_id_last_used_time", -1L);
                // Expiry is 33696000000 ms (390 days) after last use, so a last use at time t
                // keeps the id until t + 33696000000. A last-use value of -1 stays -1, so with no
                // stored time the id is always regenerated.
                long expiryTime = lastUsedTime != -1L ? 33696000000L + lastUsedTime : -1L;
                if (string != null && System.currentTimeMillis() <= expiryTime) {
                    try {
                        e6.e_2.B(context2);
                    } catch (d_2 e15) {
                        task.j(e15);
                        return;
                    }
                } else {
                    // A new random UUID replaces a missing or expired id.
                    string = UUID.randomUUID().toString();
                    try {
                        // commit() writes synchronously and returns false on failure; either
                        // failed write throws d_2, which is caught below and fails the task.
                        if (!context2.getSharedPreferences("app_set_id_storage", 0).edit().putString("app_set_id", string).commit()) {
                            String packageName3 = String.valueOf(context2.getPackageName());
                            if (packageName3.length() != 0) {
                                "Failed to store app set ID generated for App ".concat(packageName3);
                            }
                            throw new d_2("Failed to store the app set ID.");
                        }
                        e6.e_2.B(context2);
                        SharedPreferences appSetIdStorage = context2.getSharedPreferences("app_set_id_storage", 0);
                        long currentTimeMillis = System.currentTimeMillis();
                        if (!appSetIdStorage.edit().putLong("app_set_id_creation_time", currentTimeMillis).commit()) {
                            String packageName5 = String.valueOf(context2.getPackageName());
                            if (packageName5.length() != 0) {
                                "Failed to store app set ID creation time for App ".concat(packageName5);
                            }
                            throw new d_2("Failed to store the app set ID creation time.");
                        }
                    } catch (d_2 e16) {
                        task.j(e16);
                        return;
                    }
                }
                // Completes with the id, whether reused or new.
                taskCompletionSource.a(new p5.b_2(1, string));
                return;
            case 19:
                ArrayList listeners = (ArrayList) this.target;
                int size = listeners.size();
                int index = 0;
                // The size is read once, so listeners added during the loop are not visited.
                while (index < size) {
                    Object item = listeners.get(index);
                    index++;
                    h2.c_2 listener = (h2.c_2) item;
                    // Each listener stores the current value in b, then d() gets the listener's
                    // own d field and that value.
                    Object currentValue = listener.b = ((i2.d_2) this.argument).e;
                    listener.d(listener.d, currentValue);
                }
                return;
            case 20:
                ((n1_2) this.target).j();
                // When y7.b_2.j() is true, this task is handed to o().y() to run again; otherwise
                // the work below runs here.
                if (y7.b_2.j()) {
                    ((n1_2) this.target).o().y(this);
                } else {
                    // The pending value c is cleared before c() runs, and c() runs only if c was
                    // non-zero.
                    boolean pending = ((k6.k_2) this.argument).c != 0L;
                    ((k6.k_2) this.argument).c = 0L;
                    if (pending) {
                        ((k6.k_2) this.argument).c();
                    }
                }
                return;
            case 21:
                v0_2 component = (v0_2) this.argument;
                u0_2 referrerState = component.w;
                String componentName = component.v;
                j0_2 referrerService = (j0_2) this.target;
                d1_2 client = referrerState.a;
                a1_2 scheduler = client.E;
                l0_2 referrerLog = client.D;
                d1_2.f(scheduler);
                scheduler.n();
                // The request bundle carries only the package name.
                Bundle request = new Bundle();
                request.putString("package_name", componentName);
                try {
                    tb_2 tracker = (com.google.android.gms.internal.measurement.l0_2) referrerService;
                    Parcel data = tracker.T();
                    com.google.android.gms.internal.measurement.g0_2.c(data, request);
                    // Sent as transaction code 1 on the binder proxy; the reply parcel is recycled
                    // after its Bundle is read.
                    Parcel reply = tracker.j1(data, 1);
                    Bundle response = (Bundle) com.google.android.gms.internal.measurement.g0_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    if (response == null) {
                        d1_2.f(referrerLog);
                        referrerLog.A.g("Install Referrer Service returned a null response");
                    }
                } catch (Exception e17) {
                    // Any exception, remote ones included, is logged with its message.
                    d1_2.f(referrerLog);
                    referrerLog.A.f(e17.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                a1_2 scheduler2 = client.E;
                d1_2.f(scheduler2);
                scheduler2.n();
                throw new IllegalStateException("Unexpected call on client side");
            case 22:
                initMeasurement();
                return;
            case 23:
                k3 settings = ((h1_2) this.argument).v;
                settings.e0();
                zzae key = (zzae) this.target;
                // A null x.a() sends the entry through r(), otherwise through K(); both are
                // skipped when P finds no app info for the app id.
                if (key.x.a() == null) {
                    settings.getClass();
                    String appId = key.v;
                    v5.s_2.h(appId);
                    zzo appInfo = settings.P(appId);
                    if (appInfo != null) {
                        settings.r(key, appInfo);
                    }
                } else {
                    settings.getClass();
                    String appId2 = key.v;
                    v5.s_2.h(appId2);
                    zzo appInfo2 = settings.P(appId2);
                    if (appInfo2 != null) {
                        settings.K(key, appInfo2);
                    }
                }
                return;
            case 24:
                ((x1_2) this.target).E((List) this.argument);
                return;
            case 25:
                a3.f threadTrans = (x1_2) this.target;
                String path = (String) this.argument;
                d1_2 measurementApp = (d1_2) threadTrans.v_3;
                g0_2 prefsPersist = measurementApp.n();
                String appData = prefsPersist.K;
                // For example, null to "a" does not call y(), "a" to "b" does, and "a" to "a" does
                // not.
                boolean changed = appData != null && !appData.equals(path);
                prefsPersist.K = path;
                if (changed) {
                    measurementApp.n().y();
                }
                return;
            case 26:
                com.google.android.gms.internal.measurement.u0_2 sessionCallback = (com.google.android.gms.internal.measurement.u0_2) this.target;
                x1_2 networkEventReceiver = (x1_2) this.argument;
                a3.f measurementState = networkEventReceiver.s();
                d1_2 client2 = (d1_2) networkEventReceiver.v_3;
                Long sessionId;
                // A session id is given only with analytics storage consent, when u(now) is false
                // and M holds a non-zero value; otherwise the callback gets null.
                if (!measurementState.l().z().i(p1_2.ANALYTICS_STORAGE)) {
                    measurementState.i().F.g("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    s0_2 storageConsent = measurementState.l();
                    ((d1_2) measurementState.v_3).I.getClass();
                    if (!storageConsent.u(System.currentTimeMillis()) && measurementState.l().M.a() != 0L) {
                        sessionId = measurementState.l().M.a();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    q3_2 sessionUtils = client2.G;
                    d1_2.c(sessionUtils);
                    sessionUtils.L(sessionCallback, sessionId);
                } else {
                    try {
                        // A RemoteException from the callback is logged, not rethrown.
                        sessionCallback.Z(null);
                    } catch (RemoteException e18) {
                        l0_2 sessionLog = client2.D;
                        d1_2.f(sessionLog);
                        sessionLog.A.f(e18, "getSessionId failed with exception");
                    }
                }
                return;
            // Passes the Boolean in target to z together with true.
            case 27:
                ((x1_2) this.argument).z((Boolean) this.target, true);
                return;
            case 28:
                a3.f triggerFactory = (x1_2) this.argument;
                d1_2 client3 = (d1_2) triggerFactory.v_3;
                s0_2 consentStorage = triggerFactory.l();
                k6.l_2 dmaSettings2 = (k6.l_2) this.target;
                consentStorage.n();
                consentStorage.n();
                k6.l_2 storedDma = k6.l_2.c(consentStorage.x().getString("dma_consent_settings", null));
                int proposedSource = dmaSettings2.a;
                // New DMA settings are stored only when q1_2.h lets the proposed source replace
                // the stored one.
                if (q1_2.h(proposedSource, storedDma.a)) {
                    SharedPreferences.Editor edit5 = consentStorage.x().edit();
                    edit5.putString("dma_consent_settings", dmaSettings2.b);
                    edit5.apply();
                    triggerFactory.i().I.f(dmaSettings2, "Setting DMA consent(FE)");
                    o2 o2Var2 = client3.r();
                    o2Var2.n();
                    o2Var2.t();
                    // Uploaded through an n2_2 task when F() is false or u0() is at least 241200;
                    // otherwise A(false) is called.
                    if (!o2Var2.F() || o2Var2.m().u0() >= 241200) {
                        o2 o2Var3 = client3.r();
                        o2Var3.n();
                        o2Var3.t();
                        n2_2 consentUpload = new n2_2(1);
                        consentUpload.w = o2Var3;
                        o2Var3.x(consentUpload);
                    } else {
                        client3.r().A(false);
                    }
                } else {
                    triggerFactory.i().G.f(proposedSource, "Lower precedence consent source ignored, proposed source");
                }
                return;
            default:
                x1_2 triggerCoder = ((AppMeasurementDynamiteService) this.argument).v.K;
                d1_2.e(triggerCoder);
                r4_2 triggerPusher = (r4_2) this.target;
                triggerCoder.n();
                triggerCoder.t();
                r4_2 current = triggerCoder.y;
                if (triggerPusher != current) {
                    v5.s_2.j("EventInterceptor already set.", current == null);
                }
                // The interceptor in triggerCoder.y is replaced by the one in target.
                triggerCoder.y = triggerPusher;
                return;
        }
    }

    @Override
    public String toString() {
        // Only type 0 builds a description from the helper, linking a new entry that holds the
        // trigger registration; every other type uses Object.toString().
        int type = this.taskType;
        if (type == 0) {
            p_2 helper = new p_2(DispatchTask.class.getSimpleName());
            r4_2 triggerRegistration = (r4_2) this.argument;
            r4_2 entry = new r4_2(13, false);
            ((r4_2) helper.y).x = entry;
            helper.y = entry;
            entry.w = triggerRegistration;
            return helper.toString();
        } else {
            return super.toString();
        }
    }

    /**
     * Parameters map straight to the fields of the same names.
     */
    public DispatchTask(Object target, int taskType, Object argument) {
        this.taskType = taskType;
        this.target = target;
        this.argument = argument;
    }

    /**
     * The first parameter goes into argument and the second into target, the reverse of the field
     * order; pushBack is not stored.
     */
    public DispatchTask(Object view, Object obj, int taskType, boolean pushBack) {
        this.taskType = taskType;
        this.argument = view;
        this.target = obj;
    }

    /**
     * argument comes first and target second; the third parameter is not stored.
     */
    public DispatchTask(Object argument, Object target, Object unused, int taskType) {
        this.taskType = taskType;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Always type 2, with the list as target and the callback as argument; manager is not stored.
     */
    public DispatchTask(androidx.fragment.app.i manager, ArrayList toRemove, r0_2 lifecycleCallbacks) {
        this.taskType = 2;
        this.target = toRemove;
        this.argument = lifecycleCallbacks;
    }
}

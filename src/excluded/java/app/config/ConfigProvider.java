/*
 * Gathers several small, unrelated services in one class through its interfaces. These are a fixed
 * RetryConfig factory, a wall-clock timestamp, list clearing, error reporting, stack-trace
 * trimming to 1024 frames, and a provider that builds a SchedulerConfig with per-priority
 * settings. The View constructor picks a helper by SDK level. The no-argument constructor does
 * nothing, and it is the one get() uses. No state is kept between calls.
 */
package app.config;

import android.graphics.Path;
import android.os.Build;
import android.view.View;

import proxy.ProxyController;

import com.google.android.gms.internal.ads.x2_2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bridge.DelegatingAdapter;

import header.HeaderViewHolder;

import org.json.JSONObject;

import viewhelper.ViewHelper;

import configsource.ConfigSource;

import clock.ClockSource;
import provider.ObjectProvider;
import reporting.ErrorReporter;
import stacktrace.StackTraceTrimmer;

import scheduling.Priority;

import ui.insets.ConfigFlag;
import ui.insets.PriorityConfig;
import ui.insets.SchedulerConfig;

public final class ConfigProvider implements ConfigParser, ClockSource, HeaderViewHolder, ObjectProvider, ErrorReporter, StackTraceTrimmer {
    /**
     * On API 30 and above, a ViewHelper is created and given the view; below that, a
     * DelegatingAdapter wraps it. Neither object is stored in this instance.
     */
    public ConfigProvider(View view) {
        if (Build.VERSION.SDK_INT >= 30) {
            new ViewHelper(view).view = view;
            return;
        }
        new DelegatingAdapter(view);
    }

    /**
     * Ignores configSource and returns the same defaults on every call, except expiresAt, which is
     * 3,600,000 ms (one hour) after the current wall-clock time.
     */
    public static RetryConfig createConfig(ConfigSource configSource) {
        return new RetryConfig(
                System.currentTimeMillis() + 3600000,
                new ProxyController(8, 11),
                new x2_2(true, false, false),
                10.0,
                1.2,
                60
        );
    }

    /**
     * Builds one straight segment from (startX, startY) to (endX, endY).
     */
    public static Path createLinePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public final RetryConfig parse(ConfigSource configSource, JSONObject json) {
        // The JSON argument is never read, so parsing always yields createConfig's defaults.
        return createConfig(configSource);
    }

    @Override
    public final long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Casts obj to List and clears it, so obj must be a List that supports clear().
     */
    @Override
    public final void clearList(Object obj) {
        ((List) obj).clear();
    }
    @Override
    public void reportError(int i, Object exception) {
        if (i == 6 || i == 7 || i == 8) {
            Throwable error = (Throwable) exception;
        }
    }

    @Override
    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        // A trace of up to 1024 frames is returned as the same array. A longer one becomes a new
        // 1024-frame array holding the first 512 and last 512 frames. For example, with 3000
        // frames, indices 0..511 and 2488..2999 are kept.
        int maxLimit = 1024;
        int length = stackTrace.length;

        if (length <= maxLimit) {
            return stackTrace;
        }

        // Keep the first and the last half of the limit
        StackTraceElement[] top = new StackTraceElement[maxLimit];
        StackTraceElement[] bottom = new StackTraceElement[maxLimit];
        System.arraycopy(stackTrace, 0, top, 0, maxLimit / 2);
        // The tail goes into the second half of bottom, so each half already sits at the offset it
        // takes in the result.
        System.arraycopy(stackTrace, length - maxLimit / 2, bottom, maxLimit / 2, maxLimit / 2);

        StackTraceElement[] trimmedTrace = new StackTraceElement[maxLimit];
        System.arraycopy(top, 0, trimmedTrace, 0, maxLimit / 2);
        System.arraycopy(bottom, maxLimit / 2, trimmedTrace, maxLimit / 2, maxLimit / 2);

        return trimmedTrace;
    }
    @Override
    public final Object get() {
        // A fresh instance from the no-argument constructor, so no view helper is created; it is
        // handed to SchedulerConfig.
        ConfigProvider config = new ConfigProvider();
        HashMap<Priority, PriorityConfig> priorityConfigMap = new HashMap<>();
        Set<ConfigFlag> noFlags = Collections.emptySet();
        if (noFlags == null) {
            throw new NullPointerException("Null flags");
        }

        // Default priority configuration
        PriorityConfig defaultConfig = new PriorityConfig(30_000L, 86_400_000L, noFlags);
        priorityConfigMap.put(Priority.DEFAULT, defaultConfig);
        if (noFlags == null) {
            throw new NullPointerException("Null flags");
        }

        // Highest priority configuration
        PriorityConfig highestConfig = new PriorityConfig(1_000L, 86_400_000L, noFlags);
        priorityConfigMap.put(Priority.HIGHEST, highestConfig);
        if (noFlags == null) {
            throw new NullPointerException("Null flags");
        }

        // Very low priority configuration
        Set<ConfigFlag> idleFlags = Collections.unmodifiableSet(new HashSet<ConfigFlag>(Arrays.asList(ConfigFlag.DEVICE_IDLE)));
        if (idleFlags == null) {
            throw new NullPointerException("Null flags");
        }
        // VERY_LOW passes 86,400,000 for both values and requires ConfigFlag.DEVICE_IDLE, while
        // the other two priorities pass an empty flag set.
        PriorityConfig veryLowConfig = new PriorityConfig(86_400_000L, 86_400_000L, idleFlags);
        priorityConfigMap.put(Priority.VERY_LOW, veryLowConfig);

        // Ensure all priorities are configured
        if (priorityConfigMap.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }

        new HashMap<>();
        return new SchedulerConfig(config, priorityConfigMap);
    }

    /**
     * Used by get(); unlike the View constructor, it creates no helper.
     */
    public ConfigProvider() {}
}

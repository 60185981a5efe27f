package app.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.SnackbarContentLayout;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import app.appslist.ClickDispatcher;
import app.dispatch.Dismissible;
import app.dispatch.ServiceListener;
import callbacks.Callback;
import helpers.ToastHelper;
import listeners.InsetsListener;
import strings.StringUtils;
import views.ViewInsetsSupport;
import views.ViewListenerSupport;
import views.ViewRegistry;

public final class SnackbarUtils {

    /**
     * Held weakly so this static field does not keep a dismissed snackbar or its view tree alive.
     * At most one snackbar is tracked.
     */
    public static WeakReference<ServiceListener> currentSnackbar = null;

    /**
     * The reference is cleared even when its target was already collected.
     */
    public static void dismissCurrent() {
        if (currentSnackbar != null) {
            Dismissible old = currentSnackbar.get();
            if (old != null) old.dismiss(3);
        }
        currentSnackbar = null;
    }

    public static void requestInsets(View v) {
        InsetsListener listener = new InsetsListener(14);
        // Read for its class initialization.
        WeakHashMap registry = ViewRegistry.registry;
        ViewListenerSupport.setApplyInsetsListener(v, listener);
        ViewInsetsSupport.requestApplyInsets(v);
    }

    /**
     * Uses the source view if it is attached. Otherwise it falls back to the content view of a
     * non-finishing Activity. A null source, a non-Activity context or a finishing Activity gives
     * null, and callers then show nothing.
     */
    public static View findSnackbarParent(View source) {
        if (source != null && source.isAttachedToWindow()) return source;
        Context ctx = source != null ? source.getContext() : null;
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (!activity.isFinishing()) return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * A missing parent, or a null or blank message, returns before the current snackbar is
     * touched, so the existing one stays visible.
     */
    public static void showMessage(View source, @Nullable String message) {
        View parent = findSnackbarParent(source);
        if (parent == null || message == null) return;
        if (StringUtils.isBlank(message)) return;
        // Read for its class initialization.
        ToastHelper helper = ToastHelper.INSTANCE;
        com.bumptech.glide.d_2.O(new androidx.emoji2.text.o_2(3));
        // The previous snackbar is dismissed before the new one is made, keeping one visible at a
        // time.
        dismissCurrent();
        ServiceListener snack = ServiceListener.make(parent, message);
        currentSnackbar = new WeakReference<>(snack);
        snack.show();
    }

    public static void showSnackbar(View source, @Nullable String message, int actionResId, @Nullable Callback action) {
        View parent = findSnackbarParent(source);
        if (parent == null || message == null) return;
        if (StringUtils.isBlank(message)) return;
        // Read for its class initialization.
        ToastHelper helper = ToastHelper.INSTANCE;
        com.bumptech.glide.d_2.O(new androidx.emoji2.text.o_2(3));
        dismissCurrent();
        ServiceListener snack = ServiceListener.make(parent, message);
        com.google.android.material.datepicker.n_2 callback = new com.google.android.material.datepicker.n_2(5, action);
        CharSequence actionText = snack.context.getText(actionResId);
        Button actionView = ((SnackbarContentLayout) snack.container.getChildAt(0)).getActionView();
        // Empty action text hides the button (GONE) and clears its listener. A reused layout then
        // keeps no stale action.
        if (!TextUtils.isEmpty(actionText)) {
            snack.hasAction = true;
            actionView.setVisibility(0);
            actionView.setText(actionText);
            actionView.setOnClickListener(new ClickDispatcher(snack, 1, callback));
        } else {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
            snack.hasAction = false;
        }
        // Stored before show() so a later call can dismiss this one.
        currentSnackbar = new WeakReference<>(snack);
        snack.show();
    }

    /**
     * The message is resolved from the parent's context. Passing parent on is fine because it is
     * attached or is the Activity content view, so the lookup resolves to it again.
     */
    public static void showSnackbarRes(View source, int messageResId, int actionResId, @Nullable Callback action) {
        View parent = findSnackbarParent(source);
        if (parent == null) return;
        String message = parent.getContext().getString(messageResId);
        showSnackbar(parent, message, actionResId, action);
    }
}

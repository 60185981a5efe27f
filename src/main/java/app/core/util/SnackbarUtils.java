/*
 * Shows at most one snackbar at a time. Each show first dismisses the one held in currentSnackbar,
 * then stores a weak reference to the new one, so this static field does not keep it alive.
 * findSnackbarParent picks the anchor view: the source if it is attached, else the hosting
 * activity's content view. showSnackbarRes resolves the message string and hands off to
 * showSnackbar. requestInsets is a separate helper that pads a view by the system bars.
 */
package app.core.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SnackbarUtils {

    /**
     * Shared static state, read and written without synchronization.
     */
    public static WeakReference<Snackbar> currentSnackbar = null;

    public static void dismissCurrent() {
        if (currentSnackbar != null) {
            Snackbar old = currentSnackbar.get();
            if (old != null) old.dismiss();
        }
        // Cleared even when the snackbar was already collected or dismissed.
        currentSnackbar = null;
    }

    public static void requestInsets(View v) {
        // Edge to edge: the view is padded by the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(v, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The padding is replaced, not added to, so padding from the layout is lost. The
            // insets are returned unconsumed, so child views still receive them.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        // Requests a new dispatch so the listener runs even if insets were delivered before it was
        // set.
        ViewCompat.requestApplyInsets(v);
    }

    public static View findSnackbarParent(View source) {
        // A detached source falls back to the content view, but only when its context is itself an
        // Activity that is not finishing; otherwise null is returned.
        if (source != null && source.isAttachedToWindow()) return source;
        Context ctx = source != null ? source.getContext() : null;
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (!activity.isFinishing()) return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    public static void showMessage(View source, @Nullable String message) {
        View parent = findSnackbarParent(source);
        // A missing parent or a null or blank message shows nothing, and the current snackbar
        // stays visible, since dismissCurrent is only reached after these checks.
        if (parent == null || message == null) return;
        if (StringsKt.isBlank(message)) return;
        dismissCurrent();
        Snackbar snack = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        currentSnackbar = new WeakReference<>(snack);
        snack.show();
    }

    public static void showSnackbar(View source, @Nullable String message, int actionResId, @Nullable Function0<Unit> action) {
        View parent = findSnackbarParent(source);
        if (parent == null || message == null) return;
        if (StringsKt.isBlank(message)) return;
        dismissCurrent();
        Snackbar snack = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        // getText throws Resources.NotFoundException for an id that does not exist.
        CharSequence actionText = snack.getContext().getText(actionResId);
        // Empty action text leaves the snackbar without a button.
        if (!TextUtils.isEmpty(actionText)) {
            snack.setAction(actionText, v -> {
                // With a null action the button is still shown; tapping it runs no callback.
                if (action != null) action.invoke();
            });
        }
        currentSnackbar = new WeakReference<>(snack);
        snack.show();
    }

    public static void showSnackbarRes(View source, int messageResId, int actionResId, @Nullable Function0<Unit> action) {
        View parent = findSnackbarParent(source);
        if (parent == null) return;
        // The string is read from the parent's context; passing parent as the source resolves to
        // the same view when it is attached.
        String message = parent.getContext().getString(messageResId);
        showSnackbar(parent, message, actionResId, action);
    }
}

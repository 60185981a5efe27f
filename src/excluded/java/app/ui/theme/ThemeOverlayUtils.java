/*
 * Wraps a context in a ThemedContextWrapper when the view's attributes or default style name a
 * materialThemeOverlay resource. Otherwise it returns the context unchanged. After wrapping, the
 * view's own theme attribute is applied on top with force, so it wins over any value the overlay
 * also sets. Views call wrapContext with the same attrs, defStyleAttr and defStyleRes they pass to
 * their own styled-attribute lookup.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.ui.res.AttrIds;
import themes.ThemedContextWrapper;

public abstract class ThemeOverlayUtils {
    public static final int[] THEME_ATTRS = {
        android.R.attr.theme,
        AttrIds.theme
    };
    public static final int[] THEME_OVERLAY_ATTRS = {AttrIds.materialThemeOverlay};

    public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The overlay id is read through the default style attribute and resource too, so a style
        // can supply the overlay without the layout naming it.
        TypedArray ta = context.obtainStyledAttributes(attrs, THEME_OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int materialThemeOverlay = ta.getResourceId(0, 0);
        ta.recycle();

        // If the context is already a wrapper for this same overlay, it is returned as is;
        // repeated calls on an already wrapped context do not stack wrappers.
        if (materialThemeOverlay != 0 && !(context instanceof ThemedContextWrapper && ((ThemedContextWrapper) context).themeResource == materialThemeOverlay)) {
            ThemedContextWrapper contextThemeWrapper = new ThemedContextWrapper(context, materialThemeOverlay);
            // This lookup passes no default style, so only a theme set directly in the attrs is
            // found.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int themeAttr = typedArray.getResourceId(0, 0);
            int appThemeAttr = typedArray.getResourceId(1, 0);
            typedArray.recycle();

            // android:theme takes precedence; the app-namespace theme is used only when
            // android:theme is absent.
            if (themeAttr == 0) {
                themeAttr = appThemeAttr;
            }
            if (themeAttr != 0) {
                // force=true lets the view's theme overwrite attributes the overlay already set on
                // the wrapper's theme.
                contextThemeWrapper.getTheme().applyStyle(themeAttr, true);
            }

            return contextThemeWrapper;
        }

        return context;
    }
}

/*
 * Handles taps on ThemeSettingsActivity options. A theme or accent choice is saved first, and then
 * activity.applyTheme is called; the default branch closes the activity without saving anything.
 */
package com.jaldezo.crossnet.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.e_2;

import storage.SharedPrefsHolder;

/**
 * mode picks the action. Modes 0 and 1 pass MODE_NIGHT_YES and MODE_NIGHT_NO to e_2.saveThemeMode. Modes 2
 * to 4 store accent_mode. Any other value closes the screen.
 */
public final class ThemeOptionClickListener implements View.OnClickListener {
    /**
     * mode is fixed at construction, so a given listener instance performs the same action on
     * every tap.
     */
    public final int mode;
    public final ThemeSettingsActivity activity;

    public ThemeOptionClickListener(ThemeSettingsActivity themeSettingsActivity, int mode) {
        this.mode = mode;
        this.activity = themeSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                e_2.saveThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
                activity.applyTheme();
                return;
            }
            case 1: {
                // Modes 0 and 1 differ only in the AppCompatDelegate constant they pass.
                e_2.saveThemeMode(AppCompatDelegate.MODE_NIGHT_NO);
                activity.applyTheme();
                return;
            }
            case 2: {
                // The accent value is written through the prefsHolder field reached from the
                // SharedPrefsHolder instance, not through h itself.
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                // Stores the result of e_2.coerceIn(0, 0, 2) as accent_mode; modes 3 and 4 do the same
                // with first arguments 1 and 2.
                int coercedAccent = e_2.coerceIn(0, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            case 3: {
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                int coercedAccent = e_2.coerceIn(1, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            case 4: {
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                int coercedAccent = e_2.coerceIn(2, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            default: {
                // Any mode outside 0 to 4, including negative values, closes the screen without
                // touching preferences.
                activity.finish();
                return;
            }
        }
    }
}

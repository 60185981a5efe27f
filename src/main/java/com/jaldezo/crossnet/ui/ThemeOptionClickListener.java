package com.jaldezo.crossnet.ui;

import android.view.View;

import com.bumptech.glide.e_2;

import storage.SharedPrefsHolder;

/**
 * mode picks the action. Modes 0 and 1 pass 2 and 1 to e_2.saveThemeMode. Modes 2 to 4 store accent_mode. Any
 * other value closes the screen.
 */
public final class ThemeOptionClickListener implements View.OnClickListener {
    public final int mode;
    public final ThemeSettingsActivity activity;

    public ThemeOptionClickListener(ThemeSettingsActivity themeSettingsActivity, int mode) {
        this.mode = mode;
        this.activity = themeSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ThemeSettingsActivity activity = this.activity;
        switch (mode) {
            case 0: {
                int i = ThemeSettingsActivity.initialFlag;
                e_2.saveThemeMode(2);
                // Every branch except the default calls applyTheme right after changing the
                // setting, so the screen reflects the change at once.
                activity.applyTheme();
                return;
            }
            case 1: {
                int i = ThemeSettingsActivity.initialFlag;
                e_2.saveThemeMode(1);
                activity.applyTheme();
                return;
            }
            case 2: {
                int i = ThemeSettingsActivity.initialFlag;
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                // Stores the result of e_2.coerceIn(0, 0, 2) as accent_mode; modes 3 and 4 do the same
                // with first arguments 1 and 2.
                int coercedAccent = e_2.coerceIn(0, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            case 3: {
                int i = ThemeSettingsActivity.initialFlag;
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                int coercedAccent = e_2.coerceIn(1, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            case 4: {
                int i = ThemeSettingsActivity.initialFlag;
                SharedPrefsHolder h = SharedPrefsHolder.getInstance();
                int coercedAccent = e_2.coerceIn(2, 0, 2);
                ((SharedPrefsHolder)h.prefsHolder).putInt(coercedAccent, "accent_mode");
                activity.applyTheme();
                return;
            }
            default: {
                int i = ThemeSettingsActivity.initialFlag;
                activity.finish();
                return;
            }
        }
    }
}

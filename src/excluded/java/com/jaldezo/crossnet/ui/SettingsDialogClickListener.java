/*
 * Dialog click handler with mode choosing the action. Mode 0 applies a language picked from
 * LocaleUtils.languages in SettingsActivity. Any other mode opens this app's details page in the
 * system settings. Picking the language that is already saved only dismisses the dialog. A new
 * language tag is normalized, written to two preference stores, applied either as the system
 * setting or as a specific locale, and then the activity is recreated.
 */
package com.jaldezo.crossnet.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.boot.p_2;
import app.compat2.k_2;

import registry.ServiceRegistry;

import storage.SharedPrefsHolder;

import app.core.util.LanguageOption;
import app.core.util.LocaleUtils;

import java.util.Locale;

import kotlin.Unit;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public SettingsDialogClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int mode = this.mode;
        Activity activity = this.activity;
        switch (mode) {
            case 0: {
                SharedPreferences.Editor edit;
                // Mode 0 needs a SettingsActivity, or this cast throws; which must be a valid
                // index into LocaleUtils.languages.
                final SettingsActivity settingsActivity = (SettingsActivity) activity;
                LanguageOption option = (LanguageOption) LocaleUtils.languages.get(which);
                String tag = option.tag;
                String savedTag = LocaleUtils.savedLanguage(settingsActivity);
                // The comparison ignores case, so en-us against a saved en-US counts as unchanged
                // and only closes the dialog.
                if (!tag.equalsIgnoreCase(savedTag)) {
                    di.dismiss();
                    String normalizeTag = LocaleUtils.normalizeTag(tag);
                    Context applicationContext = settingsActivity.getApplicationContext();
                    SharedPreferences prefs = applicationContext.getSharedPreferences("huaren_user_data", 0);
                    edit = prefs.edit().putString("app_language", normalizeTag);
                    // commit writes synchronously, so the tag is stored before recreate runs; the
                    // second store uses apply and may fail without stopping the switch.
                    edit.commit();
                    try {
                        ((SharedPrefsHolder) ServiceRegistry.getInstance().prefsHolder).prefs.edit().putString("app_language", normalizeTag).apply();
                    } catch (Exception e) {
                        // the secondary store is optional
                    }
                    // When isSystemTag accepts the tag, the static k_2.b is passed to p_2.k. For
                    // any other tag, the tag first becomes the JVM default Locale, and then
                    // k_2.b(tag) is passed to p_2.k.
                    if (LocaleUtils.isSystemTag(normalizeTag)) {
                        k_2 env = k_2.b;
                        p_2.k(env);
                    } else {
                        Locale.setDefault(Locale.forLanguageTag(normalizeTag));
                        k_2 mk = k_2.b(normalizeTag);
                        p_2.k(mk);
                    }
                    LocaleUtils.applyLayoutDirection(settingsActivity);
                    settingsActivity.recreate();
                } else {
                    di.dismiss();
                }
                return;
            }
            default: {
                Activity activity2 = activity;
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                try {
                    activity2.startActivity(intent);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    w9.a_2.b(e);
                }
            }
        }
    }
}

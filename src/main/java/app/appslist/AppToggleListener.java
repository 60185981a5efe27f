/*
 * Handles one row's switch in the app list. It finds the AppEntry at the holder's current adapter
 * position, updates the disallow_app string set in shared preferences, and sets the entry's
 * enabled flag. Checking the switch removes the package from the set; unchecking adds it.
 * Preferences are written only when the set's membership actually changes.
 */
package app.appslist;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import com.jaldezo.crossnet.util.PreferenceUtil;

import model.AppEntry;

public final class AppToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AppListAdapter adapter;
    public final AppViewHolder holder;

    public AppToggleListener(AppListAdapter adapter, AppViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ArrayList appList = this.adapter.items;
        int currentAdapterPosition = this.holder.getBindingAdapterPosition();
        // Ignores callbacks from a holder that is no longer bound (-1) or whose position falls
        // outside the list, for example after replaceItems shrank it.
        if (currentAdapterPosition == -1 || currentAdapterPosition < 0 || currentAdapterPosition >= appList.size()) {
            return;
        }
        AppEntry clickedAppEntryItem = (AppEntry) appList.get(currentAdapterPosition);
        if (isChecked) {
            PreferenceUtil disallowedAppsStore = PreferenceUtil.getInstance();
            String uniqueAppIdentifier = clickedAppEntryItem.getPackageName();
            Set<String> uniqueAppIdentifierList = disallowedAppsStore.getDisallowedApps();
            if (uniqueAppIdentifierList.contains(uniqueAppIdentifier)) {
                // Edits a copy, so the set returned by getDisallowedApps itself is left unchanged.
                HashSet<String> uniqueAppIdentifierModifiedList = new HashSet<>(uniqueAppIdentifierList);
                uniqueAppIdentifierModifiedList.remove(uniqueAppIdentifier);
                disallowedAppsStore.prefsHolder.prefs.edit().putStringSet("disallow_app", uniqueAppIdentifierModifiedList).apply();
            }
            clickedAppEntryItem.setEnabled(true);
            return;
        }
        PreferenceUtil disallowedAppsStore = PreferenceUtil.getInstance();
        String uniqueAppIdentifier = clickedAppEntryItem.getPackageName();
        Set<String> appListSnapshot = disallowedAppsStore.getDisallowedApps();
        // A null package name is never added, yet the entry is still marked disabled below.
        if (uniqueAppIdentifier != null && !appListSnapshot.contains(uniqueAppIdentifier)) {
            HashSet<String> hashSet = new HashSet<>(appListSnapshot);
            hashSet.add(uniqueAppIdentifier);
            disallowedAppsStore.prefsHolder.prefs.edit().putStringSet("disallow_app", hashSet).apply();
        }
        clickedAppEntryItem.setEnabled(false);
    }
}

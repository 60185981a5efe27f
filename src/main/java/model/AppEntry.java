/*
 * Holds one app's label, icon, package name and proxy switch for the per-app list.
 */
package model;

import android.graphics.drawable.Drawable;

/** One installed app in the per-app proxy list; enabled means its traffic goes through the VPN. */
public class AppEntry {
    private String label;
    private Drawable icon;
    private String packageName;
    private boolean enabled;

    public void setAppLabel(String label) { this.label = label; }
    public void setAppIcon(Drawable icon) { this.icon = icon; }
    public void setPkgName(String packageName) { this.packageName = packageName; }
    /**
     * setChecked and setEnabled write the same enabled field.
     */
    public void setChecked(boolean checked) { this.enabled = checked; }

    public String getLabel() { return label; }
    public Drawable getIcon() { return icon; }
    public String getPackageName() { return packageName; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}

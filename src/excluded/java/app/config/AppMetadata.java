/*
 * Immutable holder for one app's descriptive data: several text fields, an AppIcon, URL strings
 * and an integer sort order. Every field is final and set once in the constructor, which stores
 * its arguments unchecked, so nulls pass through.
 */
package app.config;

import appdata.AppIcon;

public final class AppMetadata {
    public final String name;
    public final String title;
    public final String summary;
    public final String description;
    public final AppIcon icon;
    public final String url;
    public final String imageUrl;
    public final String link;
    public final int sortOrder;

    public AppMetadata(String name, String title, String summary, String description, AppIcon icon, String url, String imageUrl, String link, int sortOrder) {
        this.name = name;
        this.title = title;
        this.summary = summary;
        this.description = description;
        this.icon = icon;
        this.url = url;
        this.imageUrl = imageUrl;
        this.link = link;
        this.sortOrder = sortOrder;
    }
}

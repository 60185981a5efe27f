/*
 * Gson-mapped model of a bootstrap configuration: a config version, a time-to-live in seconds, and
 * optional update, notice and profile-link sections held in nested static classes. @SerializedName
 * maps snake_case JSON keys onto camelCase fields; fields without it use their own names. Every
 * field is private and has only a getter, so nothing in these classes changes a value after
 * deserialization. The two item lists start empty, and their getters return a fresh empty list
 * when a list is null.
 */
package com.jaldezo.crossnet.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BootstrapData {
    @SerializedName("config_version")
    private long configVersion;
    @SerializedName("ttl_seconds")
    private int ttlSeconds;
    /**
     * update, notice and profileLinks stay null when their keys are absent, so callers must
     * null-check the results of getUpdate, getNotice and getProfileLinks.
     */
    private BootstrapUpdate update;
    private BootstrapNotice notice;
    @SerializedName("profile_links")
    private BootstrapProfileLinks profileLinks;

    public long getConfigVersion() {
        return this.configVersion;
    }

    public BootstrapNotice getNotice() {
        return this.notice;
    }

    public BootstrapProfileLinks getProfileLinks() {
        return this.profileLinks;
    }

    public int getTtlSeconds() {
        return this.ttlSeconds;
    }

    public BootstrapUpdate getUpdate() {
        return this.update;
    }

    public static class BootstrapNotice {
        private boolean enabled;
        /**
         * Under Gson the initializer gives an empty list when the items key is absent, but an
         * explicit JSON null overwrites it, which is why getItems checks for null.
         */
        private List<BootstrapNoticeItem> items = new ArrayList();

        public List<BootstrapNoticeItem> getItems() {
            List<BootstrapNoticeItem> list = this.items;
            // When items is null, each call returns a new empty list, so anything a caller adds to
            // that list is not kept.
            return list != null ? list : new ArrayList<>();
        }

        public boolean isEnabled() {
            return this.enabled;
        }
    }

    public static class BootstrapNoticeItem {
        @SerializedName("start_at")
        private String startAt;
        @SerializedName("end_at")
        private String endAt;
        private boolean dismissible;
        private String id;
        private String text;
        @SerializedName("text_en")
        private String textEn;
        /**
         * priority and the other int fields read as 0 when their keys are missing from the JSON.
         */
        private int priority;
        /**
         * linkType and link are free strings; nothing here limits their values.
         */
        @SerializedName("link_type")
        private String linkType;
        private String link;

        public String getEndAt() {
            return this.endAt;
        }

        public String getId() {
            return this.id;
        }

        public String getLink() {
            return this.link;
        }

        public String getLinkType() {
            return this.linkType;
        }

        public int getPriority() {
            return this.priority;
        }

        public String getStartAt() {
            return this.startAt;
        }

        public String getText() {
            return this.text;
        }

        public String getTextEn() {
            return this.textEn;
        }

        public boolean isDismissible() {
            return this.dismissible;
        }
    }

    public static class BootstrapProfileLinks {
        @SerializedName("section_title")
        private String sectionTitle;
        @SerializedName("section_title_en")
        private String sectionTitleEn;
        private boolean enabled;
        private List<BootstrapProfileLinkItem> items = new ArrayList();

        public String getSectionTitle() {
            return this.sectionTitle;
        }

        public String getSectionTitleEn() {
            return this.sectionTitleEn;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public List<BootstrapProfileLinkItem> getItems() {
            List<BootstrapProfileLinkItem> list = this.items;
            // Uses the same null fallback as BootstrapNotice.getItems.
            return list != null ? list : new ArrayList<>();
        }
    }

    public static class BootstrapProfileLinkItem {
        private String id;
        private String title;
        @SerializedName("title_en")
        private String titleEn;
        private String icon;
        @SerializedName("url_type")
        private String urlType;
        private String url;
        /**
         * sort is stored as received; getItems does not order the list by it.
         */
        private int sort;

        public String getIcon() {
            return this.icon;
        }

        public String getId() {
            return this.id;
        }

        public int getSort() {
            return this.sort;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTitleEn() {
            return this.titleEn;
        }

        public String getUrl() {
            return this.url;
        }

        public String getUrlType() {
            return this.urlType;
        }
    }

    public static class BootstrapUpdate {
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("version_name")
        private String versionName;
        /**
         * versionCode and minSupportedVersionCode are carried side by side; this class never
         * compares them with each other or with the installed version.
         */
        @SerializedName("min_supported_version_code")
        private int minSupportedVersionCode;
        @SerializedName("show_once_per_version")
        private boolean showOncePerVersion;
        private String title;
        @SerializedName("title_en")
        private String titleEn;
        private String message;
        @SerializedName("message_en")
        private String messageEn;
        private String url;
        private boolean enabled;
        /**
         * force and enabled are independent flags, each false when its key is absent.
         */
        private boolean force;

        public String getMessage() {
            return this.message;
        }

        public String getMessageEn() {
            return this.messageEn;
        }

        public int getMinSupportedVersionCode() {
            return this.minSupportedVersionCode;
        }

        public String getTitle() {
            return this.title;
        }

        public String getTitleEn() {
            return this.titleEn;
        }

        public String getUrl() {
            return this.url;
        }

        public int getVersionCode() {
            return this.versionCode;
        }

        public String getVersionName() {
            return this.versionName;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        public boolean isForce() {
            return this.force;
        }

        public boolean isShowOncePerVersion() {
            return this.showOncePerVersion;
        }
    }
}

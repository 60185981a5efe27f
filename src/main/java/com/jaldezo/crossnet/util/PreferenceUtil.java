/*
 * Gives lazy single-instance access to shared preferences and works out the set of package names
 * to leave out. The first getInstance call builds the holder from the App context, so App must
 * already be available then. Later calls return the same object. getDisallowedApps merges the
 * user's stored list with a fixed built-in list when the intelligent flag is set.
 */
package com.jaldezo.crossnet.util;

import com.jaldezo.crossnet.App;

import java.util.HashSet;
import java.util.Set;

import storage.SharedPrefsHolder;

/**
 * Preference utility class for managing app settings and configurations
 */
public class PreferenceUtil {

    /**
     * Stays null until the first getInstance call and is reused by every call after that.
     */
    public static PreferenceUtil instance;
    public SharedPrefsHolder prefsHolder;

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            // The holder is attached before the instance is published, so later callers never see
            // a PreferenceUtil without prefsHolder.
            PreferenceUtil util = new PreferenceUtil();
            // Initialize the BasePreference with application context
            util.prefsHolder = new SharedPrefsHolder(App.getInstance().getApplicationContext());
            instance = util;
        }
        return instance;
    }

    /**
     * 获取不允许的应用包名
     *
     * @return Set
     */
    public final Set<String> getDisallowedApps() {
        // Reads the set stored under the "disallow_app" key. A missing entry becomes an empty set,
        // so callers never receive null.
        Set<String> disallowApps = prefsHolder.getStringSet("disallow_app");
        if (disallowApps == null)
            disallowApps = new HashSet<>();
        // Defaults to false when the flag was never saved, which leaves the stored list as it is.
        boolean intelligent = prefsHolder.getBoolean("intelligent", false);
        if (intelligent) {
            // 智能模式下额外加入内置的应用列表
            Set<String> intelligentApps = new HashSet<>();
            // Fixed list of package names that is excluded whenever the intelligent flag is on,
            // whatever the user has stored.
            intelligentApps.add("com.tencent.mm");
            intelligentApps.add("com.tencent.qqmusic");
            intelligentApps.add("com.tencent.qqlive");
            intelligentApps.add("com.ss.android.ugc.aweme.lite");
            intelligentApps.add("com.netease.cloudmusic");
            intelligentApps.add("com.tencent.mobileqq");
            intelligentApps.add("tv.danmaku.bili");
            intelligentApps.add("com.taobao.taobao");
            intelligentApps.add("com.sina.weibo");
            intelligentApps.add("com.eg.android.AlipayGphone");
            intelligentApps.add("com.baidu.netdisk");
            intelligentApps.add("com.jingdong.app.mall");
            intelligentApps.add("com.zhihu.android");
            intelligentApps.add("com.autonavi.minimap");
            intelligentApps.add("com.sankuai.meituan");
            intelligentApps.add("com.baidu.BaiduMap");
            intelligentApps.add("com.ss.android.ugc.aweme");
            intelligentApps.add("com.youku.phone");
            intelligentApps.add("com.taobao.idlefish");
            intelligentApps.add("com.sdu.didi.psnger");
            intelligentApps.add("com.xunlei.downloadprovider");
            intelligentApps.add("com.qiyi.video");
            intelligentApps.add("com.kugou.android");
            intelligentApps.add("air.tv.douyu.android");
            intelligentApps.add("me.ele");
            intelligentApps.add("cn.ibuka.manga.ui");
            intelligentApps.add("com.ss.android.article.news");
            intelligentApps.add("com.smile.gifmaker");
            intelligentApps.add("com.duowan.kiwi");
            intelligentApps.add("mark.via");
            intelligentApps.add("com.chinamworld.main");
            intelligentApps.add("com.icbc");
            intelligentApps.add("com.netease.newsreader.activity");
            intelligentApps.add("com.mmbox.xbrowser");
            intelligentApps.add("com.alibaba.android.rimet");
            intelligentApps.add("com.sankuai.meituan.takeoutnew");
            intelligentApps.add("com.tmall.wireless");
            intelligentApps.add("com.letv.android.client");
            intelligentApps.add("cmb.pb");
            intelligentApps.add("com.chinamworld.bocmbci");
            intelligentApps.add("com.tencent.map");
            intelligentApps.add("com.android.bankabc");
            intelligentApps.add("com.xingin.xhs");
            intelligentApps.add("com.tencent.tmgp.sgame");
            intelligentApps.add("com.tencent.tmgp.pubgmhd");
            // The built-in names are added into disallowApps itself, and being a set it collapses
            // names the user had already stored, so each package appears once.
            disallowApps.addAll(intelligentApps);
        }
        // Example: a stored {x} with the flag off returns {x}; with the flag on it returns x plus
        // every built-in name.
        return disallowApps;
    }

}

/*
 * Rescales the app's DisplayMetrics and an activity's DisplayMetrics so that the design width in
 * dp spans the screen's pixel width. The first call records the system density and scaled density,
 * and registers a callback that tracks changes to the font size. Every call then writes new
 * density, scaledDensity and densityDpi values. Only conversions made after the call see these
 * values, so it belongs before the activity's layout is inflated.
 */
package wl.com.baselib.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import wl.com.baselib.app.AppConfig;

/**
 * 此类为 屏幕适配使用，以设计稿宽度 375 为基准修改 density
 * 使用方法为：DensityUtil.setCustomDensityUtil(activity, application)
 */
public class DensityUtil {

    private static float sNonCompatDensity;
    private static float sNonCompatScaledDensity;

    public static void setCustomDensityUtil(@NonNull Activity activity, @NonNull final Application application){
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // The original values are captured only once, because later calls would otherwise read
        // metrics that have already been rewritten.
        if(sNonCompatDensity==0){
            sNonCompatDensity =appDisplayMetrics.density;
            sNonCompatScaledDensity =appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if(newConfig!=null && newConfig.fontScale>0){
                        sNonCompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        float scale = appDisplayMetrics.widthPixels/AppConfig.DESIGN_WIDTH;
        // Keeps the user's font ratio. If the design width is the float 375 and the screen is 1080
        // px wide, scale is 2.88. A font ratio of 1.15 then gives a scaledDensity of 3.312, and
        // densityDpi becomes 460.
        float targetScaledDensity = scale*(sNonCompatScaledDensity/sNonCompatDensity);
        int targetDensityDpi =(int) (DisplayMetrics.DENSITY_DEFAULT*scale);
        appDisplayMetrics.density = scale;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        DisplayMetrics activityDisplayMetrics =activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = scale;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}

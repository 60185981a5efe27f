/*
 * Gives a PreferenceActivity swipe-to-close behaviour by handing it to a SwipeBackActivityHelper
 * that is created in onCreate and finished in onPostCreate. The layout getter and the gesture and
 * finish calls all go through that helper, so they need onCreate to have run first.
 */
package wl.com.baselib.swipebackactivity.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import wl.com.baselib.swipebackactivity.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity
        implements SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v != null) {
            return v;
        }
        // Views owned by the helper are searched only when the normal lookup finds nothing; before
        // onCreate the helper is null and this returns null.
        return mHelper != null ? mHelper.findViewById(id) : null;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }

    @Override
    public void onPostCreate(Bundle   savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}

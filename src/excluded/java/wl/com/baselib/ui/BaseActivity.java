/*
 * Runs the ActivityInterface hooks after every setContentView, keeps the activity in the shared
 * ActivityStack while it lives, and tints the system status bar once the main thread first goes
 * idle. Subclasses override the empty hooks, which run in the order getAParams, initView,
 * initData, initListener, requestNet. Calling setLimited before setContentView makes the activity
 * take part in ActivityStack's trimming of deep stacks.
 */
package wl.com.baselib.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import wl.com.baselib.R;
import wl.com.baselib.swipebackactivity.SwipeBackLayout;
import wl.com.baselib.swipebackactivity.app.SwipeBackActivity;
import wl.com.baselib.util.DensityUtil;

/****
 * Base on the app of the Activity Base class, can be used for any app of the base app.
 *
 */
public class BaseActivity extends SwipeBackActivity implements ActivityInterface {


    protected Context mContext;
    /***
     * 没有网络显示
     */
    protected View view_net_error;
    protected TextView tv_refresh_base;
    protected SwipeBackLayout mSwipeBackLayout;
    /***
     * 默认不回收
     */
    private boolean isLimited = false;

    /**
     * Cached platform status bar background view; it stays null when no such view is found.
     */
    private View statusBarView;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    /**
     * Runs once per setContentView call, so calling setContentView twice repeats every hook and,
     * when limited, adds another flag.
     */
    private void init() {
        getAParams();//1.get intent
        initView();//2.view init
        initData();//3.data process
        initListener();//4.listener init
        requestNet();//5.request net
        if (isLimited) {
            ActivityStack.getInstance().addLimitFlag();
        }
    }

    /***
     * 初始化statubar
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            // The id is looked up by name in the android package; if no matching view is found,
            // nothing is tinted.
            int id = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(id);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.bg_status_bar);
        }
    }


    /**
     * Exit app
     */
    public final void exitApp() {
        // Finishes every tracked activity, then ends this process.
        ActivityStack.getInstance().finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void getAParams() {

    }

    public final Activity getCurrentActivity() {
        return ActivityStack.getInstance().getCurrentActivity();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    /**
     * @return isHaveStatusBar Level to rewrite get the value to adjust display the status bar
     */
    public boolean isStatusBar() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = getSwipeBackLayout();
        // Swipe-to-close is on by default for every subclass.
        mSwipeBackLayout.setEnableGesture(true);//Set whether the slide to close
        // Delays status bar tinting until the main thread's queue is first idle, after the window
        // views exist; returning false means the handler runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {//Add Handler waiting to perform Idle tasks when the main thread is idle
            @Override
            public boolean queueIdle() {
                if (isStatusBar()) {
                    initStatusBar();
                    // The background is applied again after every layout change of the decor view.
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            initStatusBar();
                        }
                    });
                }
                return false;
            }
        });
        DensityUtil.setCustomDensityUtil(this, getApplication());//屏幕做适配处理
        // A subclass that calls setContentView after super.onCreate is already pushed at that
        // point, so the addLimitFlag in init sees it as the top entry.
        ActivityStack.getInstance().pushActivity(this);
        mContext = this;
    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
        // Removal happens on destroy rather than on finish. The flag count drops only if this
        // activity added a flag.
        ActivityStack.getInstance().removeActivityFromStack(this);//销毁时再去移除此activity
        if (isLimited) {
            ActivityStack.getInstance().minusLimitFlag();
        }
    }

    @Override
    public void requestNet() {

    }

    /***
     * 是否回收最底部的,默认不回收
     */
    public void setLimited(boolean isLimited) {
        this.isLimited = isLimited;
    }

}

/*
 * Builds every screen from one shared root layout. onCreate sets that layout as the content, which
 * makes BaseActivity run initView here before the other hooks. initView lets the subclass fill an
 * ActivityConfig, finds the header, the status bar spacer and the StateLayout, and sets up or
 * hides the toolbar from the config. It then inflates the subclass layout into the StateLayout.
 * Toolbar buttons with no listener in the config finish the activity.
 */
package wl.com.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.google.android.material.appbar.AppBarLayout;

import wl.com.baselib.R;
import wl.com.baselib.util.AlertUtil;
import wl.com.baselib.util.ScreenUtils;
import wl.com.baselib.widget.ActivityConfig;
import wl.com.baselib.widget.BaseToolBar;
import wl.com.baselib.widget.StateLayout;

public abstract class WlActivity extends BaseActivity {

    /**
     * Container that the subclass layout is inflated into.
     */
    public StateLayout mStateLayout;
    protected LayoutInflater mInflater;
    protected BaseToolBar mToolBar;
    protected AppBarLayout mRootHeader;
    protected ActionBar mActionBar;
    protected ImageView holder_bar_img;
    protected Context mContext;
    private AlertUtil mLoadingDialog;

    public abstract void config(ActivityConfig activityConfig);

    /**
     * An override must still contain root_content and holder_bar_img. It also needs toolbar when
     * the toolbar is shown, or root_header when it is hidden, because initView uses these without
     * null checks.
     */
    public int getRootLayoutId() {
        return R.layout.root_layout;
    }

    /**
     * Return 0 to show only the root layout, with nothing inflated into the StateLayout.
     */
    public abstract int getLayoutId();

    public void hintToolBar() {
        if (mToolBar != null) {
            mToolBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // Subclasses that override initView should call this first, because their own views exist
        // only after the inflate at the end.
        super.initView();
        mInflater = this.getLayoutInflater();
        mContext = this;
        final ActivityConfig activityConfig = new ActivityConfig();
        // config runs before any field is assigned from the layout, so it should only fill the
        // ActivityConfig.
        config(activityConfig);
        mRootHeader = (AppBarLayout) findViewById(R.id.root_header);
        mStateLayout = (StateLayout) findViewById(R.id.root_content);
        holder_bar_img = (ImageView) findViewById(R.id.holder_bar_img);
        ViewGroup.LayoutParams layoutParams = holder_bar_img.getLayoutParams();
        // The spacer's height is set to the status bar height reported by ScreenUtils.
        layoutParams.height = ScreenUtils.getStatusBarHeight(this);
        holder_bar_img.setLayoutParams(layoutParams);

        if (activityConfig.isShowToolBar()) {
            mToolBar = (BaseToolBar) this.findViewById(R.id.toolbar);
            setSupportActionBar(mToolBar);
            mActionBar = getSupportActionBar();
            if (mActionBar != null) {
                mActionBar.q(false);
                mActionBar.r();
            }
            if (activityConfig.isDisplayHomeAsUpEnabled()) {
                mToolBar.setOnBacksetVisibility(View.VISIBLE);
            } else {
                mToolBar.setOnBacksetVisibility(View.GONE);
            }
            // Each toolbar callback reads its listener from activityConfig at click time, so a
            // listener the subclass sets on that object after config returns still applies; a null
            // listener falls back to finish().
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityConfig.getNavigationOnClickListener() == null) {
                        finish();
                    } else {
                        activityConfig.getNavigationOnClickListener().onClick(v);
                    }
                }
            });
            mToolBar.setTitle(activityConfig.getToolBarTitle());
            mToolBar.setRightColor(activityConfig.getToolBarRightColor());
            mToolBar.setRightText(activityConfig.getToolBarRightText());
            mToolBar.setRightTextSize(activityConfig.getToolBarRightSize());
            mToolBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityConfig.getToolBarRightClickListener() == null) {
                        finish();
                    } else {
                        activityConfig.getToolBarRightClickListener().onClick(v);
                    }
                }
            });
            mToolBar.setRightImg(activityConfig.getRightImg());
            mToolBar.setRightQrcodeImg(activityConfig.getRightQrcode());
            mToolBar.setOnRightImgClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityConfig.getToolBarRightImgClickListener() == null) {
                        finish();
                    } else {
                        activityConfig.getToolBarRightImgClickListener().onClick(v);
                    }
                }
            });
            mToolBar.setOnRightQrcodeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activityConfig.getToolBarRightQrcodeClickListener() == null) {
                        finish();
                    } else {
                        activityConfig.getToolBarRightQrcodeClickListener().onClick(v);
                    }
                }
            });
            // The back control always finishes, whatever navigation listener the config holds.
            mToolBar.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {
            // Without a toolbar the whole header is hidden and mToolBar stays null, so hintToolBar
            // does nothing.
            mRootHeader.setVisibility(View.GONE);
        }
        final int layoutId = getLayoutId();
        if (layoutId != 0) {
            // Passing the StateLayout as root attaches the subclass views to it directly.
            LayoutInflater.from(this).inflate(layoutId, mStateLayout);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after BaseActivity.onCreate has pushed this activity onto ActivityStack, so the
        // hooks that setContentView triggers see it registered.
        setContentView(getRootLayoutId());
    }
}

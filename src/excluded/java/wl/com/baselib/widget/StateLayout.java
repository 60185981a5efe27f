package wl.com.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import wl.com.baselib.R;

public class StateLayout extends FrameLayout {

    private View mLoadingView;
    private View mErrorView;
    private ViewStub mEmptyView;
    // The layout mEmptyView inflated, which takes the stub's place; null until first shown.
    private View mEmptyLayout;
    /**
     * The state view currently standing in for mTargetView; replace keeps at most one at a time.
     */
    private View mReplaceView;
    private View mTargetView;

    private View mContentView;

    /**
     * 缺省图片点击重新加载接口
     */
    public OnReloadListener mOnReloadListener;

    public StateLayout(@NonNull Context context) {
        this(context, null);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStateView();
    }

    private void initStateView() {
        // Inflated with no root, so the view gets FrameLayout's default MATCH_PARENT params when
        // addView attaches it and fills this layout.
        mLoadingView = View.inflate(getContext(), R.layout.loading_layout, null);

        mErrorView = View.inflate(getContext(), R.layout.error_layout, null);
        ImageView errorView = mErrorView.findViewById(R.id.error_image);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnReloadListener != null) {
                    mOnReloadListener.onReload();
                }
            }
        });

        // A ViewStub inflates empty_layout only once it has a parent; showEmptyAt inflates it on
        // first use.
        mEmptyView = new ViewStub(getContext());
        mEmptyView.setLayoutResource(R.layout.empty_layout);
    }

    /**
     * Detaching first is needed because addView throws IllegalStateException for a view that still
     * has a parent, such as one last placed at a target. Re-adding also moves the view to the last
     * index, where FrameLayout draws it on top.
     */
    private void removeAndAddView(View view) {
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(view);
        }
        addView(view);
    }

    /**
     * successView must have no parent, since it is added directly; a null view adds nothing, and
     * showView then hides every attached state view.
     */
    public void bindSuccessView(View successView) {
        mContentView = successView;
        if (mContentView != null) {
            addView(mContentView);
        }
        showView(mContentView);
    }

    /**
     * After the first showEmptyAt the stub has left the hierarchy; the view shown is the layout it
     * inflated.
     */
    public ViewStub getEmptyView(){
        return mEmptyView;
    }

    public void hideLoading() {
        // A state shown at a target leaves, and the target shows again.
        if (mReplaceView != null && mReplaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mReplaceView.getParent()).removeView(mReplaceView);
            mTargetView.setVisibility(VISIBLE);
        }
        showView(mContentView);
    }

    public void replace(View targetView, View replaceView) {
        if (targetView == null || !(targetView.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup targetParent = (ViewGroup) targetView.getParent();
        // The state view may still be shown in this layout or at another target; a view has only
        // one parent.
        if (replaceView.getParent() instanceof ViewGroup) {
            ((ViewGroup) replaceView.getParent()).removeView(replaceView);
        }
        int targetIndex = targetParent.indexOfChild(targetView);

        if (mReplaceView != null) {
            targetParent.removeView(mReplaceView);
        }
        mReplaceView = replaceView;
        mTargetView = targetView;
        mReplaceView.setLayoutParams(targetView.getLayoutParams());
        targetParent.addView(mReplaceView, targetIndex);
        mReplaceView.setVisibility(VISIBLE);
        // RelativeLayout and ConstraintLayout can position siblings relative to the target, so it
        // stays INVISIBLE to keep its space as an anchor; other parents get GONE.
        targetView.setVisibility(targetParent instanceof RelativeLayout || targetParent instanceof ConstraintLayout ? INVISIBLE : GONE);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        mOnReloadListener = onReloadListener;
    }

    /**
     * 显示空数据
     *
     * @param targetView 替换的view
     */
    public void showEmptyAt(View targetView) {
        // The stub inflates once, here, and leaves; its layout is what is shown from then on.
        if (mEmptyLayout == null) {
            // ViewStub.inflate throws unless the stub has a parent, so it is attached to this
            // layout first, and the inflated layout takes its index and params.
            removeAndAddView(mEmptyView);
            mEmptyLayout = mEmptyView.inflate();
        }
        if (targetView != null) {
            showView(mContentView);
            replace(targetView, mEmptyLayout);
        } else {
            removeAndAddView(mEmptyLayout);
            showView(mEmptyLayout);
        }
    }

    /**
     * 显示错误页
     *
     * @param targetView 替换的view
     */
    public void showErrorAt(View targetView) {
        if (targetView != null) {
            showView(mContentView);
            replace(targetView, mErrorView);
        } else {
            removeAndAddView(mErrorView);
            showView(mErrorView);
        }
    }

    /**
     * 显示加载中
     *
     * @param targetView 替换的view
     */
    public void showLoadingAt(View targetView) {
        if (targetView != null) {
            showView(mContentView);
            replace(targetView, mLoadingView);
        } else {
            removeAndAddView(mLoadingView);
            showView(mLoadingView);
        }
    }

    /**
     * 显示对应控件，其他隐藏
     *
     * @param successView 需要显示的View
     */
    public void showView(View successView) {
        // Only attached state views are touched; passing null or any view not named here leaves
        // all of them INVISIBLE.
        if (mLoadingView.getParent() != null) {
            mLoadingView.setVisibility(successView == mLoadingView ? VISIBLE : INVISIBLE);
        }
        if (mErrorView.getParent() != null) {
            mErrorView.setVisibility(successView == mErrorView ? VISIBLE : INVISIBLE);
        }
        // The stub itself is never shown: showEmptyAt inflates it and shows the inflated layout.
        if (mEmptyLayout != null && mEmptyLayout.getParent() != null) {
            mEmptyLayout.setVisibility(successView == mEmptyLayout ? VISIBLE : INVISIBLE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(successView == mContentView ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * 正常内容显示
     * @param targetView 替换的view
     * @param contentView 需要显示的View
     */
    public void showViewAt(View targetView,View contentView){
        ViewGroup viewGroup = (ViewGroup) contentView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(contentView);
        }
        showView(mContentView);
        replace(targetView, contentView);
    }

    /**
     * 缺省页重新加载接口
     */
    public interface OnReloadListener {
        /**
         * Called from the error image's click handler, only when a listener has been set.
         */
        void onReload();
    }
}

/*
 * FrameLayout that switches among content, loading, error and empty views, either filling itself
 * or standing in for a chosen target inside that target's parent. Loading and error views are
 * inflated in the constructor; the empty view is a ViewStub inflated on the first showEmptyAt
 * call. showView makes the chosen view VISIBLE and every other attached one INVISIBLE; replace
 * puts a state view in a target's slot and hides the target, and hideLoading undoes that. Clicking
 * the error image calls the reload listener if one is set.
 */
package adam.com.baselib.widget;

import adam.com.baselib.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public class StateLayout extends FrameLayout
{
    /**
     * Set by bindSuccessView; while null, showView leaves content alone.
     */
    private View mContentView;
    private ViewStub mEmptyView;
    // The layout mEmptyView inflated, which takes the stub's place; null until first shown.
    private View mEmptyLayout;
    private View mErrorView;
    private View mLoadingView;
    /**
     * May be null; then a click on the error image does nothing.
     */
    public OnReloadListener mOnReloadListener;
    /**
     * The one state view standing in for mTargetView; a new replace drops the previous one from
     * the target's parent.
     */
    private View mReplaceView;
    private View mTargetView;

    public StateLayout(Context context)
    {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initStateView();
    }

    /**
     * Inflated with a null root, so each view gets FrameLayout's default MATCH_PARENT params when
     * later added here.
     */
    private void initStateView()
    {
        this.mLoadingView = View.inflate(getContext(), R.layout.loading_layout, null);
        this.mErrorView = View.inflate(getContext(), R.layout.error_layout, null);
        this.mErrorView.findViewById(R.id.error_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (StateLayout.this.mOnReloadListener != null)
                    StateLayout.this.mOnReloadListener.onReload();
            }
        });
        // A stub built in code has no parent, and ViewStub.inflate needs one, so showEmptyAt adds
        // it to this layout first.
        this.mEmptyView = new ViewStub(getContext());
        this.mEmptyView.setLayoutResource(R.layout.empty_layout);
    }

    /**
     * A view that already has a parent cannot be added again, so it is detached first; it ends as
     * the last child and draws on top.
     */
    private void removeAndAddView(View view)
    {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
            parent.removeView(view);
        addView(view);
    }

    /**
     * Added without detaching, so contentView must have no parent yet; null is allowed, and
     * showView(null) then hides every attached state view.
     */
    public void bindSuccessView(View contentView)
    {
        this.mContentView = contentView;
        if (this.mContentView != null)
            addView(this.mContentView);
        showView(this.mContentView);
    }

    public ViewStub getEmptyView()
    {
        return this.mEmptyView;
    }

    public void hideLoading()
    {
        // A state shown at a target leaves, and the target shows again.
        if ((this.mReplaceView != null) && (this.mReplaceView.getParent() instanceof ViewGroup))
        {
            ((ViewGroup) this.mReplaceView.getParent()).removeView(this.mReplaceView);
            this.mTargetView.setVisibility(View.VISIBLE);
        }
        // Also hides loading, error or empty views shown full-size in this layout and shows
        // content.
        showView(this.mContentView);
    }

    /**
     * Does nothing when the target is null or has no ViewGroup parent. The state view shares the
     * target's LayoutParams object, so it is laid out with the target's size and rules in that
     * parent.
     */
    public void replace(View view, View replaceView)
    {
        if ((view == null) || (!(view.getParent() instanceof ViewGroup)))
            return;
        ViewGroup parent = (ViewGroup) view.getParent();
        // The state view may still be shown in this layout or at another view; a view has only
        // one parent.
        if (replaceView.getParent() instanceof ViewGroup)
            ((ViewGroup) replaceView.getParent()).removeView(replaceView);
        int index = parent.indexOfChild(view);
        if (this.mReplaceView != null)
            parent.removeView(this.mReplaceView);
        this.mReplaceView = replaceView;
        this.mTargetView = view;
        this.mReplaceView.setLayoutParams(view.getLayoutParams());
        parent.addView(this.mReplaceView, index);
        // Needed because showView, called just before by the showXAt methods, marks any attached
        // state view INVISIBLE.
        this.mReplaceView.setVisibility(View.VISIBLE);
        // RelativeLayout and ConstraintLayout keep the hidden view's space
        view.setVisibility(!(parent instanceof RelativeLayout) && !(parent instanceof ConstraintLayout) ? View.GONE : View.INVISIBLE);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener)
    {
        this.mOnReloadListener = onReloadListener;
    }

    /**
     * With a target, content stays visible and the empty layout stands in at the target; with null
     * it covers this whole layout.
     */
    public void showEmptyAt(View view)
    {
        // The stub inflates once, here, and leaves; its layout is what is shown from then on.
        if (this.mEmptyLayout == null)
        {
            removeAndAddView(this.mEmptyView);
            // The inflated layout takes the stub's place and its FrameLayout params, so it fills
            // this layout.
            this.mEmptyLayout = this.mEmptyView.inflate();
        }
        if (view != null)
        {
            // Shows content first, hiding any state view left full-size from an earlier call.
            showView(this.mContentView);
            replace(view, this.mEmptyLayout);
            return;
        }
        removeAndAddView(this.mEmptyLayout);
        showView(this.mEmptyLayout);
    }

    public void showErrorAt(View view)
    {
        if (view != null)
        {
            showView(this.mContentView);
            replace(view, this.mErrorView);
            return;
        }
        removeAndAddView(this.mErrorView);
        showView(this.mErrorView);
    }

    public void showLoadingAt(View view)
    {
        if (view != null)
        {
            showView(this.mContentView);
            replace(view, this.mLoadingView);
            return;
        }
        removeAndAddView(this.mLoadingView);
        showView(this.mLoadingView);
    }

    /**
     * Hidden views get INVISIBLE, not GONE, so they still take layout space. Example:
     * showView(mErrorView) with loading and content attached makes error VISIBLE and loading and
     * content INVISIBLE; views with no parent are skipped.
     */
    public void showView(View view)
    {
        if (this.mLoadingView.getParent() != null)
        {
            this.mLoadingView.setVisibility(view == this.mLoadingView ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.mErrorView.getParent() != null)
        {
            this.mErrorView.setVisibility(view == this.mErrorView ? View.VISIBLE : View.INVISIBLE);
        }
        if ((this.mEmptyLayout != null) && (this.mEmptyLayout.getParent() != null))
        {
            this.mEmptyLayout.setVisibility(view == this.mEmptyLayout ? View.VISIBLE : View.INVISIBLE);
        }
        if (this.mContentView != null)
        {
            this.mContentView.setVisibility(view == this.mContentView ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Works like the showXAt methods but with any caller-supplied state view.
     */
    public void showViewAt(View view, View stateView)
    {
        ViewGroup parent = (ViewGroup) stateView.getParent();
        if (parent != null)
            parent.removeView(stateView);
        showView(this.mContentView);
        replace(view, stateView);
    }

    /**
     * Its onReload runs when the error image is clicked.
     */
    public interface OnReloadListener
    {
        void onReload();
    }
}

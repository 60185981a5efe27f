/*
 * Lazy-loading fragment base. The hooks getParams, initView, initData, initListener and requestNet
 * run together only once the fragment is both visible to the user and has its activity created,
 * and by default only once. setUserVisibleHint and onActivityCreated can arrive in either order,
 * so each one sets its own flag and then retries the load. The inflated view is cached in mView
 * and reused when the view is recreated.
 */
package wl.com.baselib.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import android.util.Log;

public abstract class BaseFragment extends Fragment implements FragmentInterface {

    /**
     * Mark is visible to user
     */
    protected boolean isVisible;
    /**
     * Mark is layout initialize
     */
    protected boolean isPrepared;
    /**
     * Set after a load and by the default requestNet; while it is true, further loads are blocked
     * unless forced.
     */
    protected boolean isLoaded;
    /**
     * view
     */
    protected View mView;
    protected Context mContext;

    public void prepareFetchData() {
        prepareFetchData(false);
    }

    public void prepareFetchData(boolean forceUpdate) {
        Log.e("BaseFragment", isVisible + "-" + isPrepared + "-" + isLoaded);
        // With forceUpdate true, the hooks run again even after a load, which re-runs initView on
        // the cached view.
        if (isVisible && isPrepared && (!isLoaded || forceUpdate)) {
            load();
            isLoaded = true;
        }
    }

    private void load() {
        Log.e("BaseFragment", "==============Fragment  Load===============");
        getParams();
        initView(mView);
        initData();
        initListener();
        requestNet();
    }

    @Override
    public void getParams() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View mRootView) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        prepareFetchData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once per fragment instance; later onCreateView calls return the cached
        // view.
        if (mView == null) {
            mContext = getActivity();
            mView = inflater.inflate(setLayoutViewId(), container, false);
        }

        // 缓存的mView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        mContext = null;
        super.onDestroy();
    }

    /**
     * 当前Fragment不可见
     */
    public void onInvisible() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Current fragment visible
     */
    public void onVisible() {
        // Unlike prepareFetchData, this does not set isLoaded itself; it relies on requestNet to
        // do so unless a subclass overrides that.
        if (isPrepared && isVisible && !isLoaded)
            load();
    }

    @Override
    public void requestNet() {
        // An override that skips super leaves isLoaded to be set by prepareFetchData.
        isLoaded = true;
    }

    public abstract int setLayoutViewId();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        prepareFetchData();
    }
}

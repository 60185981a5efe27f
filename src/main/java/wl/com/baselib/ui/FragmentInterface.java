package wl.com.baselib.ui;

import android.view.View;

/**
 * BaseFragment.load calls these in declared order, with initView receiving the cached root view.
 */
public interface FragmentInterface {
    /**
     * Get intent
     */
    void getParams();

    void initView(View mView);

    /**
     * Connect the clients , request data
     */
    void initData();

    /**
     * set listener for views
     */
    void initListener();

    /**
     * request network data
     */
    void requestNet();


}

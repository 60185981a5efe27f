/*
 * Hooks that BaseActivity calls, in declared order, after each setContentView.
 */
package wl.com.baselib.ui;

public interface ActivityInterface {

    /**
     * Get intent
     */
    void getAParams();

    void initView();

    void initData();

    void initListener();

    void requestNet();


}

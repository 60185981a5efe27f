package wl.com.baselib.swipebackactivity.app;

import wl.com.baselib.swipebackactivity.SwipeBackLayout;

/**
 * getSwipeBackLayout is only usable once the implementing activity has run onCreate.
 */
public interface SwipeBackActivityBase {

	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	SwipeBackLayout getSwipeBackLayout();

	void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contents and finish the activity
	 */
	void scrollToFinishActivity();

}

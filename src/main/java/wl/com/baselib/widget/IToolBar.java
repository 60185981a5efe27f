/*
 * Operations for a toolbar with a title, a back control, a right-side text button and two
 * right-side image buttons; BaseToolBar forwards each one to a child view.
 */
package wl.com.baselib.widget;

import android.view.View;

public interface IToolBar {
    void setTitle(int resId);
    void setTitle(CharSequence title);
    void setOnBackClickListener(View.OnClickListener listener);
    void setOnBacksetVisibility(int visibility);
    void setOnRightClickListener(View.OnClickListener listener);
    void setOnRightImgClickListener(View.OnClickListener listener);
    void setOnRightQrcodeClickListener(View.OnClickListener listener);
    void setRightColor(String color);
    void setRightImg(int resId);
    void setRightQrcodeImg(int resId);
    void setRightText(CharSequence text);
    void setRightTextSize(int size);
}

/*
 * Declares the toolbar calls a screen can make: back-button click and visibility, listeners for
 * the right text, right image and right QR-code image, their color, drawable, text and size, and
 * the title.
 */
package adam.com.baselib.widget;

import android.view.View;

/**
 * 定制需要的功能
 *
 */

public interface IToolBar
{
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

    void setTitle(int resId);

    void setTitle(CharSequence title);
}

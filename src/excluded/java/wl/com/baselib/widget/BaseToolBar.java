/*
 * A Toolbar whose title, right-side text, two right-side images and back control are child views
 * from its inflated layout, found by id once inflation finishes. Each IToolBar method forwards to
 * one of those children. None of them works before onFinishInflate has run, or when the layout
 * lacks the matching id, because the fields would then be null.
 */
package wl.com.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import wl.com.baselib.R;

public class BaseToolBar extends Toolbar implements IToolBar {

    protected TextView mToolBarTitle;

    protected TextView toolbar_right;
    protected ImageView toolbar_img_qrcode;
    protected ImageView toolbar_img_right;

    protected LinearLayout backbtn ;

    public BaseToolBar(Context context) {
        super(context, null);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Looked up after super.onFinishInflate so all children from the layout are present;
        // findViewById returns null for an id the layout does not contain.
        mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar_right = (TextView) findViewById(R.id.toolbar_right);
        toolbar_img_right = (ImageView) findViewById(R.id.toolbar_img_right);
        toolbar_img_qrcode = (ImageView) findViewById(R.id.toolbar_img_qrcode);
        backbtn = (LinearLayout) findViewById(R.id.backbtn);

    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        backbtn.setOnClickListener(listener);
    }

    @Override
    public void setOnBacksetVisibility(int visibility) {
        backbtn.setVisibility(visibility);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
            toolbar_right.setOnClickListener(listener);
    }

    @Override
    public void setOnRightImgClickListener(View.OnClickListener listener) {
        toolbar_img_right.setOnClickListener(listener);
    }

    @Override
    public void setOnRightQrcodeClickListener(View.OnClickListener listener) {
        toolbar_img_qrcode.setOnClickListener(listener);
    }

    @Override
    public void setRightColor(String color) {
        // Color.parseColor accepts forms like "#rrggbb" or "#aarrggbb" and throws
        // IllegalArgumentException on anything it cannot parse.
        toolbar_right.setTextColor(Color.parseColor(color));
    }

    @Override
    public void setRightImg(int resId) {
        toolbar_img_right.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setRightQrcodeImg(int resId) {
        toolbar_img_qrcode.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setRightText(CharSequence text) {
        toolbar_right.setText(text);
    }

    @Override
    public void setRightTextSize(int size) {
        // TextView.setTextSize(float) reads the value in sp, so 18 means 18 scaled pixels.
        toolbar_right.setTextSize(size);
    }

    /**
     * Both setTitle overloads take over from Toolbar's own title handling and write to the custom
     * title TextView instead.
     */
    @Override
    public void setTitle(int resId) {
        mToolBarTitle.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        mToolBarTitle.setText(title);
    }
}

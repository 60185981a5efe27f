/*
 * Toolbar subclass that finds its child views by id once inflation finishes, then forwards each
 * IToolBar call to one of them: the back container, right text, right image, right QR-code image
 * or title text. The setters need onFinishInflate to have run and the layout to hold every id;
 * otherwise the fields stay null and calls throw NullPointerException. The title overloads write
 * only to the custom title view, without calling Toolbar's own title handling.
 */
package adam.com.baselib.widget;

import adam.com.baselib.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

public class BaseToolBar extends Toolbar implements IToolBar {

    public TextView mToolBarTitle;
    public LinearLayout backbtn;
    public TextView toolbar_right;
    public ImageView toolbar_img_right;
    public ImageView toolbar_img_qrcode;

    public BaseToolBar(Context context) {
        super(context);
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
        this.mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);
        this.toolbar_right = (TextView) findViewById(R.id.toolbar_right);
        this.toolbar_img_right = (ImageView) findViewById(R.id.toolbar_img_right);
        this.toolbar_img_qrcode = (ImageView) findViewById(R.id.toolbar_img_qrcode);
        this.backbtn = (LinearLayout) findViewById(R.id.backbtn);
    }

    @Override
    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backbtn.setOnClickListener(listener);
    }

    @Override
    public void setOnBacksetVisibility(int visibility) {
        this.backbtn.setVisibility(visibility);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        this.toolbar_right.setOnClickListener(listener);
    }

    @Override
    public void setOnRightImgClickListener(View.OnClickListener listener) {
        this.toolbar_img_right.setOnClickListener(listener);
    }

    @Override
    public void setOnRightQrcodeClickListener(View.OnClickListener listener) {
        this.toolbar_img_qrcode.setOnClickListener(listener);
    }

    @Override
    public void setRightColor(String color) {
        // Color.parseColor accepts forms such as "#ffc832" and throws IllegalArgumentException for
        // an unknown string.
        this.toolbar_right.setTextColor(Color.parseColor(color));
    }

    @Override
    public void setRightImg(int resId) {
        // Resources.getDrawable throws Resources.NotFoundException when resId names no drawable.
        this.toolbar_img_right.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setRightQrcodeImg(int resId) {
        this.toolbar_img_qrcode.setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setRightText(CharSequence text) {
        this.toolbar_right.setText(text);
    }

    @Override
    public void setRightTextSize(int size) {
        // The int widens to float and is read as sp, so 18 gives an 18sp label.
        this.toolbar_right.setTextSize(size);
    }

    @Override
    public void setTitle(int resId) {
        // setText(int) looks up the string resource, so resId must name a string.
        this.mToolBarTitle.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.mToolBarTitle.setText(title);
    }
}

/*
 * Holds the settings for a screen's toolbar as one Serializable value: title, a right-side text
 * with its color and size, two right-side image resources, click listeners for the back control,
 * the right text and each image, and flags for showing the toolbar and the home-as-up control.
 * Each field is read and written only through its plain getter and setter, with no checks.
 * Listeners stay null until set, and the other fields start from the defaults given where they are
 * declared.
 */
package wl.com.baselib.widget;

import android.view.View;

import java.io.Serializable;

import wl.com.baselib.R;

public class ActivityConfig implements Serializable {

    private boolean displayHomeAsUpEnabled = true ;
    /**
     * Both image fields start at R.drawable.ic_touming, so a config that never sets them still
     * holds a drawable resource id rather than 0.
     */
    private int rightImg=R.drawable.ic_touming ;
    private int rightQrcode=R.drawable.ic_touming ;
    private boolean showToolBar =true;
    private View.OnClickListener navigationOnClickListener ;
    private View.OnClickListener toolBarRightClickListener ;
    private View.OnClickListener toolBarRightImgClickListener;
    private View.OnClickListener toolBarRightQrcodeClickListener;
    /**
     * Kept as a color string such as the default "#ffc832"; BaseToolBar.setRightColor takes the
     * same form and hands it to Color.parseColor, which throws on a string it cannot read.
     */
    private String toolBarRightColor ="#ffc832" ;
    /**
     * Title and right text default to the empty string rather than null.
     */
    private String toolBarRightText ="" ;
    private String toolBarTitle="" ;
    /**
     * A plain number; BaseToolBar.setRightTextSize passes such a value to TextView.setTextSize,
     * which reads it as scaled pixels (sp).
     */
    private int toolBarRightSize=18 ;

    public View.OnClickListener getNavigationOnClickListener() {
        return navigationOnClickListener;
    }

    public int getRightImg() {
        return rightImg;
    }

    public int getRightQrcode() {
        return rightQrcode;
    }

    public View.OnClickListener getToolBarRightClickListener() {
        return toolBarRightClickListener;
    }

    public String getToolBarRightColor() {
        return toolBarRightColor;
    }

    public View.OnClickListener getToolBarRightImgClickListener() {
        return toolBarRightImgClickListener;
    }

    public View.OnClickListener getToolBarRightQrcodeClickListener() {
        return toolBarRightQrcodeClickListener;
    }

    public int getToolBarRightSize() {
        return toolBarRightSize;
    }

    public String getToolBarRightText() {
        return toolBarRightText;
    }

    public String getToolBarTitle() {
        return toolBarTitle;
    }

    public boolean isDisplayHomeAsUpEnabled() {
        return displayHomeAsUpEnabled;
    }

    public boolean isShowToolBar() {
        return showToolBar;
    }

    public void setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
        this.displayHomeAsUpEnabled = displayHomeAsUpEnabled;
    }

    public void setNavigationOnClickListener(View.OnClickListener navigationOnClickListener) {
        this.navigationOnClickListener = navigationOnClickListener;
    }

    public void setRightImg(int rightImg) {
        this.rightImg = rightImg;
    }

    public void setRightQrcode(int rightQrcode) {
        this.rightQrcode = rightQrcode;
    }

    public void setShowToolBar(boolean showToolBar) {
        this.showToolBar = showToolBar;
    }

    public void setToolBarRightClickListener(View.OnClickListener toolBarRightClickListener) {
        this.toolBarRightClickListener = toolBarRightClickListener;
    }

    public void setToolBarRightColor(String toolBarRightColor) {
        this.toolBarRightColor = toolBarRightColor;
    }

    public void setToolBarRightImgClickListener(View.OnClickListener toolBarRightImgClickListener) {
        this.toolBarRightImgClickListener = toolBarRightImgClickListener;
    }

    public void setToolBarRightQrcodeClickListener(View.OnClickListener toolBarRightQrcodeClickListener) {
        this.toolBarRightQrcodeClickListener = toolBarRightQrcodeClickListener;
    }

    public void setToolBarRightSize(int toolBarRightSize) {
        this.toolBarRightSize = toolBarRightSize;
    }

    public void setToolBarRightText(String toolBarRightText) {
        this.toolBarRightText = toolBarRightText;
    }

    public void setToolBarTitle(String toolBarTitle) {
        this.toolBarTitle = toolBarTitle;
    }
}

/*
 * Holds a screen's toolbar settings as plain mutable properties with defaults: toolbar shown,
 * home-as-up on, both right-side images set to one drawable, right text colored "#ffc832" at size
 * 18, and empty title and right text. Each getter returns its field and each setter overwrites it
 * with no checks, so null listeners or strings are stored as given. The properties match the
 * setters of IToolBar, which BaseToolBar implements, but this class only stores them and applies
 * nothing itself.
 */
package adam.com.baselib.widget;

import adam.com.baselib.R;

import android.view.View;

import java.io.Serializable;

public class ActivityConfig implements Serializable {

    private View.OnClickListener navigationOnClickListener;
    private boolean displayHomeAsUpEnabled = true;
    private int rightImg;
    /**
     * Chained assignment: rightImg, declared just above and still 0, is set to the same drawable
     * as rightQrcode, so both right-side images start identical until a setter changes one.
     */
    private int rightQrcode = rightImg = R.drawable.ic_touming;
    private boolean showToolBar = true;
    /**
     * Kept as a string because BaseToolBar.setRightColor passes it to Color.parseColor, which
     * throws IllegalArgumentException on text it cannot parse.
     */
    private String toolBarRightColor = "#ffc832";
    private View.OnClickListener toolBarRightClickListener;
    /**
     * Empty rather than null, so the title and right text have a value before any setter runs.
     */
    private String toolBarRightText = "";
    private String toolBarTitle = "";
    private View.OnClickListener toolBarRightImgClickListener;
    private View.OnClickListener toolBarRightQrcodeClickListener;
    /**
     * An int that BaseToolBar.setRightTextSize hands to TextView.setTextSize, which reads it as
     * scaled pixels (sp).
     */
    private int toolBarRightSize = 18;

    public View.OnClickListener getNavigationOnClickListener() {
        return this.navigationOnClickListener;
    }

    public int getRightImg() {
        return this.rightImg;
    }

    public int getRightQrcode() {
        return this.rightQrcode;
    }

    public View.OnClickListener getToolBarRightClickListener() {
        return this.toolBarRightClickListener;
    }

    public String getToolBarRightColor() {
        return this.toolBarRightColor;
    }

    public View.OnClickListener getToolBarRightImgClickListener() {
        return this.toolBarRightImgClickListener;
    }

    public View.OnClickListener getToolBarRightQrcodeClickListener() {
        return this.toolBarRightQrcodeClickListener;
    }

    public int getToolBarRightSize() {
        return this.toolBarRightSize;
    }

    public String getToolBarRightText() {
        return this.toolBarRightText;
    }

    public String getToolBarTitle() {
        return this.toolBarTitle;
    }

    public boolean isDisplayHomeAsUpEnabled() {
        return this.displayHomeAsUpEnabled;
    }

    public boolean isShowToolBar() {
        return this.showToolBar;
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

/*
 * Keeps at most one shared loading dialog in a static field. show builds and displays the dialog
 * unless one is already on screen, and hide dismisses it and drops the reference.
 */
package wl.com.baselib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import wl.com.baselib.R;

/**
 * 
 * 控件显示等待加载控件 单例模式
 * 
 */
public class AlertUtil {

	private static AlertDialog dialog;

	/***
	 * 取消控件
	 * 
	 */

	public static void hide() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
			dialog = null;
			e.printStackTrace();
		}

	}

	/***
	 * 显示控件
	 *
	 */

	public static void show(Context ctx) {
		if (ctx == null) {
			if (dialog != null) {
				dialog = null;
			}

			return;
		}
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new AlertDialog.Builder(ctx).create();
		
		
		dialog.show();
		Window window = dialog.getWindow();
		// Set after show(), because AlertDialog installs its own layout when it is first shown,
		// and that layout would replace any content set earlier.
		window.setContentView(R.layout.layout_progress);

		window.setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setCancelable(true);

		dialog.setCanceledOnTouchOutside(false);
	}

}

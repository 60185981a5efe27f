/*
 * Handles two activity results for MainActivity, picked by kind. Kind 0 receives the Boolean from
 * a notification permission request, and any other kind receives an ActivityResult from the VPN
 * permission screen. On API 33 and up, if notifications are still refused or disabled and no
 * rationale would be shown, a dialog explains the need and uses SettingsDialogClickListener kind 1
 * as its positive action. For the VPN result, a denial reports an error and stops the controller's
 * status, and approval launches connect in the controller's scope. Nothing happens when
 * shareController is null.
 */
package com.jaldezo.crossnet.ui

import android.Manifest
import android.app.Activity
import android.os.Build
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import callbacks.ResultConsumer
import com.google.android.gms.internal.ads.k2_2
import com.jaldezo.crossnet.R
import compat.NotificationAccess
import compat.RationaleApi23
import compat.RationaleApi31
import compat.RationaleApi32
import dialog.DialogParams
import kotlinx.coroutines.launch

internal class PermissionCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : ResultConsumer {

    override fun accept(arg: Any?) {
        when (kind) {
            0 -> {
                // arg must be a Boolean here; any other type makes the cast throw.
                val granted = arg as Boolean
                //通知权限申请结果处理
                if (Build.VERSION.SDK_INT >= 33) {
                    // A grant with notifications switched off, as reported by NotificationAccess,
                    // still leads to the checks below.
                    if (!granted || !NotificationAccess(activity).isEnabled()) {
                        val permission = Manifest.permission.POST_NOTIFICATIONS
                        var rationale = false
                        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permission, Manifest.permission.POST_NOTIFICATIONS)
                        ) {
                            // no runtime flow
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                            // From S_V2 onward the API 32 helper decides, API 31 and API 23 to 30
                            // use their own helpers, and below 23 rationale stays false.
                            rationale = (RationaleApi32.shouldShow(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ))
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
                            rationale = (RationaleApi31.shouldShow(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ))
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            rationale = (RationaleApi23.shouldShow(
                                activity,
                                Manifest.permission.POST_NOTIFICATIONS
                            ))
                        }
                        // After a refusal, a false rationale usually means the system will not
                        // prompt again, so the app explains the need and points to settings.
                        if (!rationale) {
                            // Explain the missing permission and offer to open the settings.
                            val builder = k2_2(activity)
                            val params = builder.x as DialogParams
                            params.title = params.context.getText(R.string.notification_permission_title)
                            params.message = params.context.getText(R.string.notification_permission_hint)
                            val openSettings = SettingsDialogClickListener(activity, 1)
                            params.positiveText = params.context.getText(R.string.notification_permission_open_settings)
                            params.positiveListener = openSettings
                            params.negativeText = params.context.getText(android.R.string.cancel)
                            // Cancel gets no listener of its own.
                            params.negativeListener = null
                            builder.i().show()
                        }
                    }
                }
            }

            else -> {
                // arg must be an ActivityResult here. RESULT_OK is the only code taken as consent,
                // so a back press (RESULT_CANCELED) counts as a denial.
                val result = arg as ActivityResult
                val controller = activity.shareController
                if (controller != null) {
                    val granted = result.resultCode == Activity.RESULT_OK
                    val status = controller.status
                    if (!granted) {
                        status.reportError("VPN permission denied")
                        status.stop()
                    } else {
                        // connect is a suspend call, so it runs in a coroutine on the controller's
                        // scope rather than in this callback.
                        controller.scope.launch { controller.connect() }
                    }
                }
                return
            }
        }
    }

}

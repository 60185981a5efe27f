package app.compat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

object CompatUtils {

    @JvmStatic
    fun registerReceiverCompat(context: Context, receiver: BroadcastReceiver, filter: IntentFilter?, permission: String?): Intent? = context.run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // From API 33 the overload with an export flag is used. A receiver guarded by a
            // permission is exported, and an unguarded one is not.
            registerReceiver(receiver, filter, permission, null, if (permission != null) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter, permission, null)
    }

}

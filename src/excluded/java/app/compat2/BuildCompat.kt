/*
 * Holds static checks on the running Android release, and the private constructor keeps it from
 * being instantiated. The companion's initializer queries several SDK extension versions once, and
 * only on API 30 and above. isAtLeastSdkS treats a device as S or newer either by its SDK level or
 * by a pre-release codename.
 */
package app.compat2

import android.os.Build
import java.util.Locale

abstract class BuildCompat private constructor() {
    companion object {
        init {
            // Query the SDK extension versions where the platform provides them
            val sdk = Build.VERSION.SDK_INT
            // ExtensionVersions is available only from API 30, which is why every query below sits
            // behind that check.
            if (sdk >= 30) {
                ExtensionVersions.getExtensionVersion(30)
            }
            if (sdk >= 30) {
                ExtensionVersions.getExtensionVersion(31)
            }
            if (sdk >= 30) {
                ExtensionVersions.getExtensionVersion(33)
            }
            if (sdk >= 30) {
                ExtensionVersions.getExtensionVersion(1000000)
            }
        }

        @JvmStatic
        fun isAtLeastSdkS(): Boolean =
            Build.VERSION.SDK_INT >= 31 ||
                    Build.VERSION.SDK_INT >= 30 && "REL" != Build.VERSION.CODENAME &&
                    Build.VERSION.CODENAME.uppercase(Locale.ROOT)
                        .compareTo("S".uppercase(Locale.ROOT)) >= 0
    }
}

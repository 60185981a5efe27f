/*
 * Shows a message on the application context, cancelling the toast still held from the previous
 * call before making and showing the new one.
 */
package toast

import android.widget.Toast
import core.AppContext

/** One toast at a time: a new one replaces the one still showing. */
object ToastHelper {
    private var current: Toast? = null

    /** [length] is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    @JvmStatic
    fun show(length: Int, text: String) {
        current?.cancel()
        current = Toast.makeText(AppContext.get(), text, length).also { it.show() }
    }
}

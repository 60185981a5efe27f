/*
 * One class fills several callback roles, and the constructor's kind picks the behaviour inside
 * each role. As a query function, kind 12 reads from SQLite every transport context that has at
 * least one stored event. Any other kind only reports whether a cursor holds rows. As a component
 * creator, kinds 3 and 4 each pick their own TransportRegistrar factory, and every other kind uses
 * a third one. The insets listener pads a view by the insets it is given, and the companion
 * exposes the four Insets edges as static getters.
 */
package app.adapters

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Insets
import android.util.Base64
import android.view.View
import app.common.RequestBuilder
import app.components.ComponentCreator
import app.priorities.PriorityMapping
import app.storage.QueryFunction
import app.store.StoreFunction
import app.transportapi.TransportContexts
import app.viewcompat.InsetsListener
import app.viewcompat.ViewInsets
import com.google.firebase.datatransport.TransportRegistrar

class TransportHandler(val kind: Int) : ComponentCreator, StoreFunction, QueryFunction, InsetsListener {
    companion object {
        @JvmStatic
        fun leftOf(insets: Insets): Int = insets.left

        @JvmStatic
        fun topOf(insets: Insets): Int = insets.top

        @JvmStatic
        fun rightOf(insets: Insets): Int = insets.right

        @JvmStatic
        fun bottomOf(insets: Insets): Int = insets.bottom
    }

    /**
     * Pads the view by the insets of type mask 7. It returns them unconsumed, so other listeners
     * further down still receive the same insets.
     */
    override fun onApplyWindowInsets(v: View, insets: ViewInsets): ViewInsets {
        val values = insets.impl.getInsets(7)
        v.setPadding(values.left, values.top, values.right, values.bottom)
        return insets
    }

    override fun apply(o: Any?): Any {
        // Only kind 12 treats the input as a database. Every other kind takes the cursor branch
        // below.
        return when (kind) {
            12 -> {
                val db = o as SQLiteDatabase
                // The join with events plus DISTINCT yields each context once, however many events
                // it has. Contexts with no events are left out.
                val rawQuery = db.rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf<String>()
                )
                val result = ArrayList<Any?>()
                try {
                    while (rawQuery.moveToNext()) {
                        val builder = TransportContexts.builder()
                        // Columns are read by position in the SELECT list: 1 is backend_name, 2 is
                        // priority and 3 is extras.
                        builder.setBackendName(rawQuery.getString(1))
                        builder.priority = PriorityMapping.fromInt(rawQuery.getInt(2))
                        val string = rawQuery.getString(3)
                        // Extras are kept as Base64 text. A NULL column stays null rather than
                        // decoding to an empty array.
                        builder.extras = if (string == null) null else Base64.decode(string, 0)
                        result.add(builder.build())
                    }
                } finally {
                    // Closing in finally releases the cursor even when a row fails to map, for
                    // example on an unknown priority value.
                    rawQuery.close()
                }
                result
            }
            else -> {
                // For example, a cursor with 3 rows gives true and an empty one gives false.
                val cursor = o as Cursor
                cursor.count > 0
            }
        }
    }

    override fun create(container: RequestBuilder?): Any {
        return when (kind) {
            3 -> TransportRegistrar.c(container)
            4 -> TransportRegistrar.b(container)
            else -> TransportRegistrar.a(container)
        }
    }
}

/*
 * Tells DiffUtil how two versions of a list line up, with listKind choosing the mode. Mode 0
 * compares the AppEntry rows in an AppListAdapter's current items with a new list. Mode 1 compares
 * the ListItem rows of an old list with a new one. The identity checks decide which rows are the
 * same row, and the content checks decide whether a matched row changed.
 */
package app.appslist

import androidx.recyclerview.widget.DiffUtil
import model.AppEntry

/**
 * Diff callback for two list kinds: the app list ([listKind] 0) and the
 * grouped server list ([listKind] 1).
 */
class ServerDiffCallback private constructor(
      @JvmField val listKind: Int,
      @JvmField val oldSource: Any,
      @JvmField val newItems: ArrayList<*>,
) : DiffUtil.Callback() {

      constructor(old: ArrayList<*>, newList: ArrayList<*>) : this(
            listKind = 1,
            oldSource = old,
            newItems = newList,
      )

      constructor(adapter: AppListAdapter, list: ArrayList<*>) : this(
            listKind = 0,
            oldSource = adapter,
            newItems = list,
      )

      /**
       * App rows count as unchanged when the enabled flag and the label match; Objects.equals
       * treats two null labels as equal.
       */
      override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            return when (listKind) {
            0 -> {
                  val oldApp = (oldSource as AppListAdapter).items[oldPos] as AppEntry
                  val newApp = newItems[newPos] as AppEntry
                  oldApp.isEnabled() == newApp.isEnabled() && java.util.Objects.equals(oldApp.label, newApp.label)
            }

            else -> {
                  val oldItem = (oldSource as List<*>)[oldPos] as ListItem
                  val newItem = newItems[newPos] as ListItem
                  when {
                        // Headers use data-class equality on count and country, so a changed count
                        // under the same country reports a content change.
                        oldItem is HeaderItem && newItem is HeaderItem -> oldItem == newItem
                        // Servers compare id, name, address, country and config, and any other
                        // field is ignored.
                        oldItem is ServerItem && newItem is ServerItem -> {
                              val os = oldItem.server
                              val ns = newItem.server
                              os.serverId() == ns.serverId() &&
                                    os.name() == ns.name() &&
                                    os.address() == ns.address() &&
                                    os.country() == ns.country() &&
                                    os.config() == ns.config()
                        }

                        else -> false
                  }
            }
            }
      }

      override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
            return when (listKind) {
            0 -> java.util.Objects.equals(
                  ((oldSource as AppListAdapter).items[oldPos] as AppEntry).packageName,
                  (newItems[newPos] as AppEntry).packageName,
            )

            else -> {
                  val oldItem = (oldSource as List<*>)[oldPos] as ListItem
                  val newItem = newItems[newPos] as ListItem
                  // Headers match by country and servers by id. A header paired with a server
                  // never matches.
                  if (oldItem is HeaderItem && newItem is HeaderItem) {
                        oldItem.country == newItem.country
                  } else {
                        oldItem is ServerItem && newItem is ServerItem &&
                              oldItem.server.serverId() == newItem.server.serverId()
                  }
            }
            }
      }

      override fun getNewListSize(): Int =
            when (listKind) {
            0 -> newItems.size
            else -> newItems.size
      }

      /**
       * In mode 0 the old size is read from the adapter's items when DiffUtil asks, so those items
       * must stay unchanged while the diff runs.
       */
      override fun getOldListSize(): Int =
            when (listKind) {
            0 -> (oldSource as AppListAdapter).items.size
            else -> (oldSource as List<*>).size
      }
}

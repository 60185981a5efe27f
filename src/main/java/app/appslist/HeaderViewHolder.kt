/*
 * Fills a header row with either the country name or a fixed localized latency-sort title, plus a
 * formatted node count.
 */
package app.appslist

import androidx.recyclerview.widget.RecyclerView
import com.jaldezo.crossnet.R

/** View holder for a country header row in the server list. */
class HeaderViewHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
      val headerText: android.widget.TextView = itemView.findViewById(R.id.tv_header)
      val countText: android.widget.TextView = itemView.findViewById(R.id.tv_node_count)

      fun bind(h: HeaderItem) {
            // The country "__latency__" is a marker, so a header with it shows the
            // sort_by_latency_header string instead of a country name.
            val isLatencySort = h.country == "__latency__"
            headerText.text = if (isLatencySort) {
                  itemView.context.getString(R.string.sort_by_latency_header)
            } else {
                  h.country
            }
            countText.text = itemView.context.getString(R.string.nodes_count, h.count)
      }
}

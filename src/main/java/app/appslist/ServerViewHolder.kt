/*
 * Binds one server row through three separate methods. bindMeta derives a UDP or TCP tag from the
 * server's config text and tints it by the stored accent_mode preference. bindLatency shows the
 * latency that ServerSelector reports. bindSelection highlights the row whose id equals the
 * adapter's selectedId. The child views are looked up once, when the holder is created.
 */
package app.appslist

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.core.util.ServerSelector
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.ServerBean as Server
import storage.SharedPrefsHolder as AppHandler
import storage.SharedPrefsHolder as SettingsStore

/** View holder for a single server row: name, network type, latency and selection state. */
class ServerViewHolder(
      val adapter: ServerListAdapter,
      itemView: android.view.View,
) : RecyclerView.ViewHolder(itemView) {
      val flagImage: android.widget.ImageView = itemView.findViewById(R.id.img_flag)
      val nameText: android.widget.TextView = itemView.findViewById(R.id.tv_node_name)
      val metaText: android.widget.TextView = itemView.findViewById(R.id.tv_node_meta)
      val latencyText: android.widget.TextView = itemView.findViewById(R.id.tv_node_latency)
      val selectedImage: android.widget.ImageView = itemView.findViewById(R.id.img_selected)

      fun bindMeta(server: Server) {
            val context = itemView.context
            val detail = server.config().orEmpty()
            // The UDP checks run first, so a config that mentions both protocols is tagged UDP. A
            // config containing "network":"tcp" and no "udp" gets the TCP label. A null config is
            // read as empty and gets no label.
            val networkLabel = when {
                  detail.contains("UDP", ignoreCase = true) ||
                        detail.contains("\"network\":\"udp\"", ignoreCase = true) ||
                        detail.contains("network=udp", ignoreCase = true) -> context.getString(R.string.server_meta_udp)

                  detail.contains("TCP", ignoreCase = true) ||
                        detail.contains("\"network\":\"tcp\"", ignoreCase = true) ||
                        detail.contains("network=tcp", ignoreCase = true) -> context.getString(R.string.server_meta_tcp)

                  else -> null
            }
            metaText.apply {
                  // A hidden tag also has its text cleared, so no stale tag stays on the view when
                  // it is reused.
                  if (networkLabel.isNullOrEmpty()) {
                        visibility = View.GONE
                        text = ""
                  } else {
                        visibility = View.VISIBLE
                        text = networkLabel
                        // An accent_mode of 1 picks the ocean color and 2 the cyber color. Any
                        // other value, including the default 0, picks the primary color.
                        val accent = (AppHandler.getInstance().store as SettingsStore).prefs.getInt("accent_mode", 0)
                        setTextColor(
                              ContextCompat.getColor(
                                    itemView.context,
                                    when (accent) {
                                          1 -> R.color.ms_accent_ocean
                                          2 -> R.color.ms_accent_cyber
                                          else -> R.color.ms_primary
                                    },
                              ),
                        )
                  }
            }
      }

      fun bindLatency(server: Server) {
            val context = itemView.context
            val ms = ServerSelector.latencyOf(server.serverId())
            // null means there is no result yet and shows the measuring text, and any negative
            // value shows the timeout text. A value of 0 or more is formatted in milliseconds,
            // e.g. 85 gives the latency_ms string with 85.
            latencyText.text = when (ms) {
                  null -> context.getString(R.string.latency_measuring)
                  -1 -> context.getString(R.string.latency_timeout)
                  else -> if (ms >= 0) {
                        context.getString(R.string.latency_ms, ms)
                  } else {
                        context.getString(R.string.latency_timeout)
                  }
            }
      }

      fun bindSelection(server: Server) {
            val selected = server.serverId() == adapter.selectedId
            selectedImage.visibility = if (selected) View.VISIBLE else View.GONE
            if (selected) {
                  selectedImage.setColorFilter(
                        com.bumptech.glide.c_2.accentColor(itemView.context)
                  )
                  val ctx = itemView.context
                  val density = ctx.resources.displayMetrics.density
                  // A new rounded rectangle is built on every selected bind. Its fill mixes 18
                  // percent of the accent color into the surface color, and its border uses the
                  // accent color.
                  itemView.background = android.graphics.drawable.GradientDrawable().apply {
                        setShape(android.graphics.drawable.GradientDrawable.RECTANGLE)
                        cornerRadius = ctx.resources.getDimension(R.dimen.ms_radius)
                        setColor(
                              ColorUtils.blendARGB(
                                    ContextCompat.getColor(ctx, R.color.ms_surface),
                                    com.bumptech.glide.c_2.accentColor(ctx),
                                    0.18f,
                              )
                        )
                        // Border width is 1.5 dp truncated to whole pixels, with a floor of 1. For
                        // example, density 3 gives 4 px, and density 0.75 gives 1.125, which
                        // truncates to 1.
                        val widthPx = (1.5f * density).toInt()
                        setStroke(
                              if (widthPx >= 1) widthPx else 1,
                              com.bumptech.glide.c_2.accentColor(ctx),
                        )
                  }
            } else {
                  // Views are reused, so this branch must restore the card background; without it,
                  // a row that once held the selection would keep the highlight.
                  itemView.setBackgroundResource(R.drawable.bg_ms_card)
            }
      }
}

/*
 * List row that wraps one server for the grouped server list.
 */
package app.appslist

import com.jaldezo.crossnet.bean.ServerBean as Server

data class ServerItem(
      val server: Server,
) : ListItem() {
      override fun toString(): String = "Node(server=$server)"
}

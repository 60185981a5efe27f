package app.appslist

import app.model.Server

data class ServerItem(
      val server: Server,
) : ListItem() {
      /**
       * Only toString is overridden; equality still compares server.
       */
      override fun toString(): String = "Node(server=$server)"
}

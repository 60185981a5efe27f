package app.appslist

/** A row of the server list: a country header or a server. */
sealed class ListItem

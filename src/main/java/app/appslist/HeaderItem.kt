/*
 * Header row in the grouped server list: a country and its node count.
 */
package app.appslist

data class HeaderItem(
      val count: Int,
      val country: String,
) : ListItem() {
      override fun hashCode(): Int = country.hashCode() * 31 + count

      override fun toString(): String = "Header(country=$country, count=$count)"
}

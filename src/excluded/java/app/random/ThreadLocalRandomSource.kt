/*
 * Hands JdkRandomSource the Random that its own RandomHolder instance returns.
 */
package app.random

import c6.RandomHolder
import java.util.Random

public class ThreadLocalRandomSource internal constructor() : JdkRandomSource() {
    private val holder = RandomHolder(11)
    override fun getRandom(): Random = holder.get()
}

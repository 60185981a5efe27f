/*
 * A fixed-capacity object pool that stores instances in an array used as a stack. release and push
 * add at index count, and acquire takes the most recently added item back. No locking happens
 * here; SynchronizedPool adds it.
 */
package app.pool

import androidx.core.util.Pools.Pool

@Suppress("UNCHECKED_CAST")
open class BoundedPool<T : Any>(maxPoolSize: Int) : Pool<T> {

    constructor() : this(DEFAULT_POOL_SIZE)

    init {
        // Zero or negative capacity is rejected at construction.
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    val items: Array<Any?> = arrayOfNulls<Any?>(maxPoolSize)
    var count: Int = 0

    fun push(item: T) {
        // push drops the item when full and skips the duplicate check that release performs.
        if (count < items.size) {
            items[count++] = item
        }
    }

    override fun release(instance: T): Boolean {
        // Compares by identity across every slot, so the cost grows with capacity.
        val exists = items.any { it === instance }
        check(!exists) { "Already in the pool!" }
        return if (count < items.size) {
            items[count++] = instance
            true
        } else {
            false
        }
    }

    override fun acquire(): T? {
        return if (count > 0) {
            val o = items[--count]
            // The slot is cleared so the pool stops referencing the handed-out instance.
            items[count] = null
            o as T
        } else {
            null
        }
    }

    private companion object {
        const val DEFAULT_POOL_SIZE = 256
    }
}

/*
 * Runs BoundedPool's acquire and release under one lock, so concurrent callers cannot interleave
 * updates to count and slots; push is not overridden and takes no lock.
 */
package app.pool

class SynchronizedPool<T : Any>(maxPoolSize: Int) : BoundedPool<T>(maxPoolSize) {
    val lock = Any()

    override fun release(instance: T): Boolean {
        return synchronized(lock) { super.release(instance) }
    }

    override fun acquire(): T? {
        return synchronized(lock) { super.acquire() }
    }
}

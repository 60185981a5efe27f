/*
 * Hands out one cached thread pool, which reuses idle threads and creates new ones when all are
 * busy.
 */
package concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The shared background pool for short jobs off the main thread. */
object AppExecutors {
    @JvmStatic
    val instance: ExecutorService = Executors.newCachedThreadPool()
}

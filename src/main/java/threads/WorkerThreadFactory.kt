/*
 * Makes daemon threads named worker-number-count, the count shared atomically and starting at 1;
 * factory 2's first thread is worker-2-1.
 */
package threads

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class WorkerThreadFactory(val number: Int) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "worker-" + number + "-" + count.incrementAndGet())
        thread.setDaemon(true)
        return thread
    }
}

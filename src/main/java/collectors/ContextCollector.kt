/*
 * Guards a downstream Collector: emit passes a value on only before release and only from the
 * exact coroutine context given at construction, and otherwise throws IllegalStateException.
 */
package collectors

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

import flow.Collector

class ContextCollector(val collector: Collector, val context: CoroutineContext) : Collector {
    private var released = false

    override suspend fun emit(value: Any?) {
        if (released) {
            throw IllegalStateException("Flow collection has ended")
        }
        // Whole-context equality, so a switched dispatcher or a child coroutine with its own Job
        // both fail here.
        if (coroutineContext != context) {
            throw IllegalStateException("Flow invariant is violated: emission from another context")
        }
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}

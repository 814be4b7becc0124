/*
 * Declares a suspending body that writes its values into a given Collector.
 */
package coroutines

import flow.Collector

interface SuspendBlock {
    suspend fun run(collector: Collector)
}

/*
 * Declares a suspending source that pushes its values into a given Collector.
 */
package flow

interface Producer {
    suspend fun invokeSuspending(collector: Collector)
}

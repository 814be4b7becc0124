/*
 * Declares the suspending sink that flow values, null included, go into.
 */
package flow

interface Collector {
    suspend fun emit(value: Any?)
}

/*
 * A completion flag that starts false; only complete sets it, and nothing resets it.
 */
package tasks

class TaskSource {
    var isComplete = false
        private set

    fun complete() {
        isComplete = true
    }
}

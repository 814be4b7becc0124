/*
 * Declares a callback that receives one result value, possibly null.
 */
package tasks

interface ResultListener {
    fun onResult(value: Any?)
}

/*
 * Declares a source that hands back one value, possibly null, when asked.
 */
package inject

interface ValueProvider {
    fun get(): Any?
}

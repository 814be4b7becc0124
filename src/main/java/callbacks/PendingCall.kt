/*
 * Holds one call target of any type, which may be null.
 */
package callbacks

class PendingCall(val target: Any?)

/*
 * A marker type with no members, passed alongside channel messages.
 */
package replies

interface Reply

/*
 * Receives a binary message together with a Reply, either of which may be null.
 */
package channels

import java.nio.ByteBuffer

import replies.Reply

interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: Reply?)
}

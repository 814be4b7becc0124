/*
 * Decodes a buffer's remaining bytes as UTF-8 and leaves it fully read; null gives null.
 */
package channels

import java.nio.ByteBuffer

object StringCodec {
    fun decodeMessage(message: ByteBuffer?): String? {
        if (message == null) {
            return null
        }
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return String(bytes, Charsets.UTF_8)
    }
}

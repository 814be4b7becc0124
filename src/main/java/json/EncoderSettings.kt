/*
 * Holds JSON encoder maps; by default an unmatched class throws IOException naming it, and null
 * fields are written.
 */
package json

import java.io.IOException

class EncoderSettings(
    val objectEncoders: Map<Class<*>, (Any) -> Map<String, Any?>>,
    val valueEncoders: Map<Class<*>, (Any) -> Any?>,
    val fallbackEncoder: (Any) -> Map<String, Any?> = { value ->
        throw IOException("No encoder for " + value.javaClass.getName())
    },
    val ignoreNulls: Boolean = false,
)

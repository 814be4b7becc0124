/*
 * Writes a value tree as JSON: strings, booleans, numbers, maps, collections and arrays go
 * straight to the JsonWriter, while any other object is first offered to a value encoder, whose
 * result is written in its place, and then to an object encoder or the fallback, whose field map
 * becomes a JSON object. Lookup is by exact runtime class, so subclasses match nothing. finish
 * closes the writer and with it the out Writer.
 */
package json

import android.util.JsonWriter
import java.io.Writer

class EncoderContext(
    out: Writer,
    val objectEncoders: Map<Class<*>, (Any) -> Map<String, Any?>>,
    val valueEncoders: Map<Class<*>, (Any) -> Any?>,
    val fallbackEncoder: (Any) -> Map<String, Any?>,
    val ignoreNulls: Boolean,
) {
    val writer = JsonWriter(out)

    /**
     * Lenient mode also lets NaN and infinite numbers through instead of throwing.
     */
    init {
        // a bare value may stand alone
        writer.setLenient(true)
    }

    fun add(value: Any?) {
        when (value) {
            null -> writer.nullValue()
            is String -> writer.value(value)
            is Boolean -> writer.value(value)
            is Number -> writer.value(value)
            is Map<*, *> -> addObject(value)
            is Collection<*> -> addArray(value)
            is Array<*> -> addArray(value.asList())
            else -> {
                val valueEncoder = valueEncoders[value.javaClass]
                if (valueEncoder != null) {
                    add(valueEncoder(value))
                    return
                }
                // An object encoder's map is always written as an object; it gets no pass through
                // the value encoders.
                val objectEncoder = objectEncoders[value.javaClass] ?: fallbackEncoder
                addObject(objectEncoder(value))
            }
        }
    }

    private fun addObject(fields: Map<*, *>) {
        writer.beginObject()
        for ((key, field) in fields) {
            // Only null fields are skipped; a null at top level or in an array is still written.
            if (field == null && ignoreNulls) {
                continue
            }
            writer.name(key.toString())
            add(field)
        }
        writer.endObject()
    }

    private fun addArray(items: Collection<*>) {
        writer.beginArray()
        for (item in items) {
            add(item)
        }
        writer.endArray()
    }

    fun finish() {
        writer.close()
    }
}

/*
 * Throws IllegalArgumentException on null, tells whether an Intent carries any extras, and logs a
 * Bundle as comma-joined key=value pairs at INFO with the event as tag.
 */
package util

import android.content.Intent
import android.os.Bundle
import android.util.Log

object Helpers {
    fun <T> requireNonNull(value: T?, message: String): T {
        if (value == null) {
            throw IllegalArgumentException(message)
        }
        return value
    }

    fun shouldForward(intent: Intent): Boolean {
        val extras = intent.getExtras()
        return extras != null && !extras.isEmpty()
    }

    fun forwardExtras(event: String, extras: Bundle?) {
        // A null Bundle still logs, with an empty message.
        val pairs = extras?.keySet()?.map { key -> key + "=" + extras.get(key) } ?: emptyList()
        Log.i(event, pairs.joinToString(", "))
    }
}

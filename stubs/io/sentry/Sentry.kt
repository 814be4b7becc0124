// Stand-in for the Sentry SDK core, whose classes are called here under shortened names no artifact has.
package io.sentry

import android.util.Log
import android.widget.EditText
import java.io.File
import java.util.concurrent.Future

// hub
interface C

// level
enum class l1_2 { INFO, ERROR }

/**
 * Sentry's ILogger also takes format arguments and throwables and reports whether a level is
 * enabled; this stub's has only a single message method.
 */
interface ILogger {
    fun o(level: l1_2, message: String)
}

// options
class B1_2 {
    var outboxPath: String? = null
    /**
     * Sentry's options default to a logger that discards messages; this stub's default writes them
     * to the Android log under the tag Sentry.
     */
    var logger: ILogger = object : ILogger {
        override fun o(level: l1_2, message: String) {
            Log.println(if (level == l1_2.ERROR) Log.ERROR else Log.INFO, "Sentry", message)
        }
    }
    var envelopeReader: Any? = null
    var serializer: Any? = null
    var flushTimeoutMillis: Long = 15000
    var maxQueueSize: Int = 30
}

// outbox sender
class A0_2(val hub: C, val envelopeReader: Any?, val serializer: Any?, val logger: ILogger,
    val flushTimeoutMillis: Long, val maxQueueSize: Int)

// outbox dir job
class N0_2(val logger: ILogger, val path: String, val sender: A0_2, val dir: File)

interface O0_2 {
    fun g(hub: C, options: B1_2): N0_2?

    fun s(outboxPath: String, logger: ILogger): Boolean
}

interface P_2 {
    fun h(): Boolean

    fun l(command: Runnable, delayMillis: Long): Future<*>

    fun p(timeoutMillis: Long)

    fun submit(runnable: Runnable): Future<*>
}

enum class t0_2 { p }

class j1_2(val view: EditText)

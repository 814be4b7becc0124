/*
 * Routes calls from many unrelated callback and provider interfaces to one stored delegate object,
 * whose type depends on which constructor built the instance. A constructor records an integer
 * kind and builds or stores the delegate. Most methods then cast that delegate to the one type
 * they need, so calling a method on an instance built for another purpose fails with a cast
 * exception. The kind also picks the branch in get() and toString(). The executor methods lock on
 * the delegate itself, and close() releases a content provider client when one was acquired.
 */
package app.plugin.adapter

import accessibility.NodeInfo
import accessibility.NodeProviderApi26
import accessibility.NodeProviderLegacy
import accessibility.ViewCommand

import callbacks.PendingCall

import channels.MessageHandler
import channels.StringCodec

import collectors.ContextCollector

import coroutines.SuspendBlock

import files.PathChecks

import flow.Collector
import flow.Producer

import inject.ValueProvider

import inputcontent.InputContentApi25

import json.EncoderContext
import json.EncoderSettings

import provider.QueryWrapper

import replies.Reply

import settings.Options

import storage.Store

import tasks.PointTransformer
import tasks.ResultListener
import tasks.TaskHolder
import tasks.TaskSource

import textinput.EditingState
import textinput.InputConfiguration

import threads.WorkerThreadFactory

import util.Helpers

import view.ClientTarget
import view.ContentInfoWrapper

import android.content.ClipData
import android.content.ClipDescription
import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.widget.EditText

import com.google.android.material.behavior.SwipeDismissBehavior

import io.sentry.A0_2
import io.sentry.B1_2
import io.sentry.C
import io.sentry.ILogger
import io.sentry.N0_2
import io.sentry.O0_2
import io.sentry.P_2
import io.sentry.android.core.F_2
import io.sentry.android.core.J_2
import io.sentry.j1_2
import io.sentry.l1_2
import io.sentry.t0_2

import java.io.File
import java.io.IOException
import java.io.StringWriter
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlin.coroutines.coroutineContext

import me.carda.awesome_notifications.core.completion_handlers.NotificationThreadCompletionHandler
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException

class DelegatingAdapter
    : ResultListener, QueryWrapper, ViewCommand, ContentInfoWrapper, ValueProvider, Producer, MessageHandler,
    NotificationThreadCompletionHandler, O0_2, P_2 {
    // Fixed at construction; besides choosing the default delegate, only get() and toString() read
    // it again.
    val kind: Int
    // Untyped target of the forwarded calls. When it stays null, most casting methods throw, while
    // close() and query() treat null as nothing to do.
    var delegate: Any? = null;

    // Builds a default delegate for the given kind; any kind other than the four listed gets a
    // fresh TaskSource.
    constructor(kind: Int) {
        this.kind = kind
        when(kind) {
            28 -> {
                delegate = F_2(
                    t0_2.p,
                )
            }
            7 -> {
                // The node provider chosen depends on API 26 or newer, and either one receives
                // this adapter as its back-reference.
                delegate = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NodeProviderApi26(this)
                } else {
                    NodeProviderLegacy(this)
                }
            }
            29 -> {
                delegate = Handler(Looper.getMainLooper())
            }
            27 -> {
                // A single-thread scheduler; h(), p(), l() and submit() all expect this delegate.
                delegate = Executors.newSingleThreadScheduledExecutor(WorkerThreadFactory(2))
            }
            else ->{
                delegate = TaskSource()
            }
        }
    }

    // Stores the caller's object as is; nothing checks that it matches what this kind's methods
    // will cast to.
    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    // Only kind is set; delegate keeps its null initializer.
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(store: Store, options: Options) {
        this.kind = 21
        this.delegate = store
    }

    constructor(block: Function1<*, *>) {
        this.kind = 11
        this.delegate = block
    }

    constructor(input: EditText) {
        this.kind = 15
        this.delegate = j1_2(input)
    }

    constructor(uri: Uri, description: ClipDescription, linkUri: Uri?) {
        this.kind = 8
        // API 25 and newer get the platform-backed wrapper; older releases get ContentUriInfo with
        // the extra argument 6.
        this.delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            InputContentApi25(uri, description, linkUri) else ContentUriInfo(
                uri, description, linkUri, 6)
    }

    // The unstable client can be null when no provider serves the uri, which close() and query()
    // handle; the caller must call close() to release it.
    constructor(context: Context, uri: Uri) {
        this.kind = 4
        delegate = context.getContentResolver()
            .acquireUnstableContentProviderClient(uri)
    }

    constructor(contentInfo: ContentInfo) {
        this.kind = 6
        this.delegate = contentInfo
    }

    override fun perform(view: View): Boolean {
        val behavior = delegate as SwipeDismissBehavior<*>
        if (behavior.r(view)) {
            // Example: direction 0 in an RTL layout, or direction 1 in LTR, shifts the view left
            // by its full width; any other pairing shifts it right by its width.
            val isRtl = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
            val direction = behavior.d
            // slide the view out on the side it is dismissed to
            view.offsetLeftAndRight(
                if (direction == 0 && isRtl || direction == 1 && !isRtl) -view.getWidth() else view.getWidth())
            // Alpha zero hides the shifted view, and true reports that the action ran.
            view.setAlpha(0.0f)
            return true
        }
        return false
    }

    fun checkUriGrantPermission(provider: J_2) {
        // Checked only on API 26 through 28. A null calling package, or one that differs from this
        // app's package, throws SecurityException; a null context fails at the !! first.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.P) {
            val callingPackage = provider.getCallingPackage()
            val packageName = provider.getContext()!!.getPackageName()
            if (callingPackage == null || callingPackage != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
        }
    }

    fun resolveSession(id: Int): NodeInfo? {
        return null
    }

    override fun close() {
        // A nullable cast, so an absent client makes close() a no-op.
        val client = this.delegate as ContentProviderClient?
        if(client != null) {
            client.release()
        }
    }

    fun serialize(value: Any?): String {
        // Encoding settings come from the delegate. A fresh EncoderContext writes into this local
        // writer, and finish plus flush push any buffered output before the string is read.
        val writer: StringWriter = StringWriter()
        try {
            val settings = delegate as EncoderSettings
            val context = EncoderContext(writer, settings.objectEncoders, settings.valueEncoders,
                settings.fallbackEncoder, settings.ignoreNulls)
            context.add(value)
            context.finish()
            context.writer.flush()
        } catch (e: IOException) {
            // whatever was written before the failure is returned
        }
        return writer.toString()
    }

    override fun getFlags2(): Int {
        // These three getters read straight from the wrapped ContentInfo, so they work only on an
        // instance whose delegate is one.
        return (delegate as ContentInfo).getFlags()
    }

    override fun getClip2(): ClipData? {
        return (delegate as ContentInfo).getClip()
    }

    override fun g(
        hub: C,
        options: B1_2
    ): N0_2? {
        // Both arguments are checked first. Then the outbox path is read from the delegate's p
        // field. When that path is set and passes PathChecks, a sender is built from the options'
        // reader, serializer, logger, flush timeout and queue size, and returned together with the
        // path and its File. Otherwise an error is logged and null returned.
        Helpers.requireNonNull(hub, "Hub is required")
        Helpers.requireNonNull(options, "SentryOptions is required")
        val outboxPath = (delegate as io.sentry.android.core.l_2).p.outboxPath
        return if (outboxPath != null && PathChecks.hasValidPath(outboxPath, options.logger)) {
            val sender = A0_2(hub, options.envelopeReader, options.serializer, options.logger, options.flushTimeoutMillis, options.maxQueueSize)
            N0_2(options.logger, outboxPath, sender,  File(outboxPath))
        } else {
            options.logger.o(l1_2.ERROR, "No outbox dir path is defined in options.")
            null
        }
    }

    override fun get(): Any? {
        when(kind) {
            10 -> return delegate
            else -> {
                // Every kind but 10 expects the delegate to be another DelegatingAdapter that
                // wraps a Context, and returns that context's package name; a null name throws
                // instead of being returned.
                val packageName = ((delegate as DelegatingAdapter).delegate as Context).getPackageName()
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }
        }
    }

    override fun h(): Boolean {
        val executor = delegate as ScheduledExecutorService
        // Locking on the executor makes this wait while p() is inside its shutdown sequence.
        synchronized(executor) {
            return executor.isShutdown()
        }
    }

    override fun handle(
        success: Boolean,
        exception: AwesomeNotificationsException?
    ) {
        // Failures are ignored. On success, the stored Intent's extras are forwarded under the
        // shown key, but only if Helpers.shouldForward accepts the intent.
        if(success) {
            val intent = delegate as Intent
            if (Helpers.shouldForward(intent)) {
                Helpers.forwardExtras("_nf", intent.getExtras())
            }
        }
    }

    override fun query(uri: Uri, projection: Array<String>, selectionArgs: Array<String>): Cursor? {
        val providerClient = this.delegate as ContentProviderClient?
        if (providerClient == null) {
            return null
        }
        return try {
            // The selection is fixed, with selectionArgs filling its placeholder. A
            // RemoteException from the provider process is logged and yields null, the same result
            // as a missing client.
            providerClient.query(uri, projection, "query = ?", selectionArgs, null, null)
        } catch (e: RemoteException) {
            Log.w("FontsProvider", "Unable to query the content provider", e)
            null
        }
    }

    override fun getContentInfo(): ContentInfo? {
        return delegate as ContentInfo
    }

    override suspend fun invokeSuspending(collector: Collector) {
        // The collector is wrapped with the caller's coroutine context. release() sits in finally,
        // so it runs whether the block finishes, throws or is cancelled.
        val guarded = ContextCollector(collector, coroutineContext)
        try {
            (delegate as SuspendBlock).run(guarded)
        } finally {
            guarded.release()
        }
    }

    override fun l(command: Runnable, delayMillis: Long): Future<*> {
        // Runs the command once after delayMillis; the returned Future can cancel it.
        return (delegate as ScheduledExecutorService).schedule(command, delayMillis, TimeUnit.MILLISECONDS)
    }

    override fun getSource2(): Int {
        return (delegate as ContentInfo).getSource()
    }

    override fun onResult(value: Any?) {
        ((delegate as PendingCall).target as TaskHolder).task.complete()
    }

    fun resolveSessionFor(id: Int): NodeInfo? {
        return null
    }

    override fun p(timeoutMillis: Long) {
        // Shuts down gracefully, then by force. New work is refused, running tasks get
        // timeoutMillis to finish, and shutdownNow interrupts whatever remains. Holding the lock
        // means a second call sees isShutdown and returns at once.
        val executor = delegate as ScheduledExecutorService
        synchronized(executor) {
            if (!executor.isShutdown()) {
                executor.shutdown()
                try {
                    if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) {
                        executor.shutdownNow()
                    }
                } catch (e: InterruptedException) {
                    // After forcing shutdown, the thread's interrupt flag is restored so code
                    // further up the stack still sees the interrupt.
                    executor.shutdownNow()
                    Thread.currentThread().interrupt()
                }
            }
        }
    }

    override fun onMessage(message: ByteBuffer?, reply: Reply?) {
        StringCodec.decodeMessage(message)
    }

    fun onCommand(action: Int, duration: Int, message: Bundle?): Boolean {
        return false
    }

    override fun s(outboxPath: String, logger: ILogger): Boolean {
        // Applies the same PathChecks test that g() uses before building its sender.
        return PathChecks.hasValidPath(outboxPath, logger)
    }

    override fun submit(runnable: Runnable): Future<*> {
        // Runs as soon as the single worker is free, with no delay.
        return (delegate as ScheduledExecutorService).submit(runnable)
    }

    fun attachClient(clientId: Int, configuration: InputConfiguration) {
        val plugin = delegate as io.flutter.plugin.editing.h_2
        // Order matters here. c() runs before the new configuration is stored. The current h gets
        // e(plugin) before h is replaced with one built from the autofill's r value (null without
        // autofill) and the view, and the new h gets a(plugin) last.
        plugin.c()
        plugin.f = configuration
        plugin.e = ClientTarget(2, clientId)
        plugin.h.e(plugin)
        val autofill = configuration.autofill
        plugin.h = io.flutter.plugin.editing.e_2(
            if (autofill != null) autofill.r else null, plugin.a)
        plugin.d(configuration)
        // Setting i makes the next updateEditingState restart input. Clearing l drops the
        // rectangle left by updateEditableBounds.
        plugin.i = true
        if (plugin.e.mode == 3) {
            plugin.o = false
        }
        plugin.l = null
        plugin.h.a(plugin)
    }

    override fun toString(): String {
        when(kind) {
            // Only kind 6 gets this form, which embeds the ContentInfo's own string.
            6 -> return "ContentInfoCompat{" + (delegate as ContentInfo) + "}"
            else -> return super.toString()
        }
    }

    fun updateEditableBounds(width: Double, height: Double, transform: DoubleArray) {
        val plugin = delegate as io.flutter.plugin.editing.h_2
        val bounds = DoubleArray(4)
        // transform is read by index: 12 and 13 as translation, 15 as divisor, and 3 and 7 must be
        // zero with 15 equal to 1 to count as affine.
        val isAffine = transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
        val translateX = transform[12]
        val scaleW = transform[15]
        // bounds is ordered min x, max x, min y, max y, and every entry starts at the transformed
        // origin. Example: transform[12]=10, [13]=20 and [15]=1 give 10, 10, 20, 20.
        bounds[1] = translateX / scaleW
        bounds[0] = bounds[1]
        bounds[3] = transform[13] / scaleW
        bounds[2] = bounds[3]
        val transformer = PointTransformer()
        transformer.affine = isAffine
        transformer.matrix = transform
        transformer.bounds = bounds
        // The three other corners go to the transformer, which shares the bounds array that the
        // Rect below reads.
        transformer.addPoint(width, 0.0)
        transformer.addPoint(width, height)
        transformer.addPoint(0.0, height)
        val scale = plugin.a.getContext().getResources().getDisplayMetrics().density.toDouble()
        // Scales by display density, truncating left and top and rounding right and bottom up.
        // Example: with density 2, an x span of 10.3 to 50.2 becomes 20 to 101.
        plugin.l = Rect((bounds[0] * scale).toInt(), (bounds[2] * scale).toInt(),
            Math.ceil(bounds[1] * scale).toInt(), Math.ceil(bounds[3] * scale).toInt())
    }

    fun updateEditingState(state: EditingState) {
        val plugin = delegate as io.flutter.plugin.editing.h_2
        val view = plugin.a
        // When no restart is already pending, the previous composing region is compared with the
        // new one. A restart is flagged only if the previous region was valid (start at least 0,
        // end past start) and the new region differs in length or in any character. Example: "ab"
        // at 2..4 against "ab" at 0..2 keeps i false, while "ab" against "ac" sets it.
        if (!plugin.i) {
            val previous = plugin.n
            if (previous != null) {
                val start = previous.regionStart
                if (start >= 0) {
                    val end = previous.regionEnd
                    if (end > start) {
                        val length = end - start
                        val newEnd = state.regionEnd
                        val newStart = state.regionStart
                        // input restarts unless the region keeps the same text
                        var changed = true
                        if (length == newEnd - newStart) {
                            var index = 0
                            while (true) {
                                if (index >= length) {
                                    changed = false
                                    break
                                }
                                if (previous.text[index + start] != state.text[index + newStart]) {
                                    break
                                }
                                index++
                            }
                        }
                        plugin.i = changed
                    }
                }
            }
        }
        // The new state is stored before h is notified, so the next call compares against it. A
        // pending restart is done once here and then cleared.
        plugin.n = state
        plugin.h.f(state)
        if (plugin.i) {
            plugin.b.restartInput(view)
            plugin.i = false
        }
    }
}

/*
 * Exercises DelegatingAdapter under Robolectric, one test per constructor form: each test builds
 * the adapter around a different argument (a swipe behaviour, a content provider, a bare number, a
 * pending call, a Uri with description, a ContentInfo, encoder settings, options, a suspending
 * block, an Intent) and checks only the interface that form answers. Tests share nothing but the
 * Robolectric application; where a test changes global state, such as the app's RTL flag or
 * SDK_INT, it does so inside the test itself.
 */
package app.plugin.adapter

import accessibility.NodeProviderApi26
import callbacks.PendingCall
import coroutines.SuspendBlock
import flow.Collector
import inputcontent.InputContentApi25
import json.EncoderSettings
import tasks.TaskHolder
import tasks.TaskSource

import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Build
import android.view.ContentInfo
import android.view.View

import com.google.android.material.behavior.SwipeDismissBehavior
import io.sentry.B1_2
import io.sentry.C
import io.sentry.ILogger
import io.sentry.android.core.J_2
import io.sentry.android.core.l_2
import io.sentry.l1_2
import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AdapterJobsTest {
    /**
     * Robolectric's application, used to build views, read the package name and resolve registered
     * providers.
     */
    private val context = RuntimeEnvironment.getApplication()

    // a font provider that answers with the selection and arguments it was asked
    class FontsProvider : J_2() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
            sortOrder: String?): Cursor {
            val cursor = MatrixCursor(projection)
            // MatrixCursor needs the row as wide as the projection, so callers must ask for
            // exactly two columns, and selectionArgs!! throws if no arguments come.
            cursor.addRow(arrayOf(selection, selectionArgs!![0]))
            return cursor
        }
    }

    @Test
    fun swipeDismissSlidesTheViewOutOnItsSide() {
        // Without FLAG_SUPPORTS_RTL the platform resolves every view as left-to-right, so the rtl
        // case below would show nothing.
        context.applicationInfo.flags = context.applicationInfo.flags or ApplicationInfo.FLAG_SUPPORTS_RTL
        val behavior = SwipeDismissBehavior<View>()
        // Each triple is the direction value, whether the view is right-to-left, and the expected
        // left edge afterwards; the view is 40 wide, so -40 and 40 mean one full width off to
        // either side.
        for ((direction, rtl, left) in listOf(Triple(1, false, -40), Triple(0, true, -40), Triple(2, false, 40))) {
            val view = View(context)
            view.layoutDirection = if (rtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            view.layout(0, 0, 40, 10)
            behavior.d = direction
            // The checks follow at once, so the move and the fade to alpha 0 must already be
            // applied when perform returns true.
            assertTrue(DelegatingAdapter(0, behavior).perform(view))
            assertEquals(left, view.left)
            assertEquals(0f, view.alpha)
        }
        val fixed = object : SwipeDismissBehavior<View>() {
            // A behaviour that refuses dismissal must make perform return false and leave the view
            // in place and opaque.
            override fun r(view: View): Boolean {
                return false
            }
        }
        val view = View(context)
        view.layout(0, 0, 40, 10)
        assertFalse(DelegatingAdapter(0, fixed).perform(view))
        assertEquals(0, view.left)
        assertEquals(1f, view.alpha)
    }

    @Test
    fun uriGrantCheckRejectsUnknownCallerOnApi26To28() {
        val provider = Robolectric.setupContentProvider(J_2::class.java)
        val adapter = DelegatingAdapter(0, provider)
        // At the default SDK level the check returns without throwing.
        adapter.checkUriGrantPermission(provider)
        // Forcing SDK_INT to 27 makes the same call on the same provider throw SecurityException.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)
        assertThrows(SecurityException::class.java) { adapter.checkUriGrantPermission(provider) }
    }

    @Test
    fun nodeProviderAnswersThroughTheAdapter() {
        // The number 7 alone gives a delegate that is a NodeProviderApi26; with nothing behind it,
        // both lookups give null and action 16 reports false.
        val provider = DelegatingAdapter(7).delegate as NodeProviderApi26
        assertNull(provider.createAccessibilityNodeInfo(1))
        assertNull(provider.findFocus(1))
        assertFalse(provider.performAction(1, 16, null))
    }

    @Test
    fun executorRunsOnWorkerThreadsAndShutsDown() {
        // The number 27 gives an executor whose threads carry the names WorkerThreadFactory(2)
        // would produce, so the prefix check reads worker-2-.
        val adapter = DelegatingAdapter(27)
        val name = AtomicReference<String>()
        // get blocks until the task has run, so name is set before it is read.
        adapter.submit { name.set(Thread.currentThread().name) }.get()
        assertTrue(name.get().startsWith("worker-2-"))
        val start = System.nanoTime()
        // At least 100 ms must pass between the call and the end of the blocking get.
        adapter.l({ }, 100).get()
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100))
        val interrupted = CountDownLatch(1)
        // This task sleeps far longer than the test waits, so it is still running when p is
        // called.
        adapter.submit {
            try {
                Thread.sleep(10_000)
            } catch (e: InterruptedException) {
                interrupted.countDown()
            }
        }
        // After p(50), h() must report true and the sleeping task must see an interrupt within 5
        // seconds.
        adapter.p(50)
        assertTrue(adapter.h())
        assertTrue(interrupted.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun resultCompletesThePendingTask() {
        val task = TaskSource()
        // onResult on a pending call whose target holds the TaskSource must complete that task.
        DelegatingAdapter(0, PendingCall(TaskHolder(task))).onResult("done")
        assertTrue(task.isComplete)
    }

    @Test
    fun inputContentHoldsUriDescriptionAndLink() {
        val uri = Uri.parse("content://app.files/image/1")
        val link = Uri.parse("https://example.com/1")
        val description = ClipDescription("image", arrayOf("image/png"))
        // This form's delegate is an InputContentApi25; assertSame below requires the very
        // description object back, not an equal one.
        val info = (DelegatingAdapter(uri, description, link).delegate as InputContentApi25).info
        assertEquals(uri, info.contentUri)
        assertSame(description, info.description)
        assertEquals(link, info.linkUri)
    }

    @Test
    fun fontQueryGoesToTheRegisteredProvider() {
        Robolectric.setupContentProvider(FontsProvider::class.java, "fonts.test")
        val uri = Uri.parse("content://fonts.test/list")
        val adapter = DelegatingAdapter(context, uri)
        // FontsProvider echoes what it got, so the adapter must query with the selection query = ?
        // and pass serif through as the first argument.
        val cursor = adapter.query(uri, arrayOf("selection", "arg"), arrayOf("serif"))!!
        cursor.moveToFirst()
        assertEquals("query = ?", cursor.getString(0))
        assertEquals("serif", cursor.getString(1))
        cursor.close()
        adapter.close()
        // Built from a context and Uri, the delegate is a ContentProviderClient, and close must
        // release it, which Robolectric's shadow records.
        assertTrue(shadowOf(adapter.delegate as android.content.ContentProviderClient).isReleased())
        // An authority with no registered provider must give null from query rather than throw.
        assertNull(DelegatingAdapter(context, Uri.parse("content://none/list")).query(uri, arrayOf(), arrayOf()))
    }

    @Test
    fun contentInfoWrapperGivesTheInfosOwn() {
        val clip = ClipData.newPlainText("label", "text")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_DRAG_AND_DROP)
            .setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        // Each getter must hand back the ContentInfo's own flags, clip and source, and toString
        // wraps the info's string in ContentInfoCompat{}.
        val adapter = DelegatingAdapter(info)
        assertEquals(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT, adapter.getFlags2())
        assertSame(clip, adapter.getClip2())
        assertEquals(ContentInfo.SOURCE_DRAG_AND_DROP, adapter.getSource2())
        assertSame(info, adapter.getContentInfo())
        assertEquals("ContentInfoCompat{" + info + "}", adapter.toString())
    }

    @Test
    fun serializeWritesJsonWithEncoders() {
        // File goes through an object encoder giving name and parent, StringBuilder through a
        // value encoder giving its length, and nulls are dropped.
        val settings = EncoderSettings(
            mapOf<Class<*>, (Any) -> Map<String, Any?>>(File::class.java to { file -> mapOf("name" to (file as File).name, "parent" to file.parent) }),
            mapOf<Class<*>, (Any) -> Any?>(StringBuilder::class.java to { value -> (value as StringBuilder).length }),
            ignoreNulls = true)
        // File("f") has a null parent, which ignoreNulls drops, the StringBuilder sb becomes 2,
        // the nested Array is written like a list, and the null under none disappears.
        val value = mapOf("list" to listOf(1, 2.5, "s", true, arrayOf(mapOf("k" to 0))), "file" to File("f"),
            "text" to StringBuilder("sb"), "none" to null)
        assertEquals("{\"list\":[1,2.5,\"s\",true,[{\"k\":0}]],\"file\":{\"name\":\"f\"},\"text\":2}",
            DelegatingAdapter(0, settings).serialize(value))
        // Default settings keep null fields, so none is written as null.
        val plain = DelegatingAdapter(0, EncoderSettings(mapOf(), mapOf()))
        assertEquals("{\"none\":null}", plain.serialize(mapOf("none" to null)))
        // Any() has no encoder, so the default fallback throws IOException partway through;
        // serialize must return the partial text [1 rather than throw.
        assertEquals("[1", plain.serialize(listOf(1, Any())))
    }

    @Test
    fun outboxFactoryNeedsAPath() {
        val levels = ArrayList<l1_2>()
        val options = B1_2()
        // Records the level of every message written through the options' logger, in call order.
        options.logger = object : ILogger {
            override fun o(level: l1_2, message: String) {
                levels.add(level)
            }
        }
        val hub = object : C {}
        options.outboxPath = "/tmp/outbox"
        // The job from g must point dir at the outbox path and carry the same hub in its sender,
        // and s must accept that path.
        val adapter = DelegatingAdapter(0, l_2(options))
        val job = adapter.g(hub, options)!!
        assertEquals(File("/tmp/outbox"), job.dir)
        assertSame(hub, job.sender.hub)
        assertTrue(adapter.s("/tmp/outbox", options.logger))
        // Both an empty and a null outbox path must make g return null.
        options.outboxPath = ""
        assertNull(adapter.g(hub, options))
        options.outboxPath = null
        assertNull(adapter.g(hub, options))
        assertFalse(adapter.s("", options.logger))
        // Exactly four messages across the five calls, in this level order; the last INFO matches
        // what PathChecks logs for an empty path.
        assertEquals(listOf(l1_2.INFO, l1_2.ERROR, l1_2.ERROR, l1_2.INFO), levels)
    }

    @Test
    fun valueProviderGivesValueOrPackageName() {
        // With 10 and a plain value get returns it; an adapter wrapping the 10-and-context form
        // gives the context's package name.
        assertEquals("x", DelegatingAdapter(10, "x").get())
        assertEquals(context.packageName, DelegatingAdapter(0, DelegatingAdapter(10, context)).get())
    }

    @Test
    fun completionLogsExtrasOnSuccessOnly() {
        val intent = Intent().putExtra("id", 7)
        // A failed completion must log nothing under _nf, even though the Intent carries an extra.
        DelegatingAdapter(0, intent).handle(false, AwesomeNotificationsException("failed"))
        assertTrue(ShadowLog.getLogsForTag("_nf").isEmpty())
        DelegatingAdapter(0, intent).handle(true, null)
        // Success logs the extras as id=7, the format Helpers.forwardExtras writes.
        assertEquals(listOf("id=7"), ShadowLog.getLogsForTag("_nf").map { it.msg })
    }

    @Test
    fun flowCollectionKeepsOrderAndContext() {
        val got = ArrayList<Any?>()
        val collector = object : Collector {
            override suspend fun emit(value: Any?) {
                got.add(value)
            }
        }
        // Keeps the collector handed to the block so it can be tried after collection ends.
        var kept: Collector? = null
        val block = object : SuspendBlock {
            override suspend fun run(collector: Collector) {
                kept = collector
                collector.emit(1)
                collector.emit(2)
            }
        }
        runBlocking {
            DelegatingAdapter(0, block).invokeSuspending(collector)
            // After invokeSuspending returns, the kept collector must reject emits with
            // IllegalStateException, as a released ContextCollector does.
            assertTrue(runCatching { kept!!.emit(3) }.exceptionOrNull() is IllegalStateException)
        }
        val moved = object : SuspendBlock {
            override suspend fun run(collector: Collector) {
                // Emitting from Dispatchers.Default changes the coroutine context, which must fail
                // as ContextCollector's context check does.
                withContext(Dispatchers.Default) { collector.emit(4) }
            }
        }
        assertThrows(IllegalStateException::class.java) {
            runBlocking { DelegatingAdapter(0, moved).invokeSuspending(collector) }
        }
        // Only 1 and 2 reach the real collector: 3 came after collection ended and 4 from another
        // context.
        assertEquals(listOf<Any?>(1, 2), got)
    }

    @Test
    fun stringMessageIsDecoded() {
        // héllo is 6 bytes in UTF-8, since é takes two.
        val message = ByteBuffer.wrap("héllo".toByteArray())
        val adapter = DelegatingAdapter(0, null)
        adapter.onMessage(message, null)
        // onMessage must consume the whole buffer, as StringCodec.decodeMessage does.
        assertEquals(0, message.remaining())
        // A null message must not throw.
        adapter.onMessage(null, null)
    }
}

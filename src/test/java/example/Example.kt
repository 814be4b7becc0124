/*
 * Each block builds its own DelegatingAdapter and shares nothing but the Robolectric application;
 * the executor is shut down with p before h is printed, and by the rules AdapterJobsTest checks
 * the JSON line reads {"name":"adapter","sizes":[1,2.5]}, since ignoreNulls drops none.
 */
package example

import app.plugin.adapter.DelegatingAdapter
import json.EncoderSettings

import android.content.ClipData
import android.view.ContentInfo

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Builds a few kinds as the app would and prints what each gives; no test.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val executor = DelegatingAdapter(27)
        executor.submit { println("executor: ran on " + Thread.currentThread().name) }.get()
        executor.p(100)
        println("executor: shut down " + executor.h())
        val json = DelegatingAdapter(0, EncoderSettings(mapOf(), mapOf(), ignoreNulls = true))
        println("json: " + json.serialize(mapOf("name" to "adapter", "sizes" to listOf(1, 2.5), "none" to null)))
        val info = ContentInfo.Builder(ClipData.newPlainText("label", "text"), ContentInfo.SOURCE_APP).build()
        // Prints through the adapter's toString, which AdapterJobsTest expects in the form
        // ContentInfoCompat{...}.
        println("content info: " + DelegatingAdapter(info))
        val context = RuntimeEnvironment.getApplication()
        println("value provider: " + DelegatingAdapter(0, DelegatingAdapter(10, context)).get())
    }
}

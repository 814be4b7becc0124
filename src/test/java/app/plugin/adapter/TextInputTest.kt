/*
 * Drives DelegatingAdapter's text-input calls against an h_2 from io.flutter.plugin.editing and
 * inspects that object's fields afterwards. A shadow counts InputMethodManager restarts in a
 * companion field, so each test compares counts before and after its calls rather than from zero.
 */
package app.plugin.adapter

import textinput.EditingState
import textinput.InputConfiguration

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

import io.flutter.plugin.editing.h_2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TextInputTest.CountingInputMethodManager::class])
class TextInputTest {
    // counts the restarts that Robolectric's input method manager drops
    @Implements(InputMethodManager::class)
    class CountingInputMethodManager : ShadowInputMethodManager() {
        @Implementation
        override fun restartInput(view: View) {
            restarts++
        }
    }

    companion object {
        /**
         * Shared by every test and never reset, so tests read it first and compare against that.
         */
        var restarts = 0
    }

    private val plugin = h_2(View(RuntimeEnvironment.getApplication()))
    private val adapter = DelegatingAdapter(0, plugin)

    /**
     * Starts from identity, since i*5 hits the diagonal 0, 5, 10 and 15, then overrides the given
     * column-major entries.
     */
    private fun matrix(vararg entries: Pair<Int, Double>): DoubleArray {
        val m = DoubleArray(16)
        for (i in 0 until 4) {
            m[i * 5] = 1.0
        }
        for ((index, value) in entries) {
            m[index] = value
        }
        return m
    }

    @Test
    fun attachClientInstallsANewEditable() {
        // The first attach puts an editable in place so the second can be shown to replace it.
        adapter.attachClient(1, InputConfiguration(null))
        val old = plugin.h
        plugin.l = Rect(1, 2, 3, 4)
        val state = EditingState("hi", 0, 2)
        val configuration = InputConfiguration(InputConfiguration.Autofill(state))
        adapter.attachClient(5, configuration)
        // The second attach must store mode 2 with client id 5, install a new editable holding the
        // autofill state with the plugin as its only listener, detach the plugin from the old one,
        // set i and clear l.
        assertEquals(2, plugin.e.mode)
        assertEquals(5, plugin.e.id)
        assertSame(configuration, plugin.f)
        assertSame(state, plugin.h.state)
        assertEquals(listOf(plugin), plugin.h.listeners)
        assertTrue(old.listeners.isEmpty())
        assertTrue(plugin.i)
        assertNull(plugin.l)
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun editableBoundsScaleByDensityAndWiden() {
        // Corners run 0..10 by 0..4; translating x by 10.5 gives 10.5..20.5, which at hdpi's 1.5
        // is 15.75..30.75, widened out to 15 and 31, while y becomes 0..6.
        adapter.updateEditableBounds(10.0, 4.0, matrix(12 to 10.5))
        assertEquals(Rect(15, 0, 31, 6), plugin.l)
        // Negating x maps 0..10 to -10..0, which at 1.5 is -15..0.
        adapter.updateEditableBounds(10.0, 4.0, matrix(0 to -1.0))
        assertEquals(Rect(-15, 0, 0, 6), plugin.l)
        // w = 1 + y / 4 halves the far edge
        adapter.updateEditableBounds(10.0, 4.0, matrix(7 to 0.25))
        // Corner (10,4) lands at (5,2) but (10,0) keeps x at 10, so bounds are 0..10 by 0..2,
        // scaled to 15 by 3.
        assertEquals(Rect(0, 0, 15, 3), plugin.l)
    }

    @Test
    fun editingStateRestartsOnlyWhenComposingTextChanges() {
        val before = restarts
        // The region 2..4 of xxab is ab; abyy with region 0..2 is still ab, so no restart is
        // expected.
        adapter.updateEditingState(EditingState("xxab", 2, 4))
        val moved = EditingState("abyy", 0, 2)
        adapter.updateEditingState(moved)
        assertSame(moved, plugin.n)
        assertSame(moved, plugin.h.state)
        assertEquals(before, restarts)
        // The region text becomes ac, so one restart follows and i ends false.
        adapter.updateEditingState(EditingState("acyy", 0, 2))
        assertEquals(before + 1, restarts)
        assertFalse(plugin.i)
        // Region 0..3 gives acy, a change again, so a second restart.
        adapter.updateEditingState(EditingState("acy", 0, 3))
        assertEquals(before + 2, restarts)
    }
}

// Stand-in for Flutter's text input plugin, which is not served from Maven Central; the engine is not rebuilt.
package io.flutter.plugin.editing

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

import textinput.EditingState
import textinput.InputConfiguration
import view.ClientTarget

/**
 * Flutter's text input plugin is built with a text input channel besides the view and talks to the
 * engine through it; this stub takes only the view and sends nothing.
 */
class h_2(val a: View) {
    val b = a.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    var e = ClientTarget(0, 0)
    var f: InputConfiguration? = null
    var h = e_2(null, a)
    // restart pending
    var i = false
    // client rect
    var l: Rect? = null
    // last state
    var n: EditingState? = null
    // connection locked
    var o = false

    // autofill hooks of the engine: nothing here
    fun c() {
    }

    fun d(configuration: InputConfiguration) {
    }
}

// the editable
class e_2(var state: EditingState?, val view: View) {
    val listeners = ArrayList<h_2>()

    fun a(listener: h_2) {
        listeners.add(listener)
    }

    fun e(listener: h_2) {
        listeners.remove(listener)
    }

    fun f(state: EditingState) {
        this.state = state
    }
}

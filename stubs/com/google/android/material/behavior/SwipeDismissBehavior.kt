// Stand-in for Material Components' swipe-to-dismiss behaviour, which is not served from Maven Central.
package com.google.android.material.behavior

import android.view.View

/**
 * Material's version extends CoordinatorLayout.Behavior and runs the drag itself; this stub
 * extends nothing and only holds these two members.
 */
open class SwipeDismissBehavior<V : View> {
    // swipe direction: 0 start-to-end, 1 end-to-start, 2 any
    var d: Int = 2

    // can the view be dismissed
    open fun r(view: View): Boolean {
        return true
    }
}

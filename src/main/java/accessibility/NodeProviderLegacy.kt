/*
 * Answers the platform's accessibility queries through a DelegatingAdapter: node and focus lookups
 * unwrap the info of what the adapter resolves, and actions go straight to its onCommand.
 */
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider

import app.plugin.adapter.DelegatingAdapter

open class NodeProviderLegacy(val compat: DelegatingAdapter) : AccessibilityNodeProvider() {
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? {
        // A null from resolveSession becomes null here, meaning no node for that id.
        return compat.resolveSession(virtualViewId)?.info
    }

    override fun findFocus(focus: Int): AccessibilityNodeInfo? {
        return compat.resolveSessionFor(focus)?.info
    }

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean {
        return compat.onCommand(virtualViewId, action, arguments)
    }
}

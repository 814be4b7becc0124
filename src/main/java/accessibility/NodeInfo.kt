/*
 * Holds one AccessibilityNodeInfo, read back through its info field.
 */
package accessibility

import android.view.accessibility.AccessibilityNodeInfo

class NodeInfo(val info: AccessibilityNodeInfo)

/*
 * Declares read access to content flags, clip, source and a platform ContentInfo, which may be
 * null.
 */
package view

import android.content.ClipData
import android.view.ContentInfo

interface ContentInfoWrapper {
    fun getFlags2(): Int

    fun getClip2(): ClipData?

    fun getSource2(): Int

    fun getContentInfo(): ContentInfo?
}

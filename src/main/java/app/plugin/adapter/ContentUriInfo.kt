/*
 * Bundles a content Uri, its ClipDescription, an optional link Uri and a kind number.
 */
package app.plugin.adapter

import android.content.ClipDescription
import android.net.Uri

class ContentUriInfo(val uri: Uri, val description: ClipDescription, val linkUri: Uri?, val kind: Int)

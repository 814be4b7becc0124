/*
 * Declares a content query by Uri, projection and selection arguments, plus a close.
 */
package provider

import android.database.Cursor
import android.net.Uri

interface QueryWrapper {
    fun query(uri: Uri, projection: Array<String>, selectionArgs: Array<String>): Cursor?

    fun close()
}

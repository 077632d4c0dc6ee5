/*
 * Maps the file extension of a URL to a MIME type, giving null when it is not recognised.
 */
package chat.util

import android.webkit.MimeTypeMap

object MimeTypes {
  @JvmStatic
  fun getMimeType(url: String): String? {
    val extension = MimeTypeMap.getFileExtensionFromUrl(url)
    return MimeTypeMap.getSingleton()
      .getMimeTypeFromExtension(extension)
  }
}

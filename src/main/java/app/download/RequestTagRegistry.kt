/*
 * Process-wide map from request tag to FileDownloader download id.
 */
package app.download

object RequestTagRegistry {
    val idsByTag = mutableMapOf<Any, Int>()
}

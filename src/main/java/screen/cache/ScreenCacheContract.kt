/*
 * Names the table and columns used to query screen cache rows.
 */
package screen.cache

internal object ScreenCacheContract {
    const val TABLE_NAME = "screenCache"
    const val COLUMN_ID = "id"
    const val COLUMN_SCREEN_KEY = "screen_key"
    const val COLUMN_PARAM = "param"
}

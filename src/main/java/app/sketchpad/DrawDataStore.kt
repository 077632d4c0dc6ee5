package app.sketchpad

import com.google.gson.Gson

/**
 * A saved sketch as DrawDataUtils.encodeDrawData writes it (its three record strings, as a JSON
 * array), split back into its geometry, styles and modes.
 */
object DrawDataStore {
    var paths: String? = null
    var styles: String? = null
    var modes: String? = null

    fun load(data: String?) {
        val parts = if (data.isNullOrEmpty()) null else Gson().fromJson(data, Array<String>::class.java)
        paths = parts?.getOrNull(0)
        styles = parts?.getOrNull(1)
        modes = parts?.getOrNull(2)
    }
}

/*
 * Exposes image picking and processing as a headless fragment that delivers results through a
 * PluginCallbackSender. selectImage stores the callback and picker options in the fragment
 * arguments, then starts the picker intent. onActivityResult reads those same arguments to pick a
 * path: return the raw URIs, Base64-encode the originals via toBase64, or shrink them with Luban
 * via compress. compress and toBase64 resolve URIs to file paths on the RxJava io scheduler, then
 * report success or error through the callback.
 */
package com.drarezo.plugin

import android.Manifest.permission
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.drarezo.matisse.Matisse
import com.drarezo.util.ConvertUtils
import com.branoro.web.WebAidlManger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import top.zibin.luban.Luban
import util.UriUtils

/**
 * Holds no view; it exists only for fragment lifecycle hooks such as permissions and activity
 * results.
 */
class ImagePluginImpl : PluginFragment() {
    companion object {
        private const val TAG = "ImagePluginImpl"
        private const val REQUEST_SELECT = 200
        private const val EXTRA_MAX_SELECTED_COUNT = "maxSelectable"

        private const val EXTRA_DATA_TYPE = "dataType"

        private const val EXTRA_MEDIA_TYPE = "mediaType"

        private const val EXTRA_ORIGINAL_ENABLE = "originalEnable"

        /**
         * Looks up the fragment by TAG and adds a new one only if none is attached, so repeated
         * calls return the same attached instance.
         */
        @JvmStatic
        fun obtain(manager: FragmentManager): ImagePluginImpl {
            return (manager.findFragmentByTag(TAG) ?: ImagePluginImpl().apply {
                manager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
            }) as ImagePluginImpl
        }
    }

    /**
     * Set only after permission is granted and read in onActivityResult; a later selectImage call
     * replaces it.
     */
    private var mPluginCallback: PluginCallbackSender? = null

    fun selectImage(args: JSONArray?, pluginCallback: PluginCallbackSender) {
        post {
            requestPermissions(permission.WRITE_EXTERNAL_STORAGE)?.subscribe { granted ->
                if (granted) {
                    mPluginCallback = pluginCallback
                    // Reuses the existing arguments, so when args is null the options from an
                    // earlier selection stay in effect.
                    val bundle = arguments ?: Bundle()
                    // For example, args [9, 1] give maxSelectable 9, dataType 1, mediaType 2 from
                    // the default, and originalEnable 0.
                    args?.let {
                        bundle.putInt(EXTRA_MAX_SELECTED_COUNT, args.optInt(0))//maxSelected
                        bundle.putInt(EXTRA_DATA_TYPE, args.optInt(1))//dataType
                        bundle.putInt(EXTRA_MEDIA_TYPE, args.optInt(2, 2))//mediaType
                        bundle.putInt(EXTRA_ORIGINAL_ENABLE, args.optInt(3))//原图
                    }
                    arguments = bundle
                    val iPlugin = WebAidlManger.getInterface().iPlugin
                    // If no iPlugin is available, the picker is not started and the callback is
                    // never called.
                    if (iPlugin != null) {
                        val intent = iPlugin.getMatisseIntent(arguments)
                        startActivityForResult(intent, REQUEST_SELECT)
                    }
                } else {
                    pluginCallback.sendErrorMessage("permission denied")
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code falls through, and no callback is sent.
        when (requestCode) {
            REQUEST_SELECT -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uris = Matisse.obtainResult(data)
                    // When the user kept originals, nothing is compressed; dataType 1 returns the
                    // content URIs unchanged, and any other value Base64-encodes the source files.
                    if (data?.getBooleanExtra("extra_result_original_enable", false) == true) {
                        if (arguments?.getInt("dataType") == 1) {
                            mPluginCallback?.sendSuccessResult(JSONArray().apply {
                                uris.forEach { uri -> put(uri) }
                            })
                        } else {
                            toBase64(uris, mPluginCallback)
                        }
                    } else {
                        // This uses the default returnType 2, so the result is a bare array; a
                        // missing dataType becomes 0, which selects Base64 output.
                        compress(uris, mPluginCallback, arguments?.getInt("dataType") ?: 0)
                    }
                } else {
                    // Forwards the picker's result code, such as a cancel, with an empty message.
                    mPluginCallback?.sendError(resultCode, "")
                }
            }
        }
    }

    /**
     * Files smaller than ignoreSize kilobytes are skipped by Luban's compression; returnType
     * decides between a bare array and a result object.
     */
    fun compress(
        uriList: List<Uri>,
        pluginCallback: PluginCallbackSender?,
        dataType: Int = 0,
        ignoreSize: Int = 200,
        returnType: Int = 2
    ) {
        post {
            requestPermissions(permission.WRITE_EXTERNAL_STORAGE)?.subscribe { granted ->
                if (granted) {
                    // Uses the io scheduler so that path resolution and compression run away from
                    // the main thread.
                    Observable.fromCallable {
                        val paths = ArrayList<String>(uriList.size)
                        uriList.forEach { uri ->
                            paths.add(UriUtils.getPath(requireContext(), uri))
                        }
                        paths
                    }.subscribeOn(Schedulers.io())
                        .map { uris ->
                            val path = requireContext().cacheDir.path
                            // Compressed copies are written to the app cache directory, and the
                            // source files are left untouched.
                            Luban.with(requireContext()).load(uris).setTargetDir(path).ignoreBy(ignoreSize).get()
                        }
                        .map {
                            // returnType 2 yields a bare array, anything else a result object
                            when {
                                // Object form: image_paths is always present, and base64_arr is
                                // added only for dataType 0.
                                returnType != 2 -> {
                                    JSONObject().apply {
                                        put("result", true)
                                        val paths = JSONArray()
                                        // Decoding the file URI makes escaped characters, such as
                                        // %20 for a space, come out literally in the returned
                                        // path.
                                        it.forEach { file -> paths.put(Uri.decode(Uri.fromFile(file).toString())) }
                                        put("image_paths", paths)
                                        if (dataType == 0) {
                                            val base64s = JSONArray()
                                            it.forEach { file ->
                                                base64s.put(ConvertUtils.file2Base64(file))
                                            }
                                            put("base64_arr", base64s)
                                        }
                                    }
                                }
                                else -> {
                                    if (dataType == 1) {
                                        val paths = JSONArray()
                                        it.forEach { file -> paths.put(Uri.decode(Uri.fromFile(file).toString())) }
                                        paths
                                    } else {
                                        val base64s = JSONArray()
                                        it.forEach { file -> base64s.put(ConvertUtils.file2Base64(file)) }
                                        base64s
                                    }
                                }
                            }
                        }.subscribe({
                            pluginCallback?.sendSuccessResult(it)
                        }, {
                            // The error object has the same keys as the success object, with
                            // result false and empty arrays, so callers can parse both results the
                            // same way.
                            if (returnType != 2) {
                                pluginCallback?.sendErrorObject(JSONObject().apply {
                                    put("result", false)
                                    put("image_paths", JSONArray())
                                    put("base64_arr", JSONArray())
                                })
                            } else {
                                pluginCallback?.sendErrorMessage(it.message)
                            }

                        })
                } else {
                    pluginCallback?.sendErrorMessage("permission denied")
                }
            }
        }
    }

    /**
     * Encodes the picked files as they are, without compression, one Base64 string per URI, in
     * input order.
     */
    fun toBase64(uriList: List<Uri>, pluginCallback: PluginCallbackSender?) {
        post {
            // The grant flag is ignored here, so encoding is attempted whether or not permission
            // was granted.
            requestPermissions(permission.WRITE_EXTERNAL_STORAGE)?.subscribe { _ ->
                Observable.fromCallable {
                    JSONArray().apply {
                        uriList.forEach { uri ->
                            put(ConvertUtils.file2Base64(File(UriUtils.getPath(requireContext(), uri))))
                        }
                    }
                }.subscribeOn(Schedulers.io()).subscribe({
                    pluginCallback?.sendSuccessResult(it)
                }, {
                    // Any failure from path resolution or encoding ends the stream with one error,
                    // so no partial array is sent.
                    pluginCallback?.sendErrorMessage(it.message)
                })
            }
        }
    }
}

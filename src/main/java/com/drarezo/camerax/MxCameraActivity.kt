/*
 * Hosts the camera and sketch screens in a navigation container and shows them full screen. On
 * creation it checks the shared MxCameraManager builder; if there is none it shows an error toast
 * and closes. Otherwise it starts a background cleanup of expired cached files. A back press
 * reports a cancel error to the builder's listener for the current screen and then closes, and
 * volume-down is rebroadcast as a local custom action.
 */
package com.drarezo.camerax

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.Navigation

import com.drarezo.camerax.MxCameraManager.builder
import com.drarezo.camerax.databinding.ActivityMxCameraBinding
import com.drarezo.camerax.utils.FileUtils2
import com.drarezo.camerax.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MxCameraActivity : AppCompatActivity() {

    private lateinit var activityMainBinding: ActivityMxCameraBinding

    @RequiresApi(Build.VERSION_CODES.O)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMainBinding = ActivityMxCameraBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)
        // The builder is only set by MxCameraManager.createBuilder; if the activity starts without
        // one, it shows a toast and finishes before hiding the system bars or starting cleanup.
        if (builder == null) {
            LogUtils.error("MxCameraManager builder is null")
            Toast.makeText(this, R.string.mx_camera_builder_error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        hideSystemUI()
        // Logging and file deletion run on the IO dispatcher, off the main thread, and the
        // coroutine is tied to the activity's lifecycle.
        lifecycleScope.launch(Dispatchers.IO) {
            LogUtils.info(builder.toString())
            val name = Thread.currentThread().name
            LogUtils.info("deleteCache $name")
            FileUtils2.deleteExpiredFiles()
        }
        LogUtils.info("onCreate")
    }

    override fun onBackPressed() {
        val navHostFragment = Navigation.findNavController(
            this, R.id.fragment_container
        )
        // Only the camera and sketch destinations report a cancel; any other destination, or a
        // null current destination, just closes with no callback.
        when (navHostFragment.currentDestination?.id) {
            R.id.camera_fragment -> {
                builder?.apply {
                    listener?.onFailed(MxCameraError.USER_CANCEL_CAPTURE)

                }
            }
            R.id.sketch_fragment -> {
                builder?.apply {
                    listener?.onFailed(MxCameraError.USER_CANCEL_SKETCH)

                }
            }
        }
        // Back always closes the whole activity instead of popping the navigation stack.
        finishActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.info("newConfig(PORTRAIT=1 LANDSCAPE=2)：${newConfig.orientation}")
    }


    /**
     * 隐藏状态栏和虚拟导航栏:
     */
    private fun hideSystemUI() {
        // Each window call sits in its own try block, so a failure in the first does not skip
        // hiding the bars; errors are silently ignored.
        try {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        } catch (_: Throwable) {
        }

        try {
            val windowInsetsController =
                WindowInsetsControllerCompat(window, activityMainBinding.fragmentContainer)
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
            // The bars stay hidden, and a swipe shows them only for a moment.
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } catch (_: Throwable) {
        }

    }


    internal fun finishActivity() {
        // Only API level 29 uses finishAfterTransition; every other level calls finish directly.
        if (Build.VERSION.SDK_INT == 29) {
            finishAfterTransition()
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Returning true consumes the key, so the system does not change the volume; all other
            // keys keep their default handling.
            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                //音量减，发送自定义广播
                val intent = Intent("key_event_action")
                intent.putExtra("key_event_extra", keyCode)
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }

    }

}

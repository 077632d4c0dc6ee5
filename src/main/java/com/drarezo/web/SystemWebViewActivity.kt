/*
 * Shows a web page in the platform WebView inside the app's base activity. The page URL comes from
 * an intent extra that only start writes. onCreate sets up the settings, attaches a logging client
 * and a chrome client, then loads the URL. The chrome client hides the tips dialog once loading
 * finishes and copies the page title into the toolbar.
 */
package com.drarezo.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import com.drarezo.log.MLog
import com.branoro.activity.McBaseActivity
import com.branoro.connect.databinding.ActivitySystemWebviewBinding
import kotlin.jvm.JvmStatic

/**
 * 使用系统webview
 */
class SystemWebViewActivity : McBaseActivity() {

    private lateinit var binding: ActivitySystemWebviewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySystemWebviewBinding.c(layoutInflater)
        setContentView(binding.root)
        binding.c.settings.apply {
            // 设置WebView是否使用预览模式加载页面
            useWideViewPort = true
            loadWithOverviewMode = true
            // 缩放至屏幕的大小
            loadWithOverviewMode = true
            //文字大小
            textZoom = 100
            // 缓存内容（首次访问缓存，如果再次访问会使用缓存）
            cacheMode = WebSettings.LOAD_DEFAULT
            // 开启文档对象模型storage（DOM）存储API功能
            domStorageEnabled = true
            // 开启数据库存储功能
            databaseEnabled = true
            // 开启缓存功能
            setAppCacheEnabled(true)
            // 支持javaScript
            javaScriptEnabled = true
            // 设置WebView是否支持变焦
            builtInZoomControls = true
            // 设置是否隐藏缩放控制条
            displayZoomControls = false
            // An HTTPS page under this mode will not load HTTP subresources.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        binding.c.webViewClient = LoggingWebViewClient()
        binding.c.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress runs from 0 to 100, so this ends the loading state that showLoading
                // started after the page was loaded.
                if (newProgress >= 100) {
                    hideTipsDialog()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                setToolbarTitle(title)
            }
        }
        val url = intent.getStringExtra(EXTRA_URL)
        // A null or blank URL loads nothing, but the activity still opens and logs the value.
        if (!url.isNullOrBlank()) {
            binding.c.loadUrl(url)
        }
        MLog.i("$EXTRA_URL: $url")
        showLoading()
    }

    companion object {

        /**
         * The same key is written by start and read in onCreate, so both must keep this value.
         */
        private const val EXTRA_URL = "extra_url"

        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, SystemWebViewActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application or a
            // service, needs FLAG_ACTIVITY_NEW_TASK because there is no task to join.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_URL, url)
            context.startActivity(intent)
        }
    }
}

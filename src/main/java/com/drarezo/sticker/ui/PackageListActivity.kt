/*
 * Hosts StickerPackageListFragment in a FrameLayout that is built in code and given a generated
 * view id. The activity passes its intent extras on as the fragment's arguments. The action bar
 * title comes from the "title" extra and falls back to the add-sticker string.
 */
package com.drarezo.sticker.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.util.ToastUtils

class PackageListActivity : BaseActivity<BaseApplication>() {

    override fun getActionBarTitle(): Int {
        return intent.getIntExtra("title", R.string.sticker_add_sticker)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 使用 StickerCore 配置的主题
        StickerCore.getInstance()?.let { setTheme(it.theme) }
        super.onCreate(savedInstanceState)
        val id = ViewCompat.generateViewId()
        val container = FrameLayout(this).apply {
            this.id = id
        }
        setContentView(container)
        // Any exception thrown while building or committing the fragment is caught and shown as a
        // short toast, so the activity stays open with an empty container.
        runCatching {
            // Without an initialized StickerCore no fragment is added and the container stays
            // blank.
            if (StickerCore.getInstance() != null) {
                val fragment = StickerPackageListFragment().apply {
                    arguments = intent.extras
                }
                supportFragmentManager.beginTransaction()
                        .replace(id, fragment)
                        .commit()
            }
        }.onFailure {
            ToastUtils.showShort(this, "请检查网络并重新启动应用，以初始化表情库")
        }
    }

}

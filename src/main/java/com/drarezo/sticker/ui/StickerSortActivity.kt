/*
 * Hosts the sticker sort screen in a FrameLayout built in code. The theme from StickerCore is
 * applied before super.onCreate. The container's generated id is saved and restored across
 * recreation.
 */
package com.drarezo.sticker.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseApplication
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore

class StickerSortActivity : BaseActivity<BaseApplication>() {

    private var contentId: Int = 0

    override fun getActionBarTitle(): Int {
        return R.string.sticker_custom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val theme: Int = StickerCore.getInstance().getTheme()
        // setTheme runs before super.onCreate and setContentView so the views are created with
        // that theme.
        setTheme(theme)
        super.onCreate(savedInstanceState)
        val content = FrameLayout(this)
        // replace() needs a container id, so the code-built FrameLayout gets a generated unique
        // id, kept across recreation so restored fragments find their container.
        contentId = savedInstanceState?.getInt(KEY_CONTENT_ID, 0)?.takeIf { it != 0 }
                ?: ViewCompat.generateViewId()
        content.id = contentId
        setContentView(content)

        val stickerSortFragment = StickerSortFragment()
        // This runs on every onCreate, recreation included, so a new fragment replaces any
        // restored one in the same container.
        supportFragmentManager
                .beginTransaction()
                .replace(content.id, stickerSortFragment)
                .commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate so the container keeps its id.
        outState.putInt(KEY_CONTENT_ID, contentId)
    }

    private companion object {
        const val KEY_CONTENT_ID = "sticker_sort_content_id"
    }


}

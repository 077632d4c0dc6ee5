package com.drarezo.app.card

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drarezo.base.LifecycleProvider
import com.drarezo.util.SizeUtils
import com.drarezo.widget.McEmptyLayout
import com.branoro.map.sdk.model.ModuleInfo
import java.util.HashMap

abstract class AbsCardView constructor(val provider: LifecycleProvider, var module: ModuleInfo) : CardView {

    var emptyLayout: McEmptyLayout? = null

    @Transient
    private var mKeyedTags: MutableMap<Int, Any?>? = null

    @Transient
    var mTag: Any? = null

    var container: ViewGroup? = null

    var controller: CardController? = null
    
    private fun setKeyedTag(key: Int, tag: Any?) {
        // The map is created on the first keyed write, so getTag(key) returns null until then.
        if (mKeyedTags == null) {
            mKeyedTags = HashMap(2)
        }
        mKeyedTags!![key] = tag
    }

    fun addView(view: View?) {
        // Index 0 places the view first, so views added later draw above it. It fills the width
        // and wraps its content height.
        container?.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    override fun id(): Long {
        return module.widgetId
    }

    override fun identifier(): String {
        return module.identifier
    }

    override fun onCreateView(controller: CardController): View {
        this.controller = controller
        container = FrameLayout(provider.context)
        // Builds the empty layout only when none exists yet, with a minimum height of 356dp
        // converted to pixels, and puts it in the container.
        emptyLayout?:McEmptyLayout(provider.context).apply {
            setMinHeight(SizeUtils.dp2px(context,356f))
            emptyLayout = this
            this@AbsCardView.addView(this)
        }
        // Never null here, since it was assigned above.
        return container!!
    }

    override fun seq(): Int {
        return module.cardSeq
    }

    override fun onViewCreated() {}

    /**
     * Returns the previously set tag, or null if no tag was set.
     */
    fun getTag(): Any? {
        return mTag
    }

    /**
     * Stores an arbitrary object with the view, that can be retrieved later
     */
    fun setTag(tag: Any) {
        mTag = tag
    }

    /**
     * Returns the previously set tag in the specified key, or null if no tag was set.
     */
    fun getTag(key: Int): Any? {
        return mKeyedTags?.get(key)
    }

    /**
     * Stores an arbitrary object with the view and a key, that can be retrieved later
     */
    fun setTag(key: Int, tag: Any) {
        setKeyedTag(key, tag)
    }
}

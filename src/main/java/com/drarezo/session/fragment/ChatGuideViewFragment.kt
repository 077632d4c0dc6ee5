/*
 * Shows a one-time guide overlay on the chat screen that points at either the group-chat button
 * layout or the poke button. checkIfShowGuide reads a per-type flag from ConfigBean and sets it,
 * then adds a viewless instance of this fragment, or removes one already found by tag. Once the
 * fragment's view exists, it waits for the anchor's first global layout and posts to the anchor.
 * It then calls laterOn or chuoyichuo, which inflates a localized image layout, wraps it in a
 * Component and shows a Guide. Tapping the finish text dismisses the guide and removes the
 * fragment.
 */
package com.drarezo.session.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.drarezo.util.LocaleHelper
import com.branoro.bean.ConfigBean
import com.branoro.fragment.McBaseFragment
import com.branoro.widget.guideview.Component
import com.branoro.widget.guideview.Guide
import com.branoro.widget.guideview.GuideBuilder
import java.util.Locale

/**
 * 消息界面的提示框：以后再说 和 戳一戳
 */
class ChatGuideViewFragment : McBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A blank View is enough because everything visible is drawn by the Guide over the
        // activity.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Arguments must carry KEY_IS_GROUP_CHAT as newInstance sets it; the cast that follows
        // does not accept a missing value.
        super.onViewCreated(view, savedInstanceState)
        //是否是群聊信息
        val isGroupChat = arguments?.get(KEY_IS_GROUP_CHAT) as Boolean
        // The anchor is looked up in the activity's hierarchy, not this fragment's; if the id is
        // absent, no listener is added and the fragment stays without a guide.
        val anchor: View? = activity?.findViewById(if (isGroupChat) R.id.button_layout else R.id.chat_bottom_poke_btn)
        // The listener removes itself on its first layout pass; hasInvokedChuoyichuo makes
        // only the first pass open a guide.
        anchor?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                anchor?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (hasInvokedChuoyichuo) {
                    return
                }
                hasInvokedChuoyichuo = true
                // Posting defers the work past the current layout pass, so the position and
                // measuredHeight that laterOn reads come from the laid-out anchor.
                anchor?.post {
                    if (isGroupChat) {
                        laterOn(anchor)
                    } else {
                        chuoyichuo(anchor)
                    }
                }
            }
        })
    }

    /**
     * 戳一戳的提示框
     */
    private fun chuoyichuo(anchor: View) {
        // If the fragment is already detached, nothing is shown.
        val activity = activity ?: return
        val contentView = activity.layoutInflater.inflate(R.layout.p_session_guide_chuoyichuo, null)
        val ivIcon: ImageView = contentView.findViewById(R.id.iv_icon)
        // With a Japanese locale this resolves p_session_ic_guide_chuoyichuo_ja.
        ivIcon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide_chuoyichuo_"))

        val component = object : Component {
            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }

            override fun getAnchor(): Int {
                return 2
            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getView(inflater: LayoutInflater): View {
                // Returns the view inflated above rather than using the inflater, so the click
                // listener set on tv_finish is on the view that is actually shown.
                return contentView
            }
        }
        val guideBuilder = GuideBuilder().apply {
            //设置目标View
            setTargetView(anchor)
            setAlpha(179)
            setOutsideTouchable(false)//设置点击边界外Target消失
            setHighTargetGraphStyle(1)
            //设置是否开启抗锯齿
            setAntiAlias(true)
            //设置是否开启动画
            setAnimationEnabled(false)
            //设置Component方向
            setComponentOrientation(1)
            //添加Component
            addComponent(component)
        }

        // The guide is created before the listener is set so the click lambda can capture it.
        val guide: Guide = guideBuilder.createGuide()
        val finish: TextView = contentView.findViewById(R.id.tv_finish)
        finish.text = activity.getString(R.string.tips_i_known)
        finish.setOnClickListener {
            guide.dismiss()
            removeThisFragment()
        }
        guide.show(activity)
    }

    /**
     * 获取当前语言环境对应的 drawable
     * resPreName 为 drawable 名称的前缀，后面拼接语言后缀
     * zh为中文，ja是日语，其他为en英语
     */
    private fun getDrawableIdByLanguage(resPreName: String): Int {
        val language = LocaleHelper.getLanguage(context)
        val resourceName = when {
            // Matching uses exact string equality with "zh_CN" or "ja_JP", so any other form, such
            // as "zh" alone or "zh_TW", falls through to the en image.
            TextUtils.equals(Locale.SIMPLIFIED_CHINESE.toString(), language) -> {
                "${resPreName}zh"
            }
            TextUtils.equals(Locale.JAPAN.toString(), language) -> {
                "${resPreName}ja"
            }
            else -> {
                "${resPreName}en"
            }
        }

        // getIdentifier returns 0 when no drawable has the built name.
        return resources.getIdentifier(resourceName, "drawable", activity?.packageName)
    }

    /**
     * Held per instance, so a newly created fragment starts at false again.
     */
    private var hasInvokedChuoyichuo = false

    private fun laterOn(anchor: View) {//以后再说
        val activity = activity ?: return
        val contentView = activity.layoutInflater.inflate(R.layout.p_session_guide_later_on, null)
        val ivIcon: ImageView = contentView.findViewById(R.id.iv_icon)

        ivIcon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide_later_on_"))

        val component = object : Component {
            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }

            override fun getAnchor(): Int {
                return 2
            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getView(inflater: LayoutInflater): View {
                return contentView
            }
        }

        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val rect = Rect()
        // The target is a zero-size rectangle at the anchor's bottom-left corner; an anchor at
        // (40, 1200) with a height of 96 gives Rect(40, 1296, 40, 1296).
        rect.set(location[0], location[1] + anchor.measuredHeight, location[0], location[1] + anchor.measuredHeight)
        val guideBuilder = GuideBuilder().apply {
            //设置目标View
            setTargetView(anchor)
            setAlpha(179)
            setOutsideTouchable(false)//设置点击边界外Target消失
            //设置是否开启抗锯齿
            setAntiAlias(true)
            //设置是否开启动画
            setAnimationEnabled(false)
            setTargetRect(rect)
            //添加Component
            addComponent(component)
        }

        val guide: Guide = guideBuilder.createGuide()
        val finish: TextView = contentView.findViewById(R.id.tv_finish)
        finish.text = activity.getString(R.string.tips_i_known)
        finish.setOnClickListener {
            guide.dismiss()
            removeThisFragment()
        }
        guide.show(activity)
    }

    private fun removeThisFragment() {
        // If the fragment is no longer attached, fragmentManager is null and the call does
        // nothing.
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    companion object {
        const val KEY_IS_GROUP_CHAT = "is_group_chat"

        fun newInstance(isGroup: Boolean): ChatGuideViewFragment {
            val args = Bundle()
            args.putBoolean(KEY_IS_GROUP_CHAT, isGroup)
            val fragment = ChatGuideViewFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * 在消息界面检测是否首次进入，弹出弹框
         */
        fun checkIfShowGuide(activity: FragmentActivity, isGroupChat: Boolean) {
            // Separate flags mean group and one-to-one chats each show their own guide once.
            val configBean: ConfigBean = ConfigBean.getInstance()
            //检测是否已经弹出过了,第一次区分一下是否群聊
            val isFirstGuide = if (isGroupChat) {
                configBean.getBoolean("first_show_later_on_guide")
            } else {
                configBean.getBoolean("first_show_chuoyichuo_guide")
            }
            //检测是否已经弹出过了
            if (isFirstGuide) {
                return
            }
            // The flag is stored before the fragment is added, so the guide counts as shown even
            // if the anchor never lays out.
            if (isGroupChat) {
                configBean.config("first_show_later_on_guide", true, true)
            } else {
                configBean.config("first_show_chuoyichuo_guide", true, true)
            }
            //fragment tag
            val tag = ChatGuideViewFragment::class.simpleName
            //获取或者创建fragment
            val fragment: Fragment? = activity.supportFragmentManager?.findFragmentByTag(tag)
            if (fragment == null) {
                //没有找到fragment，则创建fragment
                val guideViewFragment = newInstance(isGroupChat)
                // Added without a container, so the fragment exists only to run the guide logic.
                activity.supportFragmentManager?.beginTransaction()?.add(guideViewFragment, tag)?.commit()
            } else {
                // When an instance already exists, this call removes it and adds none.
                if (fragment.isAdded) {
                    fragment.fragmentManager?.beginTransaction()?.remove(fragment)?.commit()
                }
            }
        }
    }
}

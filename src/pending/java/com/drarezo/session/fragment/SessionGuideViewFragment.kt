package com.drarezo.session.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.goertek.im.R
import com.drarezo.util.LocaleHelper
import com.drarezo.util.SizeUtils
import com.branoro.bean.ConfigBean
import com.branoro.fragment.McBaseFragment
import com.branoro.widget.guideview.Component
import com.branoro.widget.guideview.GuideBuilder
import java.util.Locale

/**
 * Runs three guide overlays in order (first, second, third). Every skip or done button ends the
 * tour and removes this fragment.
 */
class SessionGuideViewFragment : McBaseFragment() {
    companion object {
        fun newInstance(): SessionGuideViewFragment {
            return SessionGuideViewFragment()
        }

        /**
         * The flag is stored before the fragment is added. The tour counts as shown even if the
         * user leaves partway through.
         */
        fun checkIfShowGuide(activity: FragmentActivity) {
            if (ConfigBean.getInstance().getBoolean("first_show_session_guide")) {
                return
            }
            ConfigBean.getInstance().config("first_show_session_guide", true, true)
            val mGuideTag = SessionGuideViewFragment::class.simpleName
            var mFragment = activity.supportFragmentManager?.findFragmentByTag(mGuideTag)

            // The same tag is used for lookup and add, so at most one instance is attached through
            // this path. An existing added instance is removed rather than restarted.
            if (mFragment == null) {
                mFragment = newInstance()
                activity.supportFragmentManager?.beginTransaction()?.add(mFragment, mGuideTag)?.commit()

            } else if (mFragment.isAdded) {
                val fm = mFragment.fragmentManager
                fm?.beginTransaction()?.remove(mFragment)?.commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Placeholder view only. The overlays anchor to the activity's own views, so this view is
        // just the hook that starts step one.
        return View(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        first()

    }

    /**
     * Builds the drawable name as the prefix plus a language suffix. For example
     * "p_session_ic_guide1_" becomes "p_session_ic_guide1_zh" for simplified Chinese and "..._ja"
     * for Japanese. Any other language gets "..._en". getIdentifier returns 0 when no drawable has
     * that name.
     */
    private fun getDrawableIdByLanguage(imgPre: String): Int {
        val language = LocaleHelper.getLanguage(context)

        val imgName = if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.toString(), language)) {
            "$imgPre" + "zh"
        } else {
            if (TextUtils.equals(Locale.JAPAN.toString(), language)) {
                "$imgPre" + "ja"
            } else {
                "$imgPre" + "en"
            }
        }
        return resources.getIdentifier(imgName, "drawable", activity?.packageName)

    }

    private fun first() {
        // Nothing is shown while the fragment has no activity.
        val activity = this.activity ?: return
        // The anchor is looked up in the activity layout, so R.id.avatar must already be inflated
        // there when this runs.
        val aView = activity.findViewById<ImageView>(R.id.avatar)
        val inflater = activity.layoutInflater
        val firstLayout = inflater.inflate(R.layout.p_session_guide1, null)
        val icon = firstLayout.findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide1_"))

        val firstComponent: Component = object : Component {
            override fun getView(inflater: LayoutInflater): View {
                return firstLayout
            }

            override fun getAnchor(): Int {
                return 4

            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }
        }
        val guide = GuideBuilder().setTargetView(aView).setAlpha(179).setOutsideTouchable(false).setHighTargetGraphStyle(1).setAntiAlias(true)
            .setAnimationEnabled(false)
            .setHighTargetCorner(SizeUtils.dp2px(activity, 8f))
            .addComponent(firstComponent)
            .createGuide()
        val finish = firstLayout.findViewById<TextView>(R.id.tv_finish)
        finish.text = activity.getString(R.string.p_start_pattern_skip)
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The overlay is dismissed before the fragment is removed, so it does not outlive
                // the fragment.
                guide.dismiss()
                removeThisFragment()
            }
        })

        val next = firstLayout.findViewById<TextView>(R.id.tv_next)
        next.text = activity.getString(R.string.mc_next)
        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The current overlay is closed before the next is built, so only one guide is on
                // screen at a time.
                guide.dismiss()
                second()
            }
        })

        guide.show(activity)
    }

    public fun removeThisFragment() {
        // fragmentManager is null once detached, and then nothing is removed.
        val fm = fragmentManager
        fm?.beginTransaction()?.remove(this)?.commit()
    }

    public fun second() {
        val activity = this.activity ?: return
        val aView = activity.findViewById<View>(R.id.home_entrance_view)
        val inflater = activity.layoutInflater
        val secondLayout = inflater.inflate(R.layout.p_session_guide2, null)
        val icon = secondLayout.findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide2_"))
        val secondComponent: Component = object : Component {
            override fun getView(inflater: LayoutInflater): View {
                return secondLayout
            }

            override fun getAnchor(): Int {
                return 4

            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }
        }
        // Unlike the other steps, this one shrinks the highlight by 5dp at the top and bottom.
        val guide = GuideBuilder().setTargetView(aView).setAlpha(179).setOutsideTouchable(false).setHighTargetPaddingTop(-SizeUtils.dp2px(activity, 5f))
            .setHighTargetPaddingBottom(-SizeUtils.dp2px(activity, 5f)).setAntiAlias(true)
            .setAnimationEnabled(false).setHighTargetCorner(SizeUtils.dp2px(activity, 8f))
            .addComponent(secondComponent)
            .createGuide()
        val finish = secondLayout.findViewById<TextView>(R.id.tv_finish)
        finish.text = activity.getString(R.string.p_start_pattern_skip)
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                guide.dismiss()
                removeThisFragment()
            }
        })

        val next = secondLayout.findViewById<TextView>(R.id.tv_next)
        next.text = activity.getString(R.string.mc_next)
        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                guide.dismiss()
                third()
            }
        })

        guide.show(activity)
    }

    public fun third() {
        val activity = this.activity ?: return
        val aView = activity.findViewById<View>(R.id.bottom_navigation_view)
        val inflater = activity.layoutInflater
        val thirdLayout = inflater.inflate(R.layout.p_session_guide3, null)
        val icon = thirdLayout.findViewById<ImageView>(R.id.iv_icon)
        icon.setImageResource(getDrawableIdByLanguage("p_session_ic_guide3_"))
        val thirdComponent: Component = object : Component {
            override fun getView(inflater: LayoutInflater): View {
                return thirdLayout
            }

            override fun getAnchor(): Int {
                return 2

            }

            override fun getFitPosition(): Int {
                return 16
            }

            override fun getXOffset(): Int {
                return 0
            }

            override fun getYOffset(): Int {
                return 0
            }
        }
        val guide = GuideBuilder().setTargetView(aView).setAlpha(179).setOutsideTouchable(false).setAntiAlias(true)
            .setAnimationEnabled(false).addComponent(thirdComponent)
            .createGuide()
        val finish = thirdLayout.findViewById<TextView>(R.id.tv_finish)
        // Last step: only a done button is wired here, and it ends the tour.
        finish.text = activity.getString(R.string.p_session_action_done)
        finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                guide.dismiss()
                removeThisFragment()
            }
        })



        guide.show(activity)
    }
}

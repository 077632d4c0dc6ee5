/*
 * Shows a list of image URLs from the intent as full-screen, swipeable pages. The list goes into
 * ImagePagerAdapter, which builds one BigImageView per page. A page-change listener keeps the
 * "n/total" counter current. The more button acts on the URL of the page shown, together with the
 * EXTRA_DATA parcelable, and a long press on any page opens it. Tapping an image closes the
 * activity, and as a UserAppAccess observer it adds or removes a watermark whenever refreshAccess
 * runs.
 */
package com.drarezo.session.activity

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.widget.biv.BigImageViewer
import com.drarezo.session.widget.biv.loader.glide.GlideImageLoader
import com.drarezo.session.widget.biv.loader.glide.GlideImageViewFactory
import com.drarezo.session.widget.biv.view.BigImageView
import com.drarezo.util.ViewUtils
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.PSessionActivityUrlImageViewerBinding
import com.branoro.widget.watermark.WaterContainer
import chat.util.DisplayNames

class UrlImageViewerActivity : McBaseActivity(), UserAppAccess.Observer {

    companion object {
        const val EXTRA_URL_LIST = "urlList"
        const val EXTRA_POSITION = "position"
        const val EXTRA_SUPPORT_FAV = "supportFav"
        const val EXTRA_MORE = "more"
        const val EXTRA_DATA = "data"
    }

    private lateinit var binding: PSessionActivityUrlImageViewerBinding

    override fun hasActionbar(): Boolean {
        return false
    }

    override fun disableConvertActivityFromTranslucent(): Boolean {
        return true
    }

    override fun initStatusBar() {
        // 状态栏沉浸式
        StatusBarUtil.setImmersive(this)
        StatusBarUtil.applyStatusBarStyle(this)
        // Whenever the system UI leaves fullscreen, this listener turns fullscreen back on.
        val onSystemUiVisibilityChangeListener = View.OnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                ViewUtils.setFullScreen(activity, true)
            }
        }
        // Calling the listener once by hand with 0, meaning no flags, puts the screen into
        // fullscreen at start-up, before any visibility change comes in.
        onSystemUiVisibilityChangeListener.onSystemUiVisibilityChange(0)
        window.decorView.setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The display-cutout mode exists only from API 28, so older devices keep the default
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }

        binding = PSessionActivityUrlImageViewerBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The Glide loader is set up before the adapter is attached, because every page's
        // BigImageView loads through it.
        BigImageViewer.initialize(GlideImageLoader.with(applicationContext))
        // The URLs can arrive as a string ArrayList or as a plain string array. If neither is
        // present the list is empty and the pager has no pages.
        var data: List<String>? = intent.getStringArrayListExtra(EXTRA_URL_LIST)
        if (data == null) {
            data = intent.getStringArrayExtra(EXTRA_URL_LIST)?.toList()
        }
        if (data == null) data = emptyList()
        binding.viewPager.adapter = ImagePagerAdapter(data)
        val pageNumber = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The page index is zero-based and the counter is one-based, so position 2 of 5
                // pages shows "3/5".
                binding.pagerNumber.text = "${position + 1}/${binding.viewPager.adapter?.count}"
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }
        binding.viewPager.addOnPageChangeListener(pageNumber)
        // Setting the start page selects nothing when it is the first page, so the counter of the
        // page shown is written here too.
        binding.viewPager.currentItem = intent.getIntExtra(EXTRA_POSITION, 0)
        // With no pages, this would write "1/0", so the counter is left untouched.
        if (data.isNotEmpty()) pageNumber.onPageSelected(binding.viewPager.currentItem)
        binding.viewPager.setBackgroundColor(Color.BLACK)
        val button: IntArray
        // The star action is offered only when EXTRA_SUPPORT_FAV is true. Transfer is always
        // offered.
        button = if (intent.getBooleanExtra(EXTRA_SUPPORT_FAV, false)) {
            intArrayOf(R.string.photo_view_action_more_transfer, R.string.photo_view_action_more_star)
        } else {
            intArrayOf(R.string.photo_view_action_more_transfer)
        }
        // The lambda reads the current page whenever it runs, so the pair it returns holds the URL
        // on screen at that moment, plus the untouched EXTRA_DATA parcelable.
        binding.moreButton.bind(this, {
            val u = (binding.viewPager.adapter as ImagePagerAdapter).getItem(binding.viewPager.currentItem)
            Pair(u, intent.getParcelableExtra<Parcelable>(EXTRA_DATA))
        }, null, *button)
        // The button is shown only when there is at least one page and EXTRA_MORE is not false.
        // EXTRA_MORE is treated as true when absent.
        binding.moreButton.visibility = if (binding.viewPager.adapter?.count ?: 0 > 0 && intent.getBooleanExtra(EXTRA_MORE, true)) View.VISIBLE else View.GONE
        // The registration is tied to this activity's lifecycle.
        UserAppAccess.addObserver(lifecycle, this)
    }

    override fun refreshAccess() {
        //使用图片水印
        if (UserAppAccess.hasImageWaterMark()) {
            WaterContainer.wrap(binding.maskView, DisplayNames.formatUserLabel(context, MucSdk.uid(), MucSdk.curUserInfo().name))
            binding.moreButton.setWaterDrawable(WaterContainer.getWaterDrawable(binding.maskView))
        } else {
            binding.moreButton.setWaterDrawable(null)
            WaterContainer.wrap(binding.maskView, null)
        }
    }

    /**
     * Each page object is the BigImageView itself, so isViewFromObject is a plain identity check
     * and destroyItem removes that view.
     */
    inner class ImagePagerAdapter(private val urlList: List<String>) : PagerAdapter() {

        fun getItem(position: Int): String {
            return urlList[position]
        }

        override fun getCount(): Int {
            return urlList.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = BigImageView(container.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.setImageViewFactory(GlideImageViewFactory())
            imageView.setFailureImage(ContextCompat.getDrawable(container.context, R.drawable.wrap_default_image_load_failed))
            imageView.setTapToRetry(false)
            imageView.setInitScaleType(7)
            // A single tap on any page closes the viewer.
            imageView.setOnClickListener { finish() }
            container.addView(imageView)
            imageView.showImage(Uri.parse(urlList[position]), null)
            imageView.setOnLongClickListener {

                // A long press opens the more button's actions only when the button is visible. It
                // returns true so the press counts as handled either way.
                if (binding.moreButton.visibility == View.VISIBLE) binding.moreButton.performClick()
                true
            }
            return imageView
        }
    }
}

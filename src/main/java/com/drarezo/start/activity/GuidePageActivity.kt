/*
 * Shows a swipeable onboarding guide of two images and then routes the user on. onCreate applies
 * the status-bar, fullscreen and cutout settings before super.onCreate and reads the "from" extra.
 * It loads the guide drawables and only then calls afterViews, which needs both binding and guides
 * to exist. The pager adapter builds one ImageView per drawable, and the enter button shows only
 * on the last page. The enter button and skip both call handleRoute, which for a splash start
 * either goes to login or starts a background auto-login and opens the main screen, and in every
 * case finishes this activity.
 */
package com.drarezo.start.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.goertek.im.R
import com.drarezo.base.LifecycleActivity
import com.drarezo.base.StatusBarUtil
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.main.activity.MainActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.bean.PwCompat4Aspect
import com.drarezo.util.ViewUtils
import com.branoro.bean.ConfigBean
import com.branoro.common.sdk.util.URL
import com.branoro.connect.databinding.ActivityGuidePageBinding
import com.branoro.type.MainFromType
import io.reactivex.schedulers.Schedulers

class GuidePageActivity : LifecycleActivity() {
    companion object {
        /**
         * The value "splash" under this key marks a start from the splash screen; any other value
         * or none counts as a normal start.
         */
        const val FROM_EXTRA = "from"

        @JvmStatic
        fun intent(context: Context): IntentBuilder {
            return IntentBuilder(context)
        }
    }

    private lateinit var  binding: ActivityGuidePageBinding
    private var from: String? = null
    /**
     * Assigned in onCreate before afterViews runs; its size drives the page count, the indicator
     * count and the last-page check.
     */
    private lateinit var guides: Array<Drawable?>
    private var isFromSplash: Boolean = false

    private fun afterViews() {
        binding.guideButton.setOnClickListener {
            handleRoute()
        }
        binding.pageIndicatorView.setCount(guides.size)
        binding.pageIndicatorView.setViewPager(binding.viewPager)
        binding.skipTextView.setOnClickListener {
            handleRoute()
        }

        // After a splash start the user can only skip forward; otherwise only the back control is
        // shown.
        if(isFromSplash){
            binding.backTextView.visibility = View.GONE
            binding.skipTextView.visibility = View.VISIBLE
        }else{
            binding.backTextView.visibility = View.VISIBLE
            binding.skipTextView.visibility = View.GONE
        }
        binding.viewPager.adapter = GuidePageAdapter()
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
            override fun onPageSelected(position: Int) {
                // With the two guides loaded in onCreate, only position 1 shows the enter button,
                // and swiping back to 0 hides it again.
                if (position == guides.size - 1) {
                    binding.guideButton.visibility = View.VISIBLE
                } else {
                    binding.guideButton.visibility = View.GONE
                }
            }
            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD)
    }

    private fun gotoLogin() {
        LoginActivity.intent(this).start()
    }

    @PwCompat4Aspect.AutoLoginAspect
    private fun handleRoute() {
        if (isFromSplash) {
            // When the SDK reports that no login is possible, the user goes to the login screen
            // instead of the main screen.
            if (!MucSdk.canLogin()) {
                gotoLogin()
            } else {
                // The auto-login runs on the io scheduler, and its success, failure and error
                // reports are all ignored; the main screen is opened at once without waiting for
                // it.
                MucSdk.getInstance().autoLogin()
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : McObserver<Result<LoginInfo>>(context){
                        override fun onSuccess(t: Result<LoginInfo>?) = Unit
                        override fun onFailed(e: Throwable) = Unit
                        override fun report(context: Context, e: Throwable) = Unit
                    })
                MainActivity.intent(this)
                    .from(MainFromType.GUIDE)
                    .start()
            }
        }
        // This runs in every branch, so after a non-splash start the guide simply closes back to
        // the previous screen.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setupStatusBar(this)
        StatusBarUtil.setupStatusBarStyle(this)
        // Whenever the fullscreen flag is cleared, for example when system bars are revealed,
        // fullscreen is applied again.
        window.decorView.setOnSystemUiVisibilityChangeListener {
            if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                ViewUtils.setFullScreen(this, true)
            }
        }

        // On API 28 and above, short-edges mode lets the guide images draw into the display cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }

        super.onCreate(savedInstanceState)
        binding = ActivityGuidePageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        from = intent.getStringExtra(FROM_EXTRA)
        // TextUtils.equals accepts null, so a missing extra yields false rather than an exception.
        isFromSplash = TextUtils.equals(from, "splash")
        findViewById<View>(R.id.back_tv).setOnClickListener {
            finish()
        }
        guides = kotlin.arrayOf(
            ContextCompat.getDrawable(this, R.drawable.g1),
            ContextCompat.getDrawable(this, R.drawable.g2)
        )
        afterViews()
    }

    /**
     * Builds an explicit intent for this activity; get returns the same Intent instance so a
     * caller can add flags or start it itself.
     */
    class IntentBuilder constructor(private val context: Context) {
        private val intent = Intent(context, GuidePageActivity::class.java)
        fun from(from: String?): IntentBuilder {
            intent.putExtra(FROM_EXTRA, from)
            return this
        }

        fun get(): Intent {
            return intent
        }

        fun start() {
            context.startActivity(intent)
        }
    }

    /**
     * An inner class, so it reads the activity's guides array and baseContext directly.
     */
    inner class GuidePageAdapter : PagerAdapter() {
        private val groupView = ArrayList<View>()
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(groupView[position])
        }

        override fun getCount() = guides.size

        /**
         * A nine-patch is set as the image and stretched with FIT_XY; any other drawable becomes
         * the background so it fills the full-size view.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            val view = ImageView(baseContext)
            if (guides[position] is NinePatchDrawable) {
                view.setImageDrawable(guides[position])
                view.scaleType = ImageView.ScaleType.FIT_XY
            } else {
                view.background = guides[position]
            }
            view.layoutParams = params
            groupView.add(view)
            container.addView(view, 0)
            return view
        }

        /**
         * Each page's key object is its ImageView itself, so a page matches only its own view.
         */
        override fun isViewFromObject(v: View, obj: Any): Boolean = v == obj
    }
}

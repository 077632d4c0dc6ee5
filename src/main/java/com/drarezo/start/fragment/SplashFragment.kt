/*
 * Runs the launch screen. It may show a downloaded splash ad with a countdown, then sends the user
 * to the guide page, a login screen or the main screen, finishing the host activity each time.
 * onViewCreated calls showAd, which either loads the ad image through Glide and drives an RxJava
 * countdown, or calls start directly when no ad applies. Each route ends in goTo, which compares
 * the stored build number with URL.APP_BUILD and checks the login state from MucSdk to pick the
 * next activity. The shared duration field links the ad load callbacks, the fade listener and the
 * countdown.
 */
package com.drarezo.start.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.goertek.im.R
import com.drarezo.base.BaseFragment
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.base.annotation.McAspect
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.main.activity.MainActivity
import com.drarezo.muc.api.MucSdk
import com.drarezo.muc.api.model.LoginInfo
import com.drarezo.start.activity.GuidePageActivity
import com.drarezo.start.activity.LoginActivity
import com.drarezo.start.activity.LoginSelectActivity
import com.drarezo.start.bean.PwCompat4Aspect
import com.drarezo.widget.dialog.McTipsDialogDelegate
import com.branoro.bean.ConfigBean
import com.branoro.bean.SettingBean
import com.branoro.bean.SplashAdBean
import com.branoro.common.sdk.util.URL
import com.branoro.connect.databinding.FragmentSplashBinding
import com.branoro.glide.GlideApp
import com.branoro.glide.GlideUtil
import com.branoro.type.MainFromType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit
import chat.util.WebLauncher

/**
 * Created through newInstance with no arguments; the view binding and the ad countdown state live
 * on the instance.
 */
class SplashFragment : BaseFragment() {
    /**
     * Null until onCreateView runs, which is why every access uses a safe call.
     */
    private var binding: FragmentSplashBinding? = null
    /**
     * Countdown length in seconds, read from SplashAdBean; 0 means no countdown, and a tap on the
     * ad sets it to -1.
     */
    private var duration = 0
    /**
     * Fires the SDK auto-login on the io scheduler without waiting for it. onSuccess, onFailed and
     * report all have empty bodies, so the result and any error are dropped here. goTo starts
     * MainActivity right after calling this.
     */
    private fun autoLogin() {
        MucSdk.getInstance().autoLogin()
            .subscribeOn(Schedulers.io())
            .subscribe(object : McObserver<Result<LoginInfo?>>(context) {
                override fun onSuccess(t: Result<LoginInfo?>?) {
                }

                override fun onFailed(e: Throwable) {
                }

                override fun report(context: Context, e: Throwable) {
                }
            })
    }

    /**
     * Picks LoginSelectActivity when face lock is enabled in settings, otherwise LoginActivity. It
     * then finishes the host activity so Back does not return to the splash.
     */
    private fun goToLogin() {
        if (SettingBean.getInstance().isLockFaceEnable) {
            startActivity(Intent(activity, LoginSelectActivity::class.java))
        } else {
            LoginActivity.intent(activity)
                .start()
        }

        requireActivity().finish()
    }

    private fun gotoMainActivity() {
        MainActivity.intent(activity).from(MainFromType.SPLASH).start()
        requireActivity().finish()
    }


    /**
     * An ad is shown only when SplashAdBean reports it inside its valid time window and its url is
     * non-empty; in every other case start runs at once.
     */
    private fun showAd() {
        if (SplashAdBean.inExpriedTime()) {
            duration = SplashAdBean.duration()
            val url = SplashAdBean.url()
            if (!TextUtils.isEmpty(url)) {
                GlideApp.with(requireActivity()).asDrawable().load(url)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // runCatching swallows the IllegalStateException that requireActivity
                            // throws if the fragment is no longer attached when Glide calls back.
                            runCatching {

                                refreshAdUI(null)
                            }
                        }

                        // When the load fails and duration is nonzero, the flow moves on at once
                        // instead of waiting out a countdown with no image.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            runCatching {
                                // A zero duration is left to the fade listener below.
                                if (duration != 0 && !requireActivity().isFinishing) {
                                    start()
                                }
                            }
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            runCatching {
                                refreshAdUI(resource)
                            }


                        }

                        // Sets the ad image as the window background, or clears it when given
                        // null, then shows the skip area and starts the countdown. Example: a
                        // duration of 3 makes take(4) pass ticks 0 to 3, which map to 3, 2, 1, 0
                        // about one second apart; on completion doOnTerminate calls goTo. A
                        // duration of 0 or less gives take(0), which completes at once and calls
                        // goTo immediately.
                        @SuppressLint("StringFormatInvalid")
                        private fun refreshAdUI(resource: Drawable?) {
                            if (requireActivity().isFinishing) {
                                return
                            }
                            requireActivity().window.decorView.background = resource
                            val canSkip = SplashAdBean.canSkip()
                            binding?.skipLayout?.visibility = View.VISIBLE
                            if (canSkip) {
                                // The skip area is always made visible, but it only gets a click
                                // listener when the ad allows skipping.
                                binding?.skipLayout?.setOnClickListener { goTo() }
                            }
                            val link = SplashAdBean.link()
                            if (!TextUtils.isEmpty(link)) {
                                // Tapping the ad opens its link through WebLauncher with request
                                // code REQUEST_AD and finishes the activity. Setting duration to
                                // -1 stops the zero check in the fade listener from matching.
                                binding?.containerLayout?.setOnClickListener {
                                    try {
                                        binding?.skipTips?.visibility = View.GONE
                                        duration = -1
                                        val link = SplashAdBean.link()
                                        WebLauncher.openUrl(
                                            link,
                                            requireActivity(),
                                            SplashAdBean.title(),
                                            REQUEST_AD
                                        )
                                        requireActivity().finish()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                            //倒计
                            Observable.interval(0, 1, TimeUnit.SECONDS).take(if (duration > 0) (duration + 1).toLong() else 0)
                                .map { aLong: Long -> duration - aLong }
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnTerminate { goTo() }
                                .compose(bindToLifecycle<Long>())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnError { throwable: Throwable? -> MLog.e(throwable) }
                                .subscribe { aLong: Long ->
                                    if (binding?.skipTips != null) {
                                        // When skipping is allowed, the remaining seconds go into
                                        // the mc_skip_tips_format string; otherwise only the bare
                                        // number is shown.
                                        if (canSkip) {
                                            binding?.skipTips?.text = getString(R.string.mc_skip_tips_format, aLong)
                                        } else {
                                            binding?.skipTips?.text = aLong.toString()
                                        }
                                        binding?.skipTips?.visibility = View.VISIBLE
                                    }
                                }
                        }


                    })
                // A 10 ms fade of the info layout to full opacity runs alongside the image load.
                // Its end callback calls start only when duration is 0.
                binding?.splashInfoLayout?.let {
                    ViewCompat.animate(it).setDuration(10).
                    alpha(1f).setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationStart(view: View) {}
                        override fun onAnimationEnd(view: View) {
                            if (duration == 0) {
                                start()
                            }
                        }

                        override fun onAnimationCancel(view: View) {}
                    }).start()
                }
                // Returning here keeps the final start call from running while the ad is pending.
                return
            }
        }
        start()
    }


    /**
     * Only forwards to goTo, keeping the McAspect annotation on a separate entry point.
     */
    @McAspect
    private fun start() {
        goTo()
    }

    /**
     * Builds a new McTipsDialogDelegate bound to the host activity on each call.
     */
    override fun getTipsDialogDelegate(): TipsDialogDelegate = McTipsDialogDelegate(requireActivity())

    /**
     * The cache-clear check reads sys_version_code before the block below can overwrite it. Moving
     * it after that write would compare against URL.APP_BUILD instead of the build from before
     * this launch.
     */
    @PwCompat4Aspect.AutoLoginAspect
    fun goTo() {
        //版本升级，清除缓存图片
        if (ConfigBean.getInstance().getInt("sys_version_code")
            < 220526001) {
            GlideUtil.clear(requireContext())
        }
        // A stored build lower than URL.APP_BUILD is treated as a fresh install or an upgrade: the
        // new build is saved, sys_after_install is set, and the guide page opens instead of login
        // or the main screen.
        if (ConfigBean.getInstance()
                .getInt("sys_version_code") < URL.APP_BUILD) {
            ConfigBean.getInstance()
                .config("sys_version_code", URL.APP_BUILD)
            ConfigBean.getInstance().config("sys_after_install", true)
            GuidePageActivity.intent(requireActivity())
                .from("splash")
                .start()
            requireActivity().finish()
        } else {
            // When canLogin is false the user goes to login; otherwise auto-login is fired and the
            // main screen opens without waiting for it.
            if (!MucSdk.canLogin()) { //没有登录
                goToLogin()
            } else {
                autoLogin()
                gotoMainActivity()
            }
        }
    }

    /**
     * Writes the "V5" version identifier into ConfigBean on every creation, before any view
     * exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ConfigBean.getInstance()
            .config("sys_app_version_identify", "V5")
    }

    /**
     * The root is inflated unattached, as fragments require, and starts out INVISIBLE.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSplashBinding.inflate(inflater, container, false)
        binding?.root?.visibility = View.INVISIBLE
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.splashCopyRight?.text = getString(
            R.string.splash_copyright,
            Calendar.getInstance()[Calendar.YEAR],
            getString(R.string.connect)
        )
        showAd()
    }

    companion object {
        /**
         * Request code passed to WebLauncher when the ad link is opened.
         */
        private const val REQUEST_AD = 2021

        /**
         * Returns a plain instance with no arguments bundle.
         */
        @JvmStatic
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }
}

/*
 * Shows a sync-status banner: each resume puts it in the loading state, and callers then switch it
 * to success or warning. Success and warning hide the banner again after two seconds. Hiding
 * lowers the fragment's max lifecycle to STARTED, which makes isUserVisible false, so later
 * setSuccess or setWarning calls do nothing until the fragment is raised back to RESUMED. The
 * close button also clears a flag on the session named by the "sid" argument, on an IO thread.
 */
package com.drarezo.session.roaming

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.goertek.im.R
import com.drarezo.base.AppManager
import com.drarezo.base.LifecycleFragment
import com.drarezo.log.MLog
import com.branoro.connect.databinding.PSessionLayoutSyncMsgTipBinding

import app.im.core.SessionManager2

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class RoamingSyncTipFragment : LifecycleFragment() {

    private lateinit var binding: PSessionLayoutSyncMsgTipBinding

    /**
     * Hides the banner only while the host activity is the one AppManager reports as current. It
     * is posted 2000 ms after success or warning, and the close button runs it at once.
     */
    private var mRunnable = Runnable {
        val currentActivity = AppManager.currentActivity()
        if (activity == currentActivity) {
            setUserVisible(false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PSessionLayoutSyncMsgTipBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivClose.setOnClickListener {
            // Without a "sid" argument the flag is left alone, but the banner is still hidden.
            arguments?.getString("sid")?.let { removeFlag(it) }
            mRunnable.run()
        }
        // Needed so the ClickableSpan built in setInfo gets taps.
        binding.title.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onPause() {
        super.onPause()
        // Together with onResume, this makes every return to RESUMED start again from the loading
        // state.
        view?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a hide still queued by setWarning or setSuccess, so it cannot run after the view
        // is gone.
        view?.removeCallbacks(mRunnable)
    }

    fun setWarning(action: Runnable?) {
        // Ignored once the banner has been hidden, since the max lifecycle STARTED keeps
        // isUserVisible false.
        if (!this.isAdded || !isUserVisible) {
            return
        }
        view?.visibility = View.VISIBLE
        binding.icon.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE
        binding.icon.setImageResource(R.drawable.p_session_ic_sync_warning)
        val sb = SpannableStringBuilder(getString(R.string.p_session_sync_failed_tip))
        binding.title.text = sb
        view?.setBackgroundColor(Color.parseColor("#FEFAF4"))
        view?.postDelayed(mRunnable, 2000)
    }

    private fun setInfo() {
        if (!this.isAdded) {
            return
        }
        view?.visibility = View.VISIBLE
        binding.icon.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE
        binding.icon.setImageResource(R.drawable.p_session_sync_info)
        val info_tip_highlight = getString(R.string.p_session_sync_info_tip_highlight)
        val sb = SpannableStringBuilder(getString(R.string.p_session_sync_info_tip))
        // The span covers the first match of the highlight text; for example, index 10 with a
        // 4-char highlight colours chars 10 to 13.
        val index = sb.indexOf(info_tip_highlight)
        sb.setSpan(object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#ff3da4fe")
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
            }
        }, index, index + info_tip_highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.title.text = sb
        view?.setBackgroundColor(Color.parseColor("#F3F9FD"))
    }

    private fun setLoading() {
        if (!this.isAdded) {
            return
        }
        view?.visibility = View.VISIBLE
        binding.icon.visibility = View.INVISIBLE
        binding.progress.visibility = View.VISIBLE
        binding.title.setText(R.string.p_session_sync_loading_tip)
        view?.setBackgroundColor(Color.parseColor("#F3F9FD"))
    }

    /**
     * True only in RESUMED, which setUserVisible(false) rules out by capping the fragment at
     * STARTED.
     */
    val isUserVisible: Boolean
        get() = lifecycle.currentState == Lifecycle.State.RESUMED


    fun setSuccess() {
        if (!this.isAdded || !isUserVisible) {
            return
        }
        view?.visibility = View.VISIBLE
        binding.icon.visibility = View.VISIBLE
        binding.progress.visibility = View.GONE
        binding.icon.setImageResource(R.drawable.p_session_sync_success)
        binding.title.setText(R.string.p_session_sync_success_tip)
        view?.setBackgroundColor(Color.parseColor("#F6FBF4"))
        view?.postDelayed(mRunnable, 2000)
    }

    /**
     * Pausing through the max lifecycle runs onPause, which hides the view; raising it runs
     * onResume, which shows loading. commit() is asynchronous, so the change happens when the
     * fragment manager next executes pending transactions.
     */
    fun setUserVisible(visible: Boolean) {
        if (!this.isAdded) {
            return
        }
        requireFragmentManager().beginTransaction()
            .setMaxLifecycle(
                this,
                if (visible) Lifecycle.State.RESUMED else Lifecycle.State.STARTED
            )
            .commit()
    }

    companion object {
        @JvmStatic
        fun newInstance(sid: String) = RoamingSyncTipFragment().run {
            arguments = Bundle().apply {
                putString("sid", sid)
            }
            this
        }

        /**
         * Runs the session query and update on Schedulers.io() and only logs failures; the
         * subscription is not kept, so it cannot be cancelled.
         */
        private fun removeFlag(sid: String) {
            Observable.fromCallable {
                SessionManager2.instance().query(sid).run {
                    // Clear the session flag that makes this tip show
                    removeFlag(8)
                    update()
                }
            }.subscribeOn(Schedulers.io())
                .subscribe({}, {
                    MLog.e(it)
                })
        }
    }
}

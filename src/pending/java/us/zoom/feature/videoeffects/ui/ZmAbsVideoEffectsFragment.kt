/*
 * Shows video effect items in a vertical grid and redraws them shortly after each resume.
 * onCreateView inflates the binding, and onViewCreated then gives its recycler view a grid layout
 * whose column count follows the screen shape, so the binding must exist before that step.
 * onResume starts a delayed coroutine that calls refreshItems, and onPause cancels it, so at most
 * one delayed refresh waits at a time. refreshItems only redraws while the fragment is resumed,
 * and every lifecycle log line carries the prefix the subclass supplies.
 */
package us.zoom.feature.videoeffects.ui

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.core.helper.ZMLog
import us.zoom.proguard.ContextUtils
import us.zoom.proguard.EmptyEffectFragment
import us.zoom.proguard.VideoEffectsFragmentBinding

@StabilityInferred(parameters = 0)
abstract class ZmAbsVideoEffectsFragment : EmptyEffectFragment() {

    companion object {
        private const val TAG = "ZmAbsVideoEffectsFragment"
        private const val PORTRAIT_COLUMNS = 3
        private const val LANDSCAPE_COLUMNS = 4
        private const val REFRESH_DELAY_MS = 100L
    }

    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: VideoEffectsFragmentBinding
    /**
     * The pending delayed refresh, replaced on each resume and cancelled on pause.
     */
    private var delayRefreshJob: Job? = null

    abstract fun getLogPrefix(): String

    override fun onAttach(context: Context) {
        ZMLog.d(TAG, "${getLogPrefix()}: onAttach() called")
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "${getLogPrefix()}: onCreate() called")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        ZMLog.d(TAG, "${getLogPrefix()}: onCreateView() called")
        binding = VideoEffectsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        ZMLog.d(TAG, "${getLogPrefix()}: onDestroy() called")
        super.onDestroy()
    }

    override fun onDestroyView() {
        ZMLog.d(TAG, "${getLogPrefix()}: onDestroyView() called")
        super.onDestroyView()
    }

    override fun onDetach() {
        ZMLog.d(TAG, "${getLogPrefix()}: onDetach() called")
        super.onDetach()
    }

    override fun onPause() {
        ZMLog.d(TAG, "${getLogPrefix()}: onPause() called")
        delayRefreshJob?.cancel()
        super.onPause()
    }

    override fun onResume() {
        ZMLog.d(TAG, "${getLogPrefix()}: onResume() called")
        super.onResume()
        delayRefreshWhenResume()
    }

    override fun onStart() {
        ZMLog.d(TAG, "${getLogPrefix()}: onStart() called")
        super.onStart()
    }

    override fun onStop() {
        ZMLog.d(TAG, "${getLogPrefix()}: onStop() called")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        ZMLog.d(TAG, "${getLogPrefix()}: onViewCreated() called")
        // A missing display size falls back to Point(0, 0), which passes the x >= y test and so
        // gives four columns. Example: 1080x2340 gives 3 columns, while 2340x1080 gives 4.
        val screenSize = ContextUtils.getDisplaySize(view.context) ?: Point()
        // More columns when the screen is wider than tall
        val spanCount = if (screenSize.x >= screenSize.y) {
            LANDSCAPE_COLUMNS
        } else {
            PORTRAIT_COLUMNS
        }
        binding.recyclerView.layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
    }

    private fun delayRefreshWhenResume() {
        ZMLog.d(TAG, "${getLogPrefix()}: delayRefreshWhenResume() called, delay time is ${REFRESH_DELAY_MS}ms")
        // Cancelling the earlier job first means repeated resumes schedule one refresh, not
        // several.
        delayRefreshJob?.cancel()
        delayRefreshJob = lifecycleScope.launch {
            try {
                delay(REFRESH_DELAY_MS)
            } catch (e: Exception) {
                ZMLog.d(TAG, "${getLogPrefix()}: delayRefreshWhenResume exception catched: $e")
                return@launch
            }
            refreshItems()
        }
    }

    fun refreshItems() {
        ZMLog.d(TAG, "${getLogPrefix()}: refreshItems() called")
        // A refresh that lands after the fragment has paused does nothing, so notifyDataSetChanged
        // only runs on a resumed list.
        if (isResumed) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}

/*
 * Runs after each layout pass of the reader container. It asks the fragment to find and hide the
 * bottom bar and unregisters itself once that call returns true. Any exception is swallowed, so
 * the attempt simply repeats on the next layout.
 */
package com.drarezo.viewer

import android.view.ViewTreeObserver

internal class GlobalLayoutListener(private val container: TbsFileReaderFragment.ReaderContainer,
                                    private val fragment: TbsFileReaderFragment
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            if (fragment.findAndHideBottomBar(fragment.mReaderContainer!!)) {
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        } catch (e: Throwable) {
            //empty
        }
    }
}

/*
 * Hosts the PDF list. It reads the URL and title arrays from the intent, passes them to
 * PdfListAdapter and keeps the toolbar title and the document title in step with the scrolled
 * position. A scroll listener works out the current item. A data observer runs that listener
 * again, or scrolls back to the top, whenever the adapter's data is replaced. With a single URL
 * the toolbar shows the page within that document instead, as reported through the adapter.
 * UserAppAccess calls refreshAccess, which adds or removes a watermark on the list's parent.
 */
package com.drarezo.session.viewer

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.muc.api.MucSdk
import com.branoro.activity.McBaseActivity
import com.branoro.bean.UserAppAccess
import com.branoro.connect.databinding.PSessionActivityPdfPagerBinding
import com.branoro.widget.watermark.WaterContainer
import chat.util.DisplayNames

open class PdfPagerActivity : McBaseActivity(), UserAppAccess.Observer {

    lateinit var mAdapter: PdfListAdapter
    var urlArray: Array<String>? = null
    var titleArray: Array<String>? = null
    private lateinit var binding: PSessionActivityPdfPagerBinding
    private var mOnScrollListener: RecyclerView.OnScrollListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PSessionActivityPdfPagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val layoutManager = LinearLayoutManager(this)
        mAdapter = PdfListAdapter(this)
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.layoutManager = layoutManager
        mOnScrollListener = object : RecyclerView.OnScrollListener() {
            var currentPosition = -1

            fun notifyTitle() {
                // The last visible item counts as the current page. The URL count bounds
                // the index.
                val i = layoutManager.findLastVisibleItemPosition()
                // Skips -1, which means nothing is visible, and any position beyond the URL array,
                // so the title never indexes past the data. With 3 URLs and the last item visible
                // the toolbar reads 3/3.
                if (i > -1 && i != currentPosition && i < (urlArray?.size ?: 0)) {
                    setToolbarTitle("${i + 1}/${urlArray!!.size}")
                    // A title is shown only when there is one title per URL; otherwise the
                    // subtitle is cleared and hidden.
                    binding.documentTitle.text = if (titleArray != null && urlArray != null && titleArray!!.size == urlArray!!.size)
                        titleArray!![i] else null
                    binding.documentTitle.visibility = if (binding.documentTitle.text.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                notifyTitle()
            }
        }
        binding.recyclerView.addOnScrollListener(mOnScrollListener as RecyclerView.OnScrollListener)
        mAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // When the list is already at position 0, replacing the data causes no scroll, so
                // the listener is called by hand to refresh the title; from any other position,
                // scrolling to 0 fires onScrolled by itself.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    mOnScrollListener?.onScrolled(binding.recyclerView, 0, 0)
                } else {
                    layoutManager.scrollToPosition(0)
                }
            }
        })
        UserAppAccess.addObserver(this.lifecycle, this)
        fetchData()
    }


    open fun fetchData() {
        titleArray = intent.getStringArrayExtra(TITLE_ARRAY)
        urlArray = intent.getStringArrayExtra(URL_ARRAY)
        mAdapter.setData(urlArray)
        // For a single document, this listener writes currentPage/pageCount from the fragment in
        // place of the item counter.
        if (urlArray?.size == 1) {
            mAdapter.setOnPageChangeListener(object : PdfListAdapter.OnPageChangeListener {
                override fun onPageChange(currentPage: Int, pageCount: Int) {
                    setToolbarTitle("$currentPage/$pageCount")
                }

            })
        }
    }

    open fun getWaterDrawable(): Drawable? {
        return WaterContainer.getDefaultDrawable(
            context,
            DisplayNames.formatMemberName(
                context,
                MucSdk.uid(),
                MucSdk.curUserInfo()!!.name
            )
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so that onBindViewHolder picks the height for the new orientation.
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        const val URL_ARRAY = "urlArray"
        const val TITLE_ARRAY = "titleArray"
    }

    override fun refreshAccess() {
        if (UserAppAccess.hasDOCWaterMark()) {
            // Wraps the list's parent with the watermark drawable when access calls for it, and
            // with null to remove it otherwise.
            WaterContainer.wrap(binding.recyclerView.parent as View, getWaterDrawable())
        } else {
            WaterContainer.wrap(binding.recyclerView.parent as View, null)
        }
    }
}

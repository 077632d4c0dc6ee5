/*
 * Shows a vertical list of PDF documents, one per URL, and each item is the view of its own
 * PdfFragment. When a fragment reports its document view, the holder downloads the URL as a file
 * through Glide and passes the file to the fragment. A failed download shows a retry state that
 * downloads again with a new cache signature. Page changes from the fragments go to the one
 * listener the host sets. Item heights come from screen sizes read once at construction and are
 * set again on each bind, so the host calls notifyDataSetChanged after a rotation.
 */
package com.drarezo.session.viewer

import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.goertek.im.R
import com.drarezo.base.StatusBarUtil
import com.drarezo.log.MLog
import com.drarezo.util.ResUtils
import com.drarezo.util.ScreenUtils
import com.drarezo.viewer.DocumentLoadListener
import com.drarezo.viewer.PdfFragment
import com.drarezo.widget.McEmptyLayout
import com.branoro.glide.target.FileTarget
import java.io.File

class PdfListAdapter(val activity: FragmentActivity) : RecyclerView.Adapter<PdfListAdapter.PdfViewHolder>() {

    /**
     * Supplies getItemCount and the URL each holder loads; only setData replaces its contents.
     */
    private var urls: ArrayList<String>
    private var mWidth: Int = 0
    /**
     * Screen width, and the screen height left after the status bar and action bar, in pixels;
     * both are read once in init and not updated on rotation.
     */
    private var mHeight: Int = 0

    private var mOnPageChangeListener: OnPageChangeListener? = null

    init {
        urls = ArrayList()
        mWidth = ScreenUtils.getScreenWidth(activity)
        mHeight = ScreenUtils
            .getScreenHeight(activity) - StatusBarUtil.getStatusBarHeight(activity) - ResUtils.getAttrDimen(activity, android.R.attr.actionBarSize)
    }

    /**
     * Keeps one PdfFragment per item for the life of the holder; the listener below ties that
     * fragment's callbacks to downloading and error display.
     */
    inner class PdfViewHolder(itemView: ViewGroup, val fragment: PdfFragment) :
        RecyclerView.ViewHolder(itemView) {

        init {
            fragment.setDocumentLoadListener(object : DocumentLoadListener {
                override fun onProgressChanged(progress: Int) {
                }

                var documentView: View? = null
                // Hides any empty state left on the view and keeps the view for later retries,
                // then starts the first download.
                override fun onDocumentViewCreated(view: View) {
                    fragment.setHasOptionsMenu(false)
                    (view as ViewGroup).requestDisallowInterceptTouchEvent(true)
                    val emptyState = McEmptyLayout.bindTarget(view)
                    emptyState.visibility = View.GONE
                    this.documentView = view

                    fetchPdf(view)
                }

                // A timestamp above zero becomes the Glide signature, which gives the request a
                // new cache key so it does not reuse an earlier result; zero keeps the default
                // key.
                fun fetchPdf(view: View, timestamp: Long = 0) {
                    fragment.showLoading()
                    val builder = Glide.with(view)
                        .asFile()
                    if (timestamp > 0)
                        builder.signature(ObjectKey(timestamp))
                    // The URL is looked up from the holder's adapter position when the call runs,
                    // so a retry loads whatever URL that position holds at that moment.
                    builder.load(urls[adapterPosition])
                        .addListener(object : RequestListener<File> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any?,
                                target: Target<File>?, isFirstResource: Boolean
                            ): Boolean {
                                onError(null, null, e)
                                // After onError has shown the retry state, returning false lets
                                // Glide go on to the target's onLoadFailed, which hides the
                                // loading indicator.
                                return false
                            }

                            override fun onResourceReady(
                                resource: File?,
                                model: Any?,
                                target: Target<File>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves delivery to the target below, which opens
                                // the file in the fragment.
                                return false
                            }
                        })
                        .into(object : FileTarget<View>(view) {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                fragment.hideLoading()
                            }

                            override fun onResourceReady(file: File, transition: Transition<in File>?) {
                                fragment.open(file)
                            }
                        })
                }

                override fun onPageChange(currentPage: Int, pageCount: Int) {
                    mOnPageChangeListener?.onPageChange(currentPage, pageCount)
                }

                // On the Glide failure path above doc is null, so nothing is deleted there; a
                // non-null doc file is removed before the retry state is shown.
                override fun onError(doc: File?, password: String?, throwable: Throwable?) {
                    MLog.e("PdfPagerActivity load pdf error:" + throwable?.message)
                    doc?.delete()
                    documentView?.let {
                        val state = McEmptyLayout.bindTarget(it)
                        state.setState(1)
                        state.showButton(true)
                        state.setButtonText(R.string.p_session_click_to_retry)
                        // Retry hides the state and downloads again, using the current time as the
                        // signature so the cached entry is bypassed.
                        state.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val timestamp = System.currentTimeMillis()
                                state.visibility = View.GONE
                                fetchPdf(documentView!!, timestamp)
                            }
                        })
                        state.visibility = View.VISIBLE
                    }
                }

                override fun onWrongPassword() {
                }

                override fun onDocumentLoaded(numberOfPages: Int) {

                }
            })
        }
    }

    override fun getItemCount(): Int {
        return urls.size
    }

    /**
     * A null array is ignored and the current list kept; otherwise the list is replaced in the
     * array's order and every item is rebound.
     */
    fun setData(urls: Array<String>?) {
        urls?.let {
            this.urls.clear()
            this.urls.addAll(listOf(*it))
            notifyDataSetChanged()
        }
    }

    fun setOnPageChangeListener(onPageChangeListener: OnPageChangeListener?) {
        this.mOnPageChangeListener = onPageChangeListener
    }

    override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
        val res = activity.resources
        if (res.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                // In landscape the height is mHeight scaled by mHeight/mWidth. For example,
                // mHeight 2000 and mWidth 1080 give 2000*2000/1080 = 3703 pixels after integer
                // division, which is taller than mHeight.
                height = this@PdfListAdapter.mHeight * this@PdfListAdapter.mHeight / this@PdfListAdapter.mWidth
            }
        } else {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
                // In portrait each item is exactly the space below the status bar and action bar.
                height = this@PdfListAdapter.mHeight
            }
        }

    }

    /**
     * The fragment is not added through a FragmentManager. Its onCreateView is called directly,
     * and the returned view must be a ViewGroup because it becomes the item view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
        val fragment = PdfFragment()
        val view = fragment.onCreateView(LayoutInflater.from(parent.context), parent, null)
        return PdfViewHolder(view as ViewGroup, fragment)
    }

    /**
     * Runs the fragment's onViewCreated on every attach, not only the first, passing the item view
     * and no saved state.
     */
    override fun onViewAttachedToWindow(holder: PdfViewHolder) {
        holder.fragment.onViewCreated(holder.itemView, null)
    }


    interface OnPageChangeListener {
        fun onPageChange(currentPage: Int, pageCount: Int)
    }

}

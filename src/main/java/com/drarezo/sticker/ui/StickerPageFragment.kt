/*
 * Shows one sticker package as a grid whose column count and package id come from the fragment
 * arguments. onCreate builds the adapter chain and arms a one-shot load flag. The first onResume
 * then picks a data source by package id: the custom package ("-1"), default emoticons ("-2") or a
 * per-package repository list. For "-1" the grid itself is filled from the view model's LiveData
 * observed in onViewCreated. For "-2" a backspace button is shown, and a pre-draw pass fades out
 * the grid cells that sit under it.
 */
package com.drarezo.sticker.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.base.LifecycleFragment
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.sticker.R
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.databinding.FragmentStickerPageBinding
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.model.StickerImageRender
import com.drarezo.sticker.viewmodels.StickerViewModel
import com.drarezo.sticker.viewmodels.StickerViewModelFactory
import com.drarezo.widget.adapter.MergeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StickerPageFragment : LifecycleFragment() {
    companion object {
        private const val EXTRA_PACKAGE_ID = "packageId"

        private const val DEFAULT_COLUMN = 4

        const val DEFAULT_EMOJI_COLUMN = 7

        private const val EXTRA_COL_COUNT = "colCount"

        /**
         * Column count and package id go into the arguments bundle, so a recreated fragment reads
         * the same values in onCreate and onViewCreated.
         */
        fun newInstance(packageId: String, column: Int = DEFAULT_COLUMN): StickerPageFragment {
            return StickerPageFragment().also {
                it.arguments = Bundle().apply {
                    putInt(EXTRA_COL_COUNT, column)
                    putString(EXTRA_PACKAGE_ID, packageId)
                }
            }
        }
    }

    private var mPackageId = ""
    private var mStickerAdapter: StickerAdapter<StickerImageRender>? = null
    private lateinit var binding: FragmentStickerPageBinding
    /**
     * The listener is kept here as well as on the adapter because setOnItemClickListener may run
     * before onCreate has built the adapter, and onCreate copies it across.
     */
    private var mOnItemClickListener: StickerAdapter.OnItemClickListener? = null

    private var mAdapter: MergeAdapter<RecyclerView.Adapter<*>>? = null

    /**
     * Set in onCreate and cleared at the first onResume, so data loads once per fragment instance
     * rather than on every resume.
     */
    private var shouldLoadData = false

    /**
     * Created lazily on first access, which happens only in the "-1" branch of onViewCreated.
     */
    private val stickerViewModel: StickerViewModel by viewModels {
        StickerViewModelFactory(StickerRepository.obtain(requireContext()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument gives an empty id, which matches neither special id and goes to
        // fetchStickerList.
        mPackageId = arguments?.getString(EXTRA_PACKAGE_ID) ?: ""
        mStickerAdapter = StickerAdapter<StickerImageRender>(mPackageId).apply {
            onItemClickListener = mOnItemClickListener
        }

        // "-1" is the custom sticker package, which gets a settings header
        mAdapter = if (mPackageId == "-1") {
            // The header is passed first so it sits above the stickers in the merged list, and
            // tapping it opens the sort screen.
            MergeAdapter<RecyclerView.Adapter<*>>(CustomSettingHeaderAdapter().apply {
                onHeaderClick = {
                    startActivity(Intent(context, StickerSortActivity::class.java))
                }

            }, mStickerAdapter)
        } else {
            MergeAdapter<RecyclerView.Adapter<*>>(mStickerAdapter)
        }
        shouldLoadData = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStickerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (shouldLoadData) {
            shouldLoadData = false

            when (mPackageId) {
                "-1" -> {
                    binding.progress.visibility = View.GONE
                    fetchCustomSticker()
                }
                "-2" -> {
                    val repo = StickerRepository.obtain(requireContext())
                    // The emitted list replaces the adapter contents and hides the progress view.
                    repo.getDefaultEmoticons()
                            .compose(bindToLifecycle())
                            .subscribe {
                                binding.progress.visibility = View.GONE
                                mStickerAdapter?.submitList(it)
                            }
                }
                else -> {
                    val repo = StickerRepository.obtain(requireContext())
                    // Work is subscribed on the io scheduler and results are delivered on the main
                    // thread. doFinally hides the progress view after both success and error, and
                    // an error is only logged, leaving the current list as it is.
                    repo.fetchStickerList(mPackageId)
                            .subscribeOn(Schedulers.io())
                            .compose(bindToLifecycle())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally { binding.progress.visibility = View.GONE }
                            .subscribe({ list ->
                                mStickerAdapter?.submitList(list)
                            }) { e ->
                                MLog.e("sticker package($mPackageId) get list error:" + e.message)
                            }
                }
            }
        }
    }

    /**
     * The success callback does nothing with the result, because the "-1" grid is fed by the view
     * model observer registered in onViewCreated.
     */
    private fun fetchCustomSticker() {
        val repo = StickerRepository.obtain(requireContext())
        repo.fetchCustomStickers()
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<List<Sticker>>>(context) {
                    override fun onSuccess(obj: Result<List<Sticker>>) {

                    }

                    override fun onFailed(e: Throwable) {
                        MLog.e("getCustomStickerList error:" + e.message)
                    }

                    // errors are only logged, not reported
                    override fun report(context: Context, e: Throwable) {
                    }

                })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = view.context
        // Falls back to DEFAULT_COLUMN both when there are no arguments and when the key is
        // absent.
        val colCount = arguments?.getInt(EXTRA_COL_COUNT, DEFAULT_COLUMN) ?: DEFAULT_COLUMN

        val gridLayoutManager = GridLayoutManager(context, colCount)
        binding.recyclerView.apply {
            adapter = mAdapter
            layoutManager = gridLayoutManager
        }
        binding.emptyLayout.bindAdapter(mAdapter)

        if (mPackageId == "-2") {
            // The pre-draw listener runs before every frame, so the fading follows scrolling, and
            // returning true lets each draw go ahead.
            binding.recyclerView.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val listView = binding.recyclerView
                    val backspace_layout = binding.backspaceLayout
                    hideViewUnderBackspace(listView, backspace_layout)
                    return true
                }

            })
            binding.recyclerView.let {
                // Bottom padding, with clipping off, lets the last rows scroll up past the
                // backspace area instead of staying hidden behind it.
                it.setPadding(0, 0, 0, it.resources.getDimensionPixelSize(R.dimen.mc_px_50))
                it.clipToPadding = false
            }

            binding.progress.visibility = View.GONE
            binding.backspace.apply {
                visibility = View.VISIBLE
            }

            binding.backspace.setOnClickListener {
                // Backspace is reported as an item click with a null item, so listeners must
                // accept null.
                mOnItemClickListener?.onItemClick(null)
            }
        } else if (mPackageId == "-1") {
            binding.progress.visibility = View.GONE

            // Both observers use viewLifecycleOwner, so they stop receiving updates when the view
            // is destroyed.
            stickerViewModel.getStickers().observe(viewLifecycleOwner) { list ->
                mStickerAdapter?.submitList(list)
            }
            stickerViewModel.getStickerChanges().observe(viewLifecycleOwner) {
                // A forced change re-fetches only while the fragment is resumed.
                if (it.forceUpdate && isResumed) {
                    fetchCustomSticker()
                }
            }
        }
    }

    /**
     * 设置item点击事件监听器
     */
    fun setOnItemClickListener(listener: StickerAdapter.OnItemClickListener?) {
        this.mOnItemClickListener = listener
        // Pushes the listener into the adapter if it already exists; otherwise onCreate applies
        // the stored value.
        mStickerAdapter?.onItemClickListener = listener
    }

    /**
     * Only cells whose right edge reaches the backspace's left edge and whose bottom reaches
     * region_y are faded. Alpha is (region_y - (bottom - alphaHeight)) / alphaHeight - 0.2, capped
     * near 0.8 for overlapping cells. For example, with alphaHeight 36 and region_y 182, a cell
     * bottom of 182 gives 0.8, a bottom of 200 gives 0.3, and a bottom of 211 gives about -0.006,
     * so that cell becomes invisible.
     */
    private fun hideViewUnderBackspace(listView: RecyclerView, backspace_layout: View) {
        val count = listView.childCount
        val region_x = backspace_layout.left
        val region_y = backspace_layout.top + listView.context.resources.getDimension(R.dimen.mc_px_15)
        val alphaHeight = listView.context.resources.getDimension(R.dimen.mc_px_36)
        for (i in 0 until count) {
            val child = listView.getChildAt(i)
            val offsetX = child.translationX
            val offsetY = child.translationY
            val fadeY = child.bottom - alphaHeight
            //判断重叠，按Y轴，这里就是判断框最左上角跟表情最从右下角边界重叠的情况
            if (region_x <= child.right + offsetX
                    && region_y <= child.bottom + offsetY) {
                //偏移
                child.alpha = (region_y - fadeY) / alphaHeight - 0.2f
                // A cell turns invisible once its fade value drops to zero or below, or once its
                // bottom lies a full alphaHeight below region_y.
                if (region_y <= fadeY || child.alpha <= 0) {
                    child.visibility = View.INVISIBLE
                } else {
                    child.visibility = View.VISIBLE
                }
            } else {//不重叠重置，不然因为ViewHolder的复用机制而出错
                child.visibility = View.VISIBLE
                child.alpha = 1f
            }
        }
    }
}

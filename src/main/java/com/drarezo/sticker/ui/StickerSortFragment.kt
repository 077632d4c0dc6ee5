/*
 * Shows stickers in a five-column grid where a menu toggle switches selection mode on and off, and
 * selected stickers can then be deleted or moved to the top. The list comes from the view model's
 * LiveData and goes into one StickerSortAdapter, created in onCreate. The adapter's enableSelect
 * flag drives both the menu label and the bottom bar's visibility. Its selection listener enables
 * the bottom buttons and updates the delete count. Delete and set-top send the adapter's selected
 * list to StickerCore on an io thread, handle the result on the main thread and clear the
 * selection on success.
 */
package com.drarezo.sticker.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.base.BaseFragment
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.http.error.McHttpException
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.databinding.FragmentStickerSortBinding
import com.drarezo.sticker.model.Sticker
import com.drarezo.sticker.viewmodels.StickerViewModel
import com.drarezo.sticker.viewmodels.StickerViewModelFactory
import com.drarezo.widget.dialog.McTipsDialogDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StickerSortFragment : BaseFragment() {
    private lateinit var binding: FragmentStickerSortBinding
    private lateinit var mAdapter: StickerSortAdapter

    /**
     * Lazy, so the repository is obtained with requireContext only on first access, after the
     * fragment is attached.
     */
    private val viewModel: StickerViewModel by viewModels {
        StickerViewModelFactory(StickerRepository.obtain(requireContext()))
    }

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment receives no options-menu callbacks.
        setHasOptionsMenu(true)
        // Built here rather than in onViewCreated, so the adapter and its enableSelect state
        // persist while the fragment instance lives.
        mAdapter = StickerSortAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val manage = R.id.manage
        // Reuses an existing manage item so repeated menu rebuilds do not add a duplicate.
        var item = menu.findItem(manage)
        if (item == null) {
            item = menu.add(0, manage, 0, R.string.sticker_edit)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        var spannableString: SpannableString
        // In selection mode the item reads as the done label in colour A06, otherwise as the edit
        // label in colour M11.
        if (mAdapter.enableSelect) {
            spannableString = SpannableString(getString(R.string.sticker_done))
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.A06
                    )
                ), 0, spannableString.length, 0
            )
        } else {
            spannableString = SpannableString(getString(R.string.sticker_edit))
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.M11
                    )
                ), 0, spannableString.length, 0
            )
        }
        item.title = spannableString
        // Reads binding, so this must run after onCreateView has set it; an earlier call throws
        // UninitializedPropertyAccessException.
        binding.bottomBar.visibility = if (mAdapter.enableSelect) View.VISIBLE else View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentStickerSortBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.manage) {
            // Toggling mode also drops any selection, and invalidating the menu reruns
            // onCreateOptionsMenu to relabel the item and show or hide the bottom bar.
            mAdapter.enableSelect = !mAdapter.enableSelect
            mAdapter.clearSelection()
            activity?.invalidateOptionsMenu()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.adapter = mAdapter
        binding.list.layoutManager = GridLayoutManager(view.context, 5)
        binding.list.addItemDecoration(
            DividerItemDecoration(
                ContextCompat.getDrawable(
                    view.context, R.drawable.mc_ui_layout_line_divider
                )
            )
        )

        // The empty layout is tied to the adapter passed to it here.
        binding.emptyLayout.bindAdapter(mAdapter)
        mAdapter.setSelectionListener(object : StickerSortAdapter.SelectionListener {
            override fun onSelectionChanged(
                holder: StickerSortAdapter.StickerSortHolder,
                checkSet: Set<Sticker>,
                selected: Boolean,
            ) {
                // Buttons are enabled only while at least one sticker is checked, and the label
                // shows the count, for example 3 checked gives the format filled with 3.
                enableBottomBar(checkSet.isNotEmpty())
                binding.deleteBtn.text = getString(R.string.sticker_delete_format, checkSet.size)
            }

            override fun onClear() {
                enableBottomBar(false)
                binding.deleteBtn.text = getString(R.string.sticker_delete_format, 0)
            }
        })
        // Sets the count to 0 before any selection event arrives.
        binding.deleteBtn.text = getString(R.string.sticker_delete_format, 0)
        binding.setTopBtn.setOnClickListener {
            setStickerTop()
        }
        binding.deleteBtn.setOnClickListener {
            // Deletion only proceeds after confirmation; the negative button has no listener and
            // just dismisses.
            AlertDialog.Builder(it.context).setMessage(R.string.sticker_delete_tips)
                .setPositiveButton(
                    android.R.string.yes
                ) { _, _ -> deleteSticker() }
                .setNegativeButton(
                    android.R.string.no,
                    null
                ).show()
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not get duplicate observers.
        viewModel.getStickers().observe(viewLifecycleOwner, Observer { stickers ->
            mAdapter.submitList(stickers)
        })
    }

    private fun deleteSticker() {
        // The list is read when the call is built, so it reflects the selection at the moment of
        // confirmation.
        StickerCore.getInstance()
            .removeCustomEmoticon(mAdapter.getSelectedStickerList())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :McObserver<Result<Any>>(requireContext().applicationContext){
                // Empty override, so nothing is passed to report here.
                override fun report(context: Context, e: Throwable?) {

                }

                override fun onFailed(e: Throwable?) {
                    MLog.e("removeCustomEmoticon error:" + e?.message);
                    // Every failure here is logged and the loading dialog hidden, with no failure
                    // tip shown.
                    hideTipsDialog()
                }

                override fun showToast(e: Throwable?): Boolean {
                    // Returns true for every error.
                    return true
                }

                override fun onSuccess(result: Result<Any>) {
                    showTips(2, getString(R.string.sticker_delete_success))
                    // Clearing the selection fires the adapter's onClear, which disables the
                    // buttons and resets the count to 0.
                    mAdapter.clearSelection()
                }
            })
    }

    private fun enableBottomBar(enable: Boolean) {
        if (enable) {
            binding.setTopBtn.alpha = 1F
            binding.deleteBtn.alpha = 1F
        } else {
            binding.setTopBtn.alpha = 0.4F
            binding.deleteBtn.alpha = 0.4F
        }
        binding.setTopBtn.isEnabled = enable
        binding.deleteBtn.isEnabled = enable
    }

    private fun setStickerTop() {
        StickerCore.getInstance()
            .topCustomEmoticon(mAdapter.getSelectedStickerList())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading() }
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :McObserver<Result<List<Int>>>(requireContext().applicationContext){
                override fun report(context: Context, e: Throwable?) {

                }

                override fun onFailed(e: Throwable?) {
                    // McHttpException only hides the dialog; showToast below returns true for
                    // exactly this case.
                    if(e is McHttpException){
                        hideTipsDialog()
                    }else{
                        // Any other error is logged and replaced by the sort-failed tip.
                        MLog.e("topCustomEmoticon error:" + e?.message);
                        showTips(
                            2,
                            getString(R.string.sticker_sort_failed)
                        )
                    }
                }

                override fun showToast(e: Throwable?): Boolean {
                    return e is McHttpException
                }

                override fun onSuccess(result: Result<List<Int>>) {
                    // The returned list of Int is not read.
                    showTips(2, getString(R.string.sticker_sort_success))
                    mAdapter.clearSelection()
                }
            })
    }


    /**
     * Spaces every grid cell by the divider's intrinsic size and draws divider strips below and to
     * the right of each visible child.
     */
    class DividerItemDecoration(val divider: Drawable?) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // Insets each item by the divider width on left and right and its height on top and
            // bottom; with a 1×1 divider each item gets 1 pixel on all four sides.
            outRect.set(divider!!.intrinsicWidth, divider.intrinsicHeight, divider.intrinsicWidth, divider.intrinsicHeight)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            // Nothing is drawn without a layout manager or a divider drawable.
            if (parent.layoutManager == null || divider == null) return
            drawVertical(c, parent)
            drawHorizontal(c, parent)
        }

        fun drawVertical(c: Canvas, parent: RecyclerView) {
            // Saving and restoring around the loop returns the canvas in the same state it was
            // passed in.
            c.save()
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The strip starts one divider height below the child's bottom margin and is one
                // height tall, spanning the child's width plus margins and one divider width on
                // each side; for a 1×1 divider and a margin-free child with left 0, right 100,
                // bottom 100, bounds are (-1, 101, 101, 102).
                divider!!.setBounds(
                    child.left - params.leftMargin - divider.intrinsicWidth,
                    child.bottom + params.bottomMargin + divider.intrinsicHeight,
                    child.right + params.rightMargin + divider.intrinsicWidth,
                    child.bottom + params.bottomMargin + divider.intrinsicHeight * 2
                )
                divider.draw(c)
            }
            c.restore()
        }

        fun drawHorizontal(c: Canvas, parent: RecyclerView) {
            c.save()
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // The strip starts one divider width past the child's right margin and is one
                // width wide, reaching one divider height above the top and below the bottom; for
                // a 1×1 divider and a margin-free child with top 0, right 100, bottom 100, bounds
                // are (101, -1, 102, 101).
                divider!!.setBounds(
                    child.right + params.rightMargin + divider.intrinsicWidth,
                    child.top - params.topMargin - divider.intrinsicHeight,
                    child.right + params.rightMargin + divider.intrinsicWidth * 2,
                    child.bottom + params.bottomMargin + divider.intrinsicHeight
                )
                divider.draw(c)
            }
            c.restore()
        }


    }


}

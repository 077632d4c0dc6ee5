/*
 * Shows sticker packages in a RecyclerView and lets the user add, remove and reorder them, with
 * the adapter's mode choosing both the observed data source and the visible menu item. The mode is
 * read from the "mode" argument in onCreate, before onViewCreated uses it to pick which LiveData
 * to observe. Add and remove go through managePackage, which runs a StickerCore call on an IO
 * thread and shows a loading dialog that the observer's onFinal hides. The menu moves the screen
 * between modes: "manage" opens a new activity in mode 1, "sort" switches to mode 2, and "done"
 * saves the current order and returns to mode 1.
 */
package com.drarezo.sticker.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.base.BaseFragment
import com.drarezo.base.TipsDialogDelegate
import com.drarezo.http.result.Result
import com.drarezo.http.rx.McObserver
import com.drarezo.log.MLog
import com.drarezo.sticker.R
import com.drarezo.sticker.core.StickerCore
import com.drarezo.sticker.database.StickerPackageRepository
import com.drarezo.sticker.database.StickerRepository
import com.drarezo.sticker.databinding.FragmentStickerPackageListBinding
import com.drarezo.sticker.model.StickerPackage
import com.drarezo.sticker.viewmodels.PackageListViewModel
import com.drarezo.sticker.viewmodels.PackageListViewModelFactory
import com.drarezo.sticker.viewmodels.StickerViewModel
import com.drarezo.sticker.viewmodels.StickerViewModelFactory
import com.drarezo.widget.dialog.McTipsDialogDelegate
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StickerPackageListFragment : BaseFragment() {

    /**
     * Both view models are created lazily on first access, so requireContext() only runs once the
     * fragment is attached.
     */
    private val viewModel: PackageListViewModel by viewModels { PackageListViewModelFactory(StickerPackageRepository.obtain(requireContext())) }

    private val stickerViewModel: StickerViewModel by viewModels {
        val repository = StickerRepository.obtain(requireContext())
        StickerViewModelFactory(repository)
    }

    private lateinit var binding: FragmentStickerPackageListBinding
    /**
     * Built with the fragment so onCreate can set its mode before any view exists; as a fragment
     * field it is kept when the view is rebuilt.
     */
    private var mAdapter = StickerPackageListAdapter()

    override fun getTipsDialogDelegate(): TipsDialogDelegate {
        return McTipsDialogDelegate(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // With no arguments or no "mode" key, the mode is 0, the full package list with the
        // "manage" item.
        mAdapter.mode = arguments?.getInt("mode") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentStickerPackageListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.list.adapter = mAdapter
        binding.list.layoutManager = LinearLayoutManager(view.context)
        binding.emptyLayout.bindAdapter(mAdapter)

        // Kept in a local val so the listener's onStartDrag below can start a drag on the touched
        // view holder.
        val b = ItemTouchHelper(ItemTouchCallback(mAdapter))
        b.attachToRecyclerView(binding.list)

        mAdapter.listener = object : StickerPackageListAdapter.PackageActionListener {
            override fun onRemove(holder: RecyclerView.ViewHolder, stickerPackage: StickerPackage) {
                // Removal asks for confirmation first, and only the positive button calls
                // managePackage; onAdd below skips the dialog.
                AlertDialog.Builder(requireContext()).setMessage(R.string.sticker_remove_package_tips)
                        .setPositiveButton(android.R.string.yes) { _, _ ->
                            managePackage(stickerPackage, false)
                        }
                        .setNegativeButton(android.R.string.no, null)
                        .show()
            }

            override fun onAdd(holder: RecyclerView.ViewHolder, stickerPackage: StickerPackage) {
                managePackage(stickerPackage, true)
            }

            override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                b.startDrag(viewHolder)
            }
        }

        // Mode 0 observes all packages, and modes 1 and 2 observe favorites. The choice is made
        // once per view, so moving from mode 1 to 2 keeps the same observer and list.
        if (mAdapter.mode == 0) {
            viewModel.packagesLiveData.observe(viewLifecycleOwner, {
                mAdapter.submitList(it)
            })
        } else {
            viewModel.favoritePackagesLiveData.observe(viewLifecycleOwner, {
                mAdapter.submitList(it)
            })
        }

        stickerViewModel.getStickerChanges().observe(viewLifecycleOwner, {
            // A change that arrives while the fragment is not resumed triggers no refresh.
            if (it.favPacketChange && isResumed) {
                StickerCore.getInstance().fetchPackageList(true, null)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only this menu's items, so rebuilding after invalidateOptionsMenu
        // does not stack copies.
        menu.clear()
        inflater.inflate(R.menu.sticker_option_menu, menu)
        val manage = menu.findItem(R.id.manage)
        val sort = menu.findItem(R.id.sort)
        val done = menu.findItem(R.id.done)
        // Mode 0 shows "manage", mode 1 shows "sort", mode 2 (sorting) shows "done"
        when (mAdapter.mode) {
            0 -> {
                manage.isVisible = true
                sort.isVisible = false
                done.isVisible = false
            }
            1 -> {
                manage.isVisible = false
                sort.isVisible = true
                done.isVisible = false
            }
            2 -> {
                manage.isVisible = false
                sort.isVisible = false
                done.isVisible = true
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.done -> {
                requestSort()
                return true
            }
            item.itemId == R.id.manage -> {
                startManage()
                return true
            }
            item.itemId == R.id.sort -> {
                // Entering sort mode saves nothing; it only changes the mode and rebuilds the menu
                // so "done" appears.
                mAdapter.mode = 2
                activity?.invalidateOptionsMenu()
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    private fun managePackage(stickerPackage: StickerPackage, addPackage: Boolean) {
        (if (addPackage) {
            StickerCore.getInstance().addEmoticonPackageToUser(stickerPackage)
        } else {
            StickerCore.getInstance().removeEmoticonPackageToUser(stickerPackage)
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading() }
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<Any>>(requireContext().applicationContext) {
                    // Success leaves the list alone here; any change reaches the screen only
                    // through the LiveData observers set in onViewCreated.
                    override fun onSuccess(t: Result<Any>?) = Unit

                    override fun onFailed(e: Throwable?) {
                        MLog.e("add/removeEmoticonPackageToUser error:${e?.message}")
                    }

                    override fun onFinal() {
                        hideTipsDialog()
                    }

                    override fun report(context: Context?, e: Throwable?) {
                    }

                    override fun showToast(e: Throwable?): Boolean {
                        return true
                    }
                })
    }

    private fun requestSort() {

        // toList() copies the adapter's current order, so the list sent is fixed at the moment
        // "done" is pressed, even if the adapter gets a new list later.
        StickerCore.getInstance().sortPackage(mAdapter.currentList.toList())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : McObserver<Result<Any>>(requireContext()) {
                    override fun onSuccess(t: Result<Any>) {
                        // Only a successful save returns to mode 1 with the "sort" item; on
                        // failure the screen stays in mode 2 with "done" visible, so the user can
                        // press it again.
                        mAdapter.mode = 1
                        activity?.invalidateOptionsMenu()
                    }

                    override fun onFailed(e: Throwable?) {
                        MLog.e(e)
                    }

                    override fun onFinal() {
                        hideTipsDialog()
                    }

                    override fun report(context: Context, e: Throwable?) {
                    }

                    override fun showToast(e: Throwable?): Boolean {
                        return true
                    }

                })
    }

    private fun startManage() {
        val intent = Intent(requireContext(), PackageListActivity::class.java)
        // The title is passed as a string resource id, not as text, and mode 1 makes the new
        // screen list favorites and show the "sort" item.
        intent.putExtra("title", R.string.sticker_my_package)
        intent.putExtra("mode", 1)
        startActivity(intent)
    }
}

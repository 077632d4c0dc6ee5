/*
 * Lists the file messages of one chat by running a CursorLoader against the IM content provider
 * and handing each result cursor to RoamingFileCursorAdapter. The query is a Bundle whose path,
 * projection, selection, arguments and sort order are keyed by the ARG_ constants; search stores
 * it as the fragment arguments and restarts loader 0, so the same Bundle drives the first load and
 * reloads after a recall. Deleting a row takes two taps: the first arms the button, the second
 * recalls the file on an IO thread and reloads. In group chats, membership decides whether every
 * row may be swiped.
 */
package com.drarezo.session.roaming

import android.annotation.SuppressLint
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.im.core.MessageSender
import app.im.core.SidTypeResolver
import com.goertek.im.R
import com.drarezo.base.BaseActivity
import com.drarezo.base.BaseFragment
import com.drarezo.im.api.exception.ImExceptionConsumer
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.model.Member
import com.drarezo.im.api.type.MessageType
import com.drarezo.im.api.utils.ImMessageFileHelper
import com.drarezo.im.model.GroupMemberLiveData
import com.drarezo.im.provider.ImProvider
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.utils.ChatHelper
import com.drarezo.widget.McEmptyLayout
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersAdapter
import com.drarezo.widget.sticky.decoration.StickyRecyclerHeadersDecoration
import com.branoro.ConnectApplication
import com.branoro.connect.databinding.PSessionFragmentRoamingFileBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RoamingFileFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor> {
    companion object {
        const val ARG_PATH = "path"
        const val ARG_PROJECTION = "projection"
        const val ARG_SELECTION = "selection"
        const val ARG_SELECTION_ARGS = "selectionArgs"
        const val ARG_SORT_ORDER = "sortOrder"
    }
    /**
     * Created without a cursor; rows appear once onLoadFinished swaps in the loaded one.
     */
    private var mAdapter = RoamingFileCursorAdapter(null)
    private lateinit var binding: PSessionFragmentRoamingFileBinding
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads at start only when a query path was supplied; otherwise the list stays empty until
        // search is called.
        if (arguments?.containsKey(ARG_PATH) == true) {
            search(arguments)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val authority = ImProvider.getAuthority(context)
        // The path is appended directly to the authority, so it must begin with a slash to form a
        // valid content URI. args must not be null; search only restarts the loader with a
        // non-null Bundle.
        val uri = Uri.parse("content://$authority${args!!.getString(ARG_PATH)}")
        return CursorLoader(context!!, uri,
            args.getStringArray(ARG_PROJECTION),
            args.getString(ARG_SELECTION),
            args.getStringArray(ARG_SELECTION_ARGS),
            args.getString(ARG_SORT_ORDER)
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PSessionFragmentRoamingFileBinding.inflateAttached(inflater, container, false)
        return binding.root
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Drops the adapter's reference to the cursor the loader is about to release.
        mAdapter.swapCursor(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mAdapter.setOnItemClickListener(object : RoamingFileCursorAdapter.OnItemClickListener {
            override fun onItemClick(holder: ItemViewHolder, message: IMMessage) {
                // Passes the host activity's extras with findInChat set to true; when the intent
                // has no extras, null is passed.
                ChatHelper.previewFile(message, (activity as BaseActivity<*>?)!!, requireActivity().intent.extras?.apply {
                    putBoolean("findInChat", true)
                })
            }

            @SuppressLint("CheckResult")
            override fun onItemDelete(holder: ItemViewHolder, message: IMMessage): Boolean {
                // The first tap only arms the delete button; the second tap recalls the file
                if (holder.binding.deleteButton.isSelected) {
                    // The recall runs on the IO scheduler for this single message id and file
                    // name, and its result is delivered on the main thread through a subscription
                    // composed with bindToLifecycle.
                    Observable.fromCallable {
                        MessageSender.chatManager().recall(message.sId, message.scene,
                                listOf(message.mid), listOf(ImMessageFileHelper.elementFile(message).fName), getAppContext<ConnectApplication>()!!.lastName,
                                getAppContext<ConnectApplication>()!!.baseAppKey, message.toId, MessageType.SubType.MESSAGE_NOTIFICATION_NORMAL_P2P_MSG_CANCEL2);
                    }.subscribeOn(io.reactivex.schedulers.Schedulers.io()).compose(bindToLifecycle<Boolean>()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Boolean> {
                        override fun accept(aBoolean: Boolean?) {
                            // Reruns the current query so the recalled file drops out of the list.
                            search(arguments)
                        }
                    }, object : ImExceptionConsumer() {
                        override fun onError(errorCode: String, errorMsg: String) {
                            showTips(3, errorMsg)
                        }
                    })
                    // True tells the adapter to close all swiped rows.
                    return true
                } else {
                    holder.binding.deleteButton.setText(R.string.p_session_confirm_delete)
                    holder.binding.optionLayout.flash(holder.binding.deleteButton)
                    // This selected state is what the next tap checks to decide between arming and
                    // recalling.
                    holder.binding.deleteButton.isSelected = true
                    return false
                }
            }
        })
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = mAdapter
        // Sticky headers use the adapter's month ids; Divider reads the same ids to space sections
        // apart.
        binding.list.addItemDecoration(StickyRecyclerHeadersDecoration(mAdapter))
        binding.list.addItemDecoration(Divider())
        McEmptyLayout.bindTarget(binding.list).bindAdapter(mAdapter)
        arguments?.apply {
            val groupId = getString("sid")
            // Swipe permission is looked up only for group chat ids; other chats keep swiping
            // limited to the user's own files.
            if (groupId != null && SidTypeResolver.instance().isGroupChat(groupId)) {
                GroupMemberLiveData(context!!, groupId, MucSdk.uid(), MucSdk.appKey()).observe(viewLifecycleOwner, Observer<Member> {
                    // Owner or manager enables swiping on every row; a null or ordinary member
                    // turns it off, leaving only the user's own files swipeable.
                    mAdapter.setEnableSwipe(it != null && it.isOwner || it != null && it.isManager)
                    //如果非群主或管理员 只有管理自己的记录删除权限
                })
            }
        }
    }

    fun search(args: Bundle?) {
        // Stored as the arguments so later reloads, such as after a recall, reuse this query.
        arguments = args
        if (args == null) {
            // A null query tears the loader down; otherwise restartLoader discards any running
            // load and starts again with args.
            LoaderManager.getInstance(this).destroyLoader(0)
        } else {
            LoaderManager.getInstance(this).restartLoader(0, args, this)
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        mAdapter.swapCursor(data)
    }

    class Divider : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 and NO_POSITION (-1) fail the check below, so they never get a gap.
            val position = parent.getChildAdapterPosition(view)
            val recyclerAdapter = parent.adapter as StickyRecyclerHeadersAdapter<*>?
            if (position > 0) {
                // Add a gap above the first item of each month section
                if (recyclerAdapter?.getHeaderId(position) != recyclerAdapter?.getHeaderId(position - 1)) {
                    // The indexed assignment calls Rect.set(left, top, right, bottom), giving a 20
                    // pixel top offset and none on the other sides.
                    outRect[0, 20, 0] = 0
                }
            }
        }
    }
}

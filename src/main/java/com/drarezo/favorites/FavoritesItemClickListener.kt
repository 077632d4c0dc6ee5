package com.drarezo.favorites

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.api.type.MessageType
import com.goertek.im.R

/**
 * Opens a tapped favourite: in a chat's favourites it is offered for sending to that chat; else
 * an image opens in the photo preview, a merged message as its message list, a file, link or
 * location as the chat opens it, the rest in the detail screen. A long press opens the list's
 * context menu; checking rows enables the bottom bar's actions.
 */
class FavoritesItemClickListener(private val fragment: FavoritesListFragment) : FavoritesListAdapter.OnItemClickListener {

    override fun onItemElementClick(view: View, holder: FavoritesHolder, msg: Favorite) {
        onItemClick(view, holder, msg)
    }

    override fun onItemClick(view: View, holder: FavoritesHolder, msg: Favorite) {
        val activity = fragment.activity ?: return
        if (activity is FavoritesActivity && activity.forChat) {
            val bundle = Bundle(activity.intent.extras ?: Bundle())
            bundle.putSerializable("msg", msg.serial() as IMMessage)
            FavoriteSendDialog.show(fragment.childFragmentManager, bundle)
            return
        }
        when (msg.favoriteSubtype) {
            MessageType.SubType.MESSAGE_CHAT_IMAGE.value ->
                FavoritePhotoPreviewActivity.startForResult(fragment, view, msg, FavoritesListFragment.REQUEST_DELETE)
            MessageType.SubType.MESSAGE_CHAT_MERGE.value ->
                MergeMsgListActivity.start(activity, msg.sourceName, msg.serial() as IMMessage)
            else -> if ((msg.serial() as? IMMessage)?.let { MergeMsgListActivity.open(activity, view, it) } != true) {
                FavoritesDetailActivity.startForResult(fragment, msg, FavoritesListFragment.REQUEST_DELETE)
            }
        }
    }

    override fun onItemLongClick(view: View, holder: FavoritesHolder, msg: Favorite): Boolean {
        return view.parent?.showContextMenuForChild(view) ?: false
    }

    override fun onCheckChange(selected: HashSet<Favorite>) {
        val root = fragment.view ?: return
        root.findViewById<View>(R.id.action_forward)?.isEnabled = selected.isNotEmpty()
        root.findViewById<View>(R.id.action_delete)?.isEnabled = selected.isNotEmpty()
        if (selected.isEmpty()) {
            root.findViewById<CompoundButton>(R.id.select_all)?.isChecked = false
        }
    }
}

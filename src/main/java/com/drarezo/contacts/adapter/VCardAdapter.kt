/*
 * Lists the vCard fields of an `OrganizationUser`. `refresh` builds a `UserVCardModel` from the
 * user and extra info and redraws everything. The count, view type and each item all come from
 * that model, filtered by `baseMode`. Each item renders itself into the holder's view.
 */
package com.drarezo.contacts.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drarezo.contacts.model.UserVCardModel
import com.drarezo.contacts.model.VCardModel
import com.branoro.model.OrganizationUser
import com.branoro.model.VCardExtInfo

class VCardAdapter(
    var user: OrganizationUser,
    var baseMode: Boolean = true
) : RecyclerView.Adapter<VCardViewHolder>() {
    private var vCardModel: UserVCardModel? = null

    fun getVCardModel(): VCardModel? {
        return vCardModel
    }

    override fun getItemCount(): Int {
        // Before the first `refresh` the model is null and the list is empty.
        return vCardModel?.getFields(baseMode)?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The `!!` holds because RecyclerView asks for view types only at positions below
        // `getItemCount`, which is zero until the model exists.
        return vCardModel!!.getViewType(baseMode, position)
    }

    fun refresh(context: Context, user: OrganizationUser, info: VCardExtInfo) {
        this.user = user
        vCardModel = UserVCardModel(
            context,
            user,
            info
        )
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VCardViewHolder, i: Int) {
        vCardModel?.getItem(baseMode, i)?.render(holder.itemView, i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VCardViewHolder {
        // The view type doubles as a layout resource id, so rows are inflated straight from it.
        return VCardViewHolder(
            LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        )
    }
}

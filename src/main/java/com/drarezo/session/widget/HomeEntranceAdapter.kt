package com.drarezo.session.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.branoro.connect.databinding.PSessionViewHomeEntrancesItemBinding
import com.branoro.map.sdk.model.ModuleInfo
import com.goertek.im.R

/**
 * The session list's header entrances (to-dos, schedule, mail): each shows its module's icon and
 * name, with its task count when it has one. An entrance's view carries the id that the header's
 * click handler knows it by and the module as its tag.
 */
class HomeEntranceAdapter : RecyclerView.Adapter<HomeEntranceAdapter.Holder>() {

    interface ItemClickListener {
        fun onItemClick(itemView: View, module: ModuleInfo, position: Int)
    }

    class Holder(val binding: PSessionViewHomeEntrancesItemBinding) : RecyclerView.ViewHolder(binding.root)

    private var data: List<ModuleInfo> = emptyList()
    private var listener: ItemClickListener? = null

    fun setData(list: List<ModuleInfo>) {
        data = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(PSessionViewHomeEntrancesItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val module = data[position]
        val view = holder.binding.root
        view.id = when (module.identifier) {
            "com.production.todo" -> R.id.layout_backlog
            "com.drarezo.staff.schedule" -> R.id.layout_schedule
            "com.branoro.mission.mail" -> R.id.layout_email
            else -> View.NO_ID
        }
        view.tag = module
        holder.binding.title.text = if (module.taskCount > 0) "${module.name} ${module.taskCount}" else module.name
        Glide.with(view).load(module.icon).placeholder(R.drawable.layouts_placeholder).into(holder.binding.icon)
        view.setOnClickListener { listener?.onItemClick(it, module, holder.adapterPosition) }
    }
}

/*
 * Lists map points of interest as a single-choice list. choosePosition marks the selected row,
 * starts at 0 and is reset to 0 by setData, so the first row is checked after each new list.
 * Tapping a row or its checkbox records that row as chosen, reports its item to PoiClickListener,
 * and rebinds every row so that only the chosen one is checked.
 */
package com.drarezo.session.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drarezo.session.model.MapPoiItem
import com.branoro.connect.databinding.ItemMapPointBinding

class MapPoiAdapter(var context: Context, var poiList: List<MapPoiItem>, var listener : PoiClickListener) :
    RecyclerView.Adapter<MapPoiAdapter.PoiViewHolder>() {

    /**
     * Callers can read the selection but only the adapter changes it.
     */
    var choosePosition: Int = 0
        private set

    interface PoiClickListener {
        fun onPoiClick(poi: MapPoiItem)
    }

    override fun getItemCount(): Int {
        return poiList.size
    }

    fun setData(list: List<MapPoiItem>) {
        choosePosition = 0
        this.poiList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PoiViewHolder, position: Int) {
        holder.binding.txtPointName.text = poiList[position].title
        val builder = StringBuilder()
        builder.append(poiList[position].snippet)
        // Distance is appended only when it is positive. For example, a distance of 250 shows
        // "snippet | 250m", while 0 shows only the snippet.
        if(poiList[position].distance > 0){
            builder.append(" | ").append(poiList[position].distance).append("m")
        }
        holder.binding.txtPointDetail.text = builder.toString()
        holder.binding.cbPointChoose.isChecked = position == choosePosition
        holder.binding.cbPointChoose.isClickable = false
        holder.itemView.setOnClickListener {
            choosePosition = holder.adapterPosition
            listener.onPoiClick(poiList[position])
            // A full refresh is needed so the previously checked row is rebound and unchecked.
            notifyDataSetChanged()
        }
        holder.binding.cbPointChoose.setOnClickListener {
            choosePosition = holder.adapterPosition
            listener.onPoiClick(poiList[position])
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoiViewHolder {
        val binding = ItemMapPointBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PoiViewHolder(binding)
    }

    /**
     * Holds the view binding, so the bind code reaches child views without findViewById.
     */
    inner class PoiViewHolder(var binding: ItemMapPointBinding) : RecyclerView.ViewHolder(binding.root)
}

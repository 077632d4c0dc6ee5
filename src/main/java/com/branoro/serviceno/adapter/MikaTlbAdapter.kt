/*
 * Binds a fixed list of JSON objects to table rows, one row per object, with its "label" and
 * "value" strings in two text views.
 */
package com.branoro.serviceno.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.branoro.serviceno.databinding.SnMikaTlbItemBinding
import org.json.JSONObject

/**
 * The rows of an assistant's table answer: each item's label beside its value.
 */
class MikaTlbAdapter(private val items: List<JSONObject>) : RecyclerView.Adapter<MikaTlbAdapter.Holder>() {

    class Holder(val binding: SnMikaTlbItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(SnMikaTlbItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // optString gives an empty string when the key is missing, so a row may show an empty
        // label or value.
        holder.binding.label.text = item.optString("label")
        holder.binding.value.text = item.optString("value")
    }

    override fun getItemCount(): Int = items.size
}

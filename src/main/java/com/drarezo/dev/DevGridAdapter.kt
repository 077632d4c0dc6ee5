/*
 * Binds each DeveloperModeAction to a grid cell. onCreateViewHolder inflates the cell layout, and
 * onBindViewHolder puts the action's text on the holder's TextView and runs the action's runnable
 * when that text is tapped.
 */
package com.drarezo.dev

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.goertek.im.R
import com.drarezo.util.ScreenUtils
import com.branoro.model.DeveloperModeAction

class DevGridAdapter(
    var context: Context,
    var data: List<DeveloperModeAction>,
    var column:Int
) :
    RecyclerView.Adapter<DevGridHolder>() {
    /**
     * The screen width is split evenly by column; for example, 1080 px over 5 columns gives 216.
     * column must be nonzero.
     */
    var columnWith = ScreenUtils.getScreenWidth(context) / column
    fun getItem(position: Int): DeveloperModeAction {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: DevGridHolder, i: Int) {
        var bean = getItem(i)
        var itemView = holder.itemView
        var layoutParams = itemView.layoutParams
        var textView = holder.textView
        textView?.text = bean.text
        // A new listener is set on every bind, so a recycled holder runs the action for its
        // current position.
        textView?.setOnClickListener {
            bean.runnable.run()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DevGridHolder {
        var view = LayoutInflater.from(context)
            .inflate(R.layout.view_dev_grid_item, parent, false)
        return DevGridHolder(view)
    }
}

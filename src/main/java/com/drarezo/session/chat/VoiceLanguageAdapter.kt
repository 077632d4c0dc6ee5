/*
 * Action-sheet list of voice languages using a custom option row. Only the row at the selected
 * position is marked selected, so selected 2 highlights the third entry and -1 highlights none.
 */
package com.drarezo.session.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.goertek.im.R
import com.drarezo.widget.dialog.McActionSheet

class VoiceLanguageAdapter(languages: Array<String>, private val selected: Int) : McActionSheet.ListAdapter<String>(*languages) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): McActionSheet.ItemHolder {
        return McActionSheet.ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.p_session_layout_voice_language_option, parent, false))
    }

    override fun onBindViewHolder(holder: McActionSheet.ItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.isSelected = position == selected
    }
}

/*
 * ViewHolder for an app module item that caches the same number, icon, name, delete, progress,
 * update and need-download views as AppModuleHolder, plus an extra add icon. It implements
 * ItemTouchHelperViewHolder by switching its own background when the item is selected and when it
 * is cleared.
 */
package com.branoro.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.widget.RoundRectProgressView;
import com.branoro.widget.itemtouch.ItemTouchHelperViewHolder;

public class V5AppModuleHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

    public TextView numTv;
    public ImageView iconIv;
    public TextView nameTv;
    public ImageView delIv;
    public ImageView addIv;
    public RoundRectProgressView progressBar;
    public ImageView updateIv;
    public View needDownloadView;

    public V5AppModuleHolder(View view) {
        super(view);
        numTv = (TextView) view.findViewById(R.id.num_tv);
        iconIv = (ImageView) view.findViewById(R.id.icon_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        delIv = (ImageView) view.findViewById(R.id.del_iv);
        addIv = (ImageView) view.findViewById(R.id.add_iv);
        progressBar = (RoundRectProgressView) view.findViewById(R.id.progress_bar);
        updateIv = (ImageView) view.findViewById(R.id.update_iv);
        needDownloadView = view.findViewById(R.id.need_download);
    }

    @Override
    public void onItemSelected() {
        // The row stays light gray until onItemClear runs, so selection and clearing have to come
        // in pairs.
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        // This restores the selector_list_item drawable, not a plain color, so the row's
        // state-dependent background comes back after it is cleared.
        itemView.setBackgroundResource(R.drawable.selector_list_item);
    }
}

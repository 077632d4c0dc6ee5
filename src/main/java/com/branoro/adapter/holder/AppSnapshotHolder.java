package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;

public class AppSnapshotHolder extends RecyclerView.ViewHolder {
    public ImageView imageIv;

    /**
     * The layout passed in must contain image_view; otherwise imageIv is null.
     */
    public AppSnapshotHolder(View heardView) {
        super(heardView);
        imageIv = (ImageView) heardView.findViewById(R.id.image_view);
    }
}

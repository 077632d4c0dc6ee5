/*
 * Shows app snapshot images in a RecyclerView and reports a tap with the full array of snapshot
 * download URLs plus the tapped index. setData stores the list and builds that URL array, with
 * indexes matching the rows.
 */
package com.drarezo.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.ConnectApplication;
import com.branoro.adapter.holder.AppSnapshotHolder;
import com.branoro.common.sdk.util.URL;
import com.branoro.glide.GlideApp;
import com.branoro.map.sdk.rest.result.Snapshot;

import java.util.ArrayList;
import java.util.List;

public class AppSnapshotAdapter extends RecyclerView.Adapter<AppSnapshotHolder> {

    private List<Snapshot> data = new ArrayList<>();
    /**
     * Parallel to data by index; null until setData is first called, and no rows exist before
     * then.
     */
    private String[] urls;

    @Override
    public int getItemCount() {
        // Returns 0 instead of throwing when data is null.
        return data == null ? 0 : data.size();
    }

    /**
     * Replaces the list, so data must not be null. URLs are built once here so that each click can
     * pass the whole set together with the tapped index. The whole list is reported as changed,
     * so rows shown from an earlier list are replaced.
     */
    public void setData(List<Snapshot> data) {
        this.data = data;
        urls = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            urls[i] = URL.getDownloadUrl(data.get(i).getSnapshot());
        }
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String[] imagePaths, int position);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    @NonNull
    @Override
    public AppSnapshotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppSnapshotHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_simple_image_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppSnapshotHolder holder, final int position) {
        Snapshot picBean = data.get(position);
        if (picBean != null) {
            // Glide is given the application context, so the load is tied to the application's
            // lifecycle rather than a screen's; the app icon shows until the image arrives.
            GlideApp.with(ConnectApplication.getInstance())
                    .load(URL.getDownloadUrl(picBean.getSnapshot()))
                    .placeholder(R.drawable.appicon)
                    .into(holder.imageIv);
            // The click passes the prebuilt urls array rather than rebuilding it, and position is
            // the value captured when this row was bound.
            holder.imageIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(urls, position);
                    }
                }
            });
        }
    }
}

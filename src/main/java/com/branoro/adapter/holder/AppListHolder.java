/*
 * ViewHolder that caches the views of an app list row when it is created: a ProgressButton2, the
 * size, name and description texts, an icon and a new-version marker. Each result is cast to its
 * widget type, so if a view with one of these ids has a different type, the constructor throws
 * ClassCastException.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.branoro.commonui.widget.ProgressButton2;

public class AppListHolder extends RecyclerView.ViewHolder {
    public ProgressButton2 button;
    public TextView appSizeTv;
    public TextView appNameTv;
    public ImageView iconIv;
    public TextView appDescTv;
    public View newVersionView;

    public AppListHolder(View view) {
        super(view);
        button = (ProgressButton2)view.findViewById(R.id.button);
        appSizeTv = (TextView)view.findViewById(R.id.app_size);
        appNameTv = (TextView)view.findViewById(R.id.app_name);
        iconIv = (ImageView)view.findViewById(butterknife.R.id.icon);
        appDescTv = (TextView)view.findViewById(R.id.app_desc);
        newVersionView = view.findViewById(R.id.new_version);
    }

}

/*
 * Plain list adapter that shows each ServiceInfo's icon, title and summary, reusing rows through a
 * holder stored in the view's tag. Unlike the other service adapters, it shows getTitle and
 * getSummary rather than locale-specific texts.
 */
package com.branoro.serviceno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.util.SizeUtils;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceInfo;

public class ServiceItemAdapter extends McBaseAdapter<ServiceInfo> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceItemHolder holder;
        // A new row is inflated only when there is no recycled view; otherwise the cached holder
        // is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_service_list_item, null);
            holder = new ServiceItemHolder();
            holder.iconView = convertView.findViewById(R.id.icon_iv);
            holder.nameView = convertView.findViewById(R.id.name_tv);
            holder.summaryView = convertView.findViewById(R.id.summary_tv);
            convertView.setTag(holder);
        } else {
            holder = (ServiceItemHolder) convertView.getTag();
        }
        ServiceInfo item = this.getItem(position);
        // For a null item, the recycled row keeps the texts and icon from its last use.
        if (item != null) {
            holder.nameView.setText(item.getTitle());
            holder.summaryView.setText(item.getSummary());

            // Loads the icon with a placeholder, a center crop and 8dp rounded corners.
            Glide.with(parent.getContext())
                    .load(item.getIcon())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.sn_default_icon)
                            .transforms(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(holder.iconView.getContext(), 8))))
                    .into(holder.iconView);
        }
        return convertView;
    }

    /**
     * Holds the row's views so they are looked up only once per inflated row.
     */
    public static class ServiceItemHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView summaryView;
    }
}

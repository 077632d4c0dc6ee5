/*
 * List adapter for sub-menu entries that shows each menu name in a row of fixed height, 40dp
 * unless changed. The last row hides its divider.
 */
package com.branoro.serviceno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.drarezo.util.SizeUtils;
import com.branoro.commonui.adapter.McBaseAdapter;
import com.branoro.serviceno.R;
import com.branoro.serviceno.info.ServiceMenuInfo;

public class ServiceSubMenuAdapter extends McBaseAdapter<ServiceMenuInfo> {
    /**
     * Height in pixels, applied only when a row is first inflated, so setItemHeight affects only
     * rows created afterwards.
     */
    public int itemHeight;

    public ServiceSubMenuAdapter(Context context) {
        itemHeight = SizeUtils.dp2px(context, 40);
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MenuItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_common_text_list_item, null);
            // The row is inflated without a parent, so its height is set here with AbsListView
            // layout params.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            holder = new MenuItemHolder();
            holder.titleView = view.findViewById(R.id.name_tv);
            holder.dividerView = view.findViewById(R.id.divider);

            view.setTag(holder);
        } else {
            holder = (MenuItemHolder) view.getTag();
        }

        ServiceMenuInfo item = this.getItem(position);
        if (item != null) {
            // For a null item, the title keeps the text from the row's last use.
            holder.titleView.setText(item.getName());
        }

        // Only the last row hides its divider: with 3 items, positions 0 and 1 show it and
        // position 2 does not.
        boolean showDivider = position < this.getCount() - 1;
        // Checked because the inflated layout may not contain a divider view.
        if (holder.dividerView != null) {
            holder.dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    public static class MenuItemHolder {
        public TextView titleView;
        public View dividerView;
    }
}

/*
 * Shows service-account search results in a RecyclerView. Each ServiceInfo row gets its icon, a
 * title in the current locale with the search keyword marked, and a subscribe button. The button
 * is visible only when the item is not yet subscribed and the user holds the subscribe permission.
 * Row and button taps go to the listener inherited from BaseSearchAdapter, and button taps need it
 * to implement OnSubscriptionItemClickListener. View type 1 builds the row holder here, and other
 * types fall to the base class; the title and footer binds set this tab's text.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.LocaleHelper;
import com.drarezo.util.StringUtils;
import com.branoro.bean.UserAppAccess;
import com.branoro.glide.GlideApp;
import com.branoro.glide.GlideUtil;
import com.branoro.serviceno.info.ServiceInfo;

import java.util.List;

public class SubscriptionSearchAdapter extends BaseSearchAdapter<ServiceInfo> {

    /**
     * Computed once in the constructor and used to pick the service title's language, so it does
     * not follow locale changes made after the adapter is built.
     */
    private String locale;

    public SubscriptionSearchAdapter(List<ServiceInfo> data, @NonNull SearchEnv env) {
        super(data, env);
        locale = LocaleHelper.getLocale(env.context()).toString();
    }

    @Override
    @McAspect
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder itemHolder, int position) {
        // The cast assumes the holder came from the viewType 1 branch of onCreateViewHolder.
        ItemHolder holder = (ItemHolder) itemHolder;
        ServiceInfo item = getItem(position);
        GlideApp.with(holder.avatar)
                .load(item.getIcon())
                .placeholder(R.drawable.p_session_default_sn)
                .transform(GlideUtil.createProfileTransform(holder.itemView.getContext()))
                .into(holder.avatar);
        // Passes the locale-specific title, the current keyword and colour resource A06 to
        // StringUtils.setKeywordColor.
        holder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), item.getServiceTitle(locale), getKeyword(), R.color.A06));
        // mOnItemClickListener is read at tap time, so a listener set after binding still receives
        // taps; while it is null, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(itemHolder, item);
            }
        });
        // Example: an unsubscribed item with the permission shows the button, and if either check
        // fails the button is GONE. Setting visibility in both branches also resets recycled rows.
        if (!item.isHasSubed() && UserAppAccess.hasIM_MPM_SUBSCRIBE()) {
            holder.btnSubscribe.setVisibility(View.VISIBLE);
        } else {
            holder.btnSubscribe.setVisibility(View.GONE);
        }
        // Set even when the button is hidden. The cast throws ClassCastException if the listener
        // is only a plain OnItemClickListener.
        holder.btnSubscribe.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                ((OnSubscriptionItemClickListener) mOnItemClickListener).onSubscriptBtnClick(holder, item);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only view type 1 inflates the subscription row; every other type is built by the base
        // class.
        if (viewType == 1) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_subscription, parent, false);
            return new ItemHolder(rootView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder titleHolder, int position) {
        super.onBindTitleHolder(titleHolder, position);
        // Runs after super, so this tab's title string replaces any text the base bind set.
        titleHolder.title.setText(R.string.p_search_tab_subscriptions);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder footerHolder, int position) {
        super.onBindFooterHolder(footerHolder, position);
        footerHolder.description.setText(R.string.search_more_record);
    }

    public interface OnSubscriptionItemClickListener extends OnItemClickListener<ServiceInfo> {
        void onSubscriptBtnClick(ItemHolder holder, ServiceInfo data);
    }


    /**
     * The annotated fields are filled by ButterKnife.bind in the constructor, through the matching
     * ViewBinding class.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.btn_add)
        public Button btnSubscribe;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}

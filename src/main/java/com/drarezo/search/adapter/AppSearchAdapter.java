/*
 * Binds app search results, given as ModuleInfo objects, into the category list laid out by the
 * base adapter. Item rows are inflated here and show the icon, the name with the current keyword
 * coloured, and a button labelled add or open depending on whether the module is a favourite.
 * Header and footer rows come from the base class, and this class only sets their texts after the
 * base binding.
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
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.branoro.glide.GlideUtil;
import com.branoro.map.sdk.model.ModuleInfo;

import java.util.List;

public class AppSearchAdapter extends BaseSearchAdapter<ModuleInfo> {

    public AppSearchAdapter(List<ModuleInfo> data, @NonNull SearchEnv env) {
        super(data, env);

    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        // The base call sets footer visibility and the tips text first; only the description text
        // is set here.
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        ItemHolder h = (ItemHolder) holder;
        // getItem shifts the position by one when a header is shown, so position 1 maps to the
        // first module.
        ModuleInfo msg = getItem(position);
        GlideUtil.loadModuleIcon(h.avatar, msg.getIcon());
        h.name.setText(StringUtils.setKeywordColor(h.itemView.getContext(), msg.getName(), getKeyword(), R.color.A06));

        if (!msg.isFavorite()) {
            h.btnAdd.setText(R.string.add_app);
        } else {
            h.btnAdd.setText(R.string.open_app);
        }

        h.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, msg);
            }
        });


    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        super.onBindTitleHolder(holder, position);
        holder.title.setText(R.string.p_search_tab_app);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header and footer types fall through to the base class, which throws for any other view
        // type.
        if (viewType == ITEM) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.p_search_recycler_item_module, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }


    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.btn_add)
        public Button btnAdd;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }
}

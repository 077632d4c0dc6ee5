/*
 * Renders group chat results in a search list on top of BaseSearchAdapter. The title row gets a
 * fixed group-chat label, the footer gets a "more records" text, and view type 1 rows show a
 * group's avatar, highlighted name with member count, an optional hint line and a star. Row clicks
 * are routed by the shared SearchEnv. In selectable multi-select mode the click toggles the
 * checkbox and reports onCheckChange. In single-select mode it reports onItemSelect. Otherwise it
 * reports onItemClick with the TeamInfo.
 */
package com.drarezo.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.choose.item.GroupSelectedItem;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.SearchEnv;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.glide.GlideUtil;

import java.util.List;
import java.util.Locale;

public class GroupSearchAdapter extends BaseSearchAdapter<TeamInfo> {


    public GroupSearchAdapter(List<TeamInfo> datas, @NonNull SearchEnv env) {
        super(datas, env);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        // The base binding runs first and only the footer text is then replaced.
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindItemHolder(@NonNull final BaseSearchAdapter.ItemHolder holder, int position) {
        final ItemHolder h = (ItemHolder) holder;
        final TeamInfo data = getItem(position);
        GlideUtil.loadGroupHead(h.avatar, data);
        h.name.setText(data.getName());
        h.name.setText(StringUtils.setKeywordColor(h.itemView.getContext(), data.getName(), getKeyword(), R.color.A06));
        // The member count is appended after the highlighted name, so a group named Dev with 12
        // members reads "Dev(12)".
        h.name.append(String.format(Locale.getDefault(), "(%d)", data.getMember_num()));
        GroupMarkHelper.mark(h.itemView.getContext(),null,h.name);
        // The item is null when the environment is not selectable, but the click handler only
        // reads it inside the selectable branch.
        final GroupSelectedItem item = env.selectable() ? new GroupSelectedItem(data) : null;


        // The checkbox is hidden outside multi-select, so a recycled row never keeps a visible
        // checkbox from an earlier bind.
        if (env.isMultiple()) {
            h.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(h.checkbox, item);
        } else {
            h.checkbox.setVisibility(View.GONE);
        }

        // A non-null tag under R.id.tag1 on the TeamInfo turns on a hint built from the keyword.
        // Otherwise the line is hidden so a recycled row does not keep an earlier hint.
        if (data.getTag(R.id.tag1) != null) {
            h.description.setVisibility(View.VISIBLE);
            String hint = h.description.getContext().getString(R.string.p_search_relative_group_member_format, getKeyword());
            h.description.setText(StringUtils.setKeywordColor(h.itemView.getContext(), hint, getKeyword(), R.color.A06));
        }else {
            h.description.setVisibility(View.GONE);
        }

        // The checkbox cannot toggle itself (see ItemHolder), so its clicks are forwarded to the
        // row and all state changes go through the single handler below.
        h.checkbox.setOnClickListener(v -> h.itemView.performClick());
        h.itemView.setOnClickListener(view -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // Nothing changes if the environment rejects the item. If the item is already
                    // in the selected set the box is unchecked, otherwise it is checked, and the
                    // listener receives that new state.
                    if (env.checkSelected(item)) {
                        if (env.getSelectedItemSet().contains(item)) {
                            h.checkbox.setChecked(false);
                        } else {
                            h.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange(h, item, h.checkbox.isChecked());
                        }
                    }

                } else if (mOnItemClickListener != null) {
                    // Single-select reports the item only after the environment accepts it. The
                    // raw holder is passed, not the cast one.
                    if (env.checkSelected(item)) {
                        mOnItemClickListener.onItemSelect(holder, item);
                    }
                }

            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, data);
                }
            }
        });

        // 设置星标
        h.star.setVisibility((data.getTag() != null && (Boolean) data.getTag()) ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_group_chat);
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a group item
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_group, parent, false));
        }
        // Every other view type, such as the title and footer rows, is built by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * The views are bound in the constructor. The checkbox's own toggle-on-click is switched off,
     * so its checked state changes only through setChecked in the row click handler.
     */
    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.avatar)
        public ImageView avatar;

        @BindView(R.id.name)
        public TextView name;

        @BindView(R.id.img_star)
        public View star;

        @BindView(R.id.description)
        public TextView description;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            checkbox.enableToggleOnClick(false);
        }
    }


}

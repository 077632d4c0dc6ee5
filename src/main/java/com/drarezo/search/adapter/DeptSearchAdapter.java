/*
 * Shows organization departments as search result rows, each with the keyword highlighted in the
 * department name and optionally followed by its employee count. The row layout is created for
 * view type 1, and other types go to BaseSearchAdapter. SearchEnv drives selection. In multiple
 * mode a checkbox replaces the arrow and row clicks flip it, while in single mode a click reports
 * onItemSelect. When the environment is not selectable, a click reports onItemClick with the
 * department.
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
import com.drarezo.base.annotation.McAspect;
import com.drarezo.contacts.choose.item.DeptSelectedItem;
import com.drarezo.search.SearchEnv;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.model.OrganizationDepart;

import java.util.List;
import java.util.Locale;

public class DeptSearchAdapter extends BaseSearchAdapter<OrganizationDepart> {

    public DeptSearchAdapter(List<OrganizationDepart> list, @NonNull SearchEnv searchEnv) {
        super(list, searchEnv);
    }

    @Override
    public void onBindFooterHolder(@NonNull FooterHolder holder, int position) {
        super.onBindFooterHolder(holder, position);
        holder.description.setText(R.string.search_more_record);
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        holder.title.setText(R.string.p_search_tab_dept);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_dept, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        final ItemHolder itemHeld = (ItemHolder) holder;
        final OrganizationDepart dept = getItem(position);
        itemHeld.name.setText(dept.getName());
        // Occurrences of the current keyword in the department name are colored A06.
        itemHeld.name.setText(StringUtils.setKeywordColor(itemHeld.itemView.getContext(), dept.getName(), getKeyword(), R.color.A06));
        if (needShowEmpCount()) {
            // For example, a department named Sales with 12 employees shows as "Sales(12)", with
            // digits formatted for the default locale.
            itemHeld.name.append(String.format(Locale.getDefault(), "(%d)", dept.getEmpCount()));
        }

        // The selection wrapper exists only when the environment is selectable and is null
        // otherwise.
        DeptSelectedItem deptSelectedItem = env.selectable() ? new DeptSelectedItem(dept) : null;
        if (env.isMultiple()) {
            itemHeld.checkbox.setVisibility(View.VISIBLE);
            itemHeld.arrow.setVisibility(View.GONE);
            env.setCheckBoxCanChooseOwn(itemHeld.checkbox, deptSelectedItem);
        } else {
            itemHeld.checkbox.setVisibility(View.GONE);
            itemHeld.arrow.setVisibility(View.VISIBLE);
        }
        // The checkbox forwards its click to the row, so the row handler below is the only place
        // the checked state changes.
        itemHeld.checkbox.setOnClickListener(v -> itemHeld.itemView.performClick());
        itemHeld.itemView.setOnClickListener((v) -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // checkSelected must pass first; the checkbox is then set to the opposite of
                    // whether the department is already in the selected set, and the listener
                    // receives that new state.
                    if (env.checkSelected(deptSelectedItem)) {
                        if (env.getSelectedItemSet().contains(deptSelectedItem)) {
                            itemHeld.checkbox.setChecked(false);
                        } else {
                            itemHeld.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange(holder, deptSelectedItem, itemHeld.checkbox.isChecked());
                        }
                    }
                } else {
                    // In single mode a listener must be present and checkSelected must pass before
                    // onItemSelect fires.
                    if (mOnItemClickListener != null) {
                        if (env.checkSelected(deptSelectedItem)) {
                            mOnItemClickListener.onItemSelect(holder, deptSelectedItem);
                        }
                    }
                }
            } else {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, dept);
                }
            }
        });

    }

    /**
     * As written this returns true, so the count is appended on every bind.
     */
    @McAspect
    private boolean needShowEmpCount(){
        return true;
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.arrow)
        public ImageView arrow;
        @BindView(R.id.checkbox)
        public McCheckBox checkbox;

        public ItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Disables the checkbox's own toggle so that only the row click handler changes it.
            checkbox.enableToggleOnClick(false);
        }
    }
}

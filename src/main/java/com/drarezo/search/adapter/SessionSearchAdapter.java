/*
 * Shows recent conversations in search results, one row per IMSession, under a header titled with
 * the latest-contact string. A row is a group when the session's tag is a TeamInfo and a contact
 * otherwise. Groups get a group avatar, a member count and no subtitle, while a contact's
 * department-and-position subtitle is filled only after its avatar loads. The SearchEnv decides
 * whether rows can be selected and whether several can be. A row click then goes to toggling,
 * single selection or a plain click on the listener held by BaseSearchAdapter.
 */
package com.drarezo.search.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.goertek.im.R;
import com.drarezo.contacts.choose.item.SessionSelectedItem;
import com.drarezo.im.api.model.IMSession;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.search.SearchEnv;
import com.drarezo.session.bean.GroupMarkHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.widget.McCheckBox;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import java.util.List;
import java.util.Locale;

import com.bumptech.glide.request.target.Target;

public class SessionSearchAdapter extends BaseSearchAdapter<IMSession> {


    public SessionSearchAdapter(List<IMSession> datas, @NonNull SearchEnv env) {
        super(datas, env);
        // Sets the inherited header flag; the header's text comes from onBindTitleHolder.
        showHeader=true;
    }

    @Override
    public void onBindTitleHolder(@NonNull TitleHolder holder, int position) {
        super.onBindTitleHolder(holder, position);
        // Set after super, so this text replaces whatever the base class put in the title.
        holder.title.setText(R.string.p_search_tab_latest_contact);
    }


    @Override
    public void onBindItemHolder(@NonNull BaseSearchAdapter.ItemHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        final IMSession session = getItem(position);
        itemHolder.name.setText(StringUtils.setKeywordColor(holder.itemView.getContext(), session.getName(), getKeyword(), R.color.A06));
        SessionSelectedItem selectedItem = null;
        // A null tag fails instanceof and goes to the contact branch, where the null cast is
        // allowed and leaves the star hidden.
        if (session.getTag() instanceof TeamInfo) {
            TeamInfo group = (TeamInfo)session.getTag();
            // The star shows only when the group's own tag is a Boolean true.
            itemHolder.star.setVisibility(group != null && group.getTag() != null && (Boolean) group.getTag() ? View.VISIBLE : View.GONE);
            if (group != null) {
                GlideUtil.loadGroupHead(itemHolder.avatar, (TeamInfo) group);
                GroupMarkHelper.mark(itemHolder.itemView.getContext(),group.getTeam_id(),itemHolder.name);
                // Appends the member count after the highlighted and marked name, so a group of 12
                // becomes "Name(12)".
                itemHolder.name.append(String.format(Locale.getDefault(), "(%d)", group.getMember_num()));
            } else {
                GlideUtil.loadGroupHead(itemHolder.avatar, session.getIcon());
                GroupMarkHelper.mark(itemHolder.itemView.getContext(), null,itemHolder.name);
            }

            itemHolder.description.setVisibility(View.GONE);
            // A selection item exists only when the environment is selectable; otherwise
            // finalSelectedItem stays null.
            if (env.selectable()) {
                selectedItem = new SessionSelectedItem(session);
            }
        } else {

            GroupMarkHelper.mark(itemHolder.itemView.getContext(), null,itemHolder.name);

            OrganizationUser user = (OrganizationUser)session.getTag();
            itemHolder.star.setVisibility(user != null && user.getTag() != null && (Boolean) user.getTag() ? View.VISIBLE : View.GONE);

            //显示用户的部门和职位
            GlideUtil.createContactHead(itemHolder.avatar, session.getUid(), session.getAppkey(), true, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure as usual, and the subtitle is
                    // then left as it was.
                    return false;
                }

                // Runs once the avatar is ready. Returning false still lets Glide put the drawable
                // into the view.
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    OrganizationUser user;
                    String appKey;
                    //判断session.getTag()是否为OrganizationUser
                    if (session.getTag() instanceof OrganizationUser) {
                        user = (OrganizationUser) session.getTag();
                        appKey = user != null ?user.getAppkey() : session.getAppkey();
                    }else {
                        appKey = session.getAppkey();
                    }

                    // A cached profile replaces the session's tag, so the subtitle and later binds
                    // use it. Without one, the existing tag, possibly null, is used.
                    OrganizationUser user1 = OrgDaoFactory.getUserDao(itemHolder.avatar.getContext()).getUserFromCache(session.getUid(), appKey);
                    if (user1 != null) {
                        session.setTag(user1);
                    } else {
                        user1 = (OrganizationUser)session.getTag();
                    }

                    OrgUtils.setShowSubtitle(itemHolder.description, user1, OrgUtils.DisplayField.DepartmentName, OrgUtils.DisplayField.PositionName);
                    return false;
                }
            });
            if (env.selectable()) {
                selectedItem = new SessionSelectedItem(session);
            }
        }


        // In multiple mode the checkbox is shown, and the environment sets it up for this row's
        // selection item.
        if (env.isMultiple()) {
            itemHolder.checkbox.setVisibility(View.VISIBLE);
            env.setCheckBoxCanChooseOwn(itemHolder.checkbox, selectedItem);
        } else {
            itemHolder.checkbox.setVisibility(View.GONE);
        }

        if (session.getTag() != null
                && !(session.getTag() instanceof TeamInfo)
                && !env.isMultiple()) {
            itemHolder.callBtn.setVisibility(View.VISIBLE);

        } else {
            itemHolder.callBtn.setVisibility(View.GONE);
        }

        // A tap on the checkbox is forwarded to the row, so both go through the toggle logic
        // below.
        itemHolder.checkbox.setOnClickListener(v -> {
            itemHolder.itemView.performClick();
        });

        final SessionSelectedItem finalSelectedItem = selectedItem;
        itemHolder.itemView.setOnClickListener(v -> {
            if (env.selectable()) {
                if (env.isMultiple()) {
                    // Only items the environment accepts are toggled. One already in the selected
                    // set is unticked, any other is ticked, and the listener then gets the new
                    // checked state.
                    if (env.checkSelected(finalSelectedItem)) {
                        if (env.getSelectedItemSet().contains(finalSelectedItem)) {
                            itemHolder.checkbox.setChecked(false);
                        } else {
                            itemHolder.checkbox.setChecked(true);
                        }
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onCheckChange(holder, finalSelectedItem, itemHolder.checkbox.isChecked());
                        }
                    }
                } else {
                    // In single mode an accepted item is reported as selected directly.
                    if(env.checkSelected(finalSelectedItem)){
                        mOnItemClickListener.onItemSelect(itemHolder, finalSelectedItem);
                    }
                }
            } else {
                // Without selection the row acts as a plain click on the session.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder, session);
                }
            }
        });
        // The call callback only reaches listeners that implement OnContactsItemClickListener;
        // other listeners never see the tap.
        itemHolder.callBtn.setOnClickListener(v -> {
            if (mOnItemClickListener instanceof SessionSearchAdapter.OnContactsItemClickListener) {
                ((OnContactsItemClickListener) mOnItemClickListener).onCallBtnClick(itemHolder, session);
            }
        });
        itemHolder.callBtn.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is a contact row; other types are built by the base adapter.
        if (viewType == 1) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_contacts, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public static class ItemHolder extends BaseSearchAdapter.ItemHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.call_btn)
        public AppCompatImageView callBtn;
        @BindView(R.id.checkbox)
        public McCheckBox checkbox;
        @BindView(R.id.img_star)
        public View star;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adds the call-button callback on top of the base listener; the adapter checks for this type
     * before calling it.
     */
    public interface OnContactsItemClickListener extends OnItemClickListener<IMSession> {
        void onCallBtnClick(SessionSearchAdapter.ItemHolder holder, IMSession imSession);
    }
}

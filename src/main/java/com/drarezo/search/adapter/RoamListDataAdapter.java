/*
 * Shows message search results as rows with an avatar, the sender name, a 20-character snippet, a
 * time and a "from" line naming the conversation, with the keyword highlighted in the name and the
 * snippet. The owner supplies rows through setDatas or addDatas, sets the keyword and session id,
 * and listens through OnItemClickListener. Binding takes one of three paths by sid type.
 * File-transfer rows and messages from others are filled at once, while a profile or team lookup
 * fills the rest through RxJava callbacks. Each row keeps its message as a view tag so late
 * callbacks can spot a recycled row, and a click is reported only once the "from" tag holds a
 * name.
 */
package com.drarezo.search.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.SidType;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.util.StringUtils;
import com.drarezo.util.TimeUtil;
import com.branoro.core.impl.Organization;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;

import app.im.core.SidTypeResolver;
import app.im.core.TeamManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RoamListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static  final int TAG_NAME = 2;
    private Context context;
    /**
     * May be null until data arrives; getItemCount then reports 0 and getItem returns null.
     */
    private List<IMMessage> datas;
    private String keyWord = "";

    private OnItemClickListener mOnItemClickListener = null;

    public RoamListDataAdapter(Context context, List<IMMessage> datas) {
        this.context = context;
        this.datas = datas;

    }

    /**
     * With no list yet it adopts the given one. Otherwise it appends into the current list, which
     * may be the very list passed to the constructor, so the caller's list grows too. Either way
     * every row is redrawn.
     */
    public void addDatas(List<IMMessage> datas) {
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public List<IMMessage> getDatas() {
        return datas;
    }

    /**
     * Returns null only when there is no list; a position outside the list still throws from
     * List.get.
     */
    public IMMessage getItem(int position) {
        if (datas == null) {
            return null;
        }
        return datas.get(position);
    }

    public void setmSessionid(String mSessionid) {
        this.mSessionid = mSessionid;
    }

    /**
     * Empty means the "from" line is shown on every row. Any other value hides it, though the line
     * is still filled and its tag still gates clicks.
     */
    private String mSessionid = "";

    @Override
    public int getItemCount() {
        if (datas == null) {
            return 0;
        } else
            return datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_recycler_item_roam_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final ItemHolder itemHolder = (ItemHolder) holder;
        final IMMessage item = getItem(position);
        itemHolder.date.setText(TimeUtil.transformMessageTime2(itemHolder.date.getContext(), item.getTimestamp()));
            if (TextUtils.isEmpty(mSessionid)){
                itemHolder.tv_session.setVisibility(View.VISIBLE);
            }else {
                itemHolder.tv_session.setVisibility(View.GONE);
            }
            // Clearing the text and tag first keeps a recycled row from showing, or passing on in
            // a click, the previous message's conversation while the new one loads.
            itemHolder.tv_session.setText("");
        itemHolder.tv_session.setTag(null);
        // The bound message is stored under the tv_session id on the row itself, and the async
        // callbacks compare it by identity to drop results meant for an earlier item.
        itemHolder.itemView.setTag(R.id.tv_session, item);
        if (SidTypeResolver.getInstance().getType(item.getSId()) == SidType.FILE_TRANSFER) {
            GlideUtil.createContactHead(itemHolder.avatar, item);
            itemHolder.name.setText(R.string.p_contacts_file_transfer);
            String strSession = context.getResources().getString(R.string.p_search_filter_from_tips) +
                    context.getResources().getString(R.string.p_contacts_file_transfer);
            itemHolder.tv_session.setText(strSession);
            itemHolder.tv_session.setTag(context.getResources().getString(R.string.p_contacts_file_transfer));
        } else if (SidTypeResolver.getInstance().getType(item.getSId()) == SidType.CONTACT) {
            // When the current user sent the message, the avatar and the "from" name come from the
            // recipient (toId). Its profile is fetched on the io scheduler and applied on the main
            // thread.
            if (TextUtils.equals(item.getFId(), MucSdk.uid())) {
                GlideUtil.createContactHead(itemHolder.avatar, item.getToId(),item.getApp_key());
                itemHolder.name.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), item.getFName(), keyWord, R.color.A06));
                Organization.getInstance(itemHolder.tv_session.getContext()).getUser(OrgRequestHeaderBuilder.max(),item.getToId(),item.getApp_key())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new McObserver<OrganizationUser>(itemHolder.tv_session.getContext()) {
                            @Override
                            public void onSuccess(OrganizationUser user) throws Exception {
                                // The row was rebound to another message before the profile
                                // arrived, so the result is dropped.
                                if (itemHolder.itemView.getTag(R.id.tv_session) != item) {
                                    return;
                                }
                                String name;
                                // A profile with an empty name falls back to its uid, so an empty
                                // name with uid "u42" gives the prefix followed by "u42".
                                if (TextUtils.isEmpty(user.getName())) {
                                    name = user.getUid();
                                } else {
                                    name = user.getName();
                                }
                                String strSession = RoamListDataAdapter.this.context.getResources().getString(R.string.p_search_filter_from_tips) +name;
                                itemHolder.tv_session.setText(strSession);
                                // The tag holds the bare name without the prefix; the click
                                // listener passes this on as the session name.
                                itemHolder.tv_session.setTag(name);
                            }

                            // On failure the "from" line stays empty with a null tag, so clicks on
                            // this row are not reported.
                            @Override
                            public void onFailed(Throwable e) {

                            }

                            @Override
                            public void report(Context context, Throwable e) {

                            }
                        });
            } else {
                // A message from someone else already carries the sender's name, so the "from"
                // line is filled synchronously from it.
                GlideUtil.createContactHead(itemHolder.avatar, item.getFId(),item.getfApp());
                itemHolder.name.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), item.getFName(), keyWord, R.color.A06));
                String strSession = context.getResources().getString(R.string.p_search_filter_from_tips) +item.getFName();
                itemHolder.tv_session.setText(strSession);
                itemHolder.tv_session.setTag( item.getFName().toString());
            }
        } else {
            itemHolder.name.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), item.getFName(), keyWord, R.color.A06));
            // No subscribeOn is set, so getTeam runs on the binding thread during subscribe.
            // observeOn only moves the UI update to a later main-thread pass, hence the recycle
            // check below.
            Observable.just(item.getSId())
                    .map(s -> TeamManager.getInstance().getTeam(s))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(teamInfo -> {
                        if (itemHolder.itemView.getTag(R.id.tv_session) != item) {
                            return;
                        }
                        teamInfo.setTeam_id(item.getSId());
                        GlideUtil.loadGroupHead(itemHolder.avatar, teamInfo);
                        String strTeam = teamInfo.getName();
                        String strSession = context.getResources().getString(R.string.p_search_filter_from_tips) +strTeam;
                        itemHolder.tv_session.setText(strSession);
                        itemHolder.tv_session.setTag(strTeam);
                    }, throwable -> {

            });
        }

        // The snippet is cut to its first 20 characters before highlighting. A 45-character text
        // shows characters 0 to 19, and an 8-character one stays whole.
        String message = ChatMessageHelper.getCommonText(itemHolder.itemView.getContext(), item);
        message = message.substring(0, Math.min(message.length(), 20));
        itemHolder.description.setText(StringUtils.setKeywordColor(itemHolder.itemView.getContext(), message, keyWord, R.color.A06));

        // The position is the one captured at this bind. The listener is called only once the
        // "from" tag is set, that is after the file-transfer branch, the contact branches or a
        // team lookup that returned a name.
        itemHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener!=null&&itemHolder.tv_session.getTag()!=null){
                String sessionname = itemHolder.tv_session.getTag().toString();
                mOnItemClickListener.onItemClick(item,sessionname,position);
            }
        });
    }

    /**
     * Only affects rows bound afterwards; no redraw is triggered here.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Replaces the list reference and redraws everything; null is accepted and shows no rows.
     */
    public void setDatas(List<IMMessage> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        public ImageView avatar;
        @BindView(R.id.name)
        public TextView name;
        @BindView(R.id.description)
        public TextView description;
        @BindView(R.id.date)
        public TextView date;
        @BindView(R.id.tv_session)
        public TextView tv_session;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * sessionname is the plain conversation name taken from the row's "from" tag.
     */
    public interface OnItemClickListener {
         void onItemClick(IMMessage imSession, String sessionname, int position);
    }

}

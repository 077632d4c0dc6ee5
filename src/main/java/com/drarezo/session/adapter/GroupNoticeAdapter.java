/*
 * Shows group notifications from a message cursor, turning each row's JSON body into a time, an
 * action text, a head image and a name. onBindViewHolder parses the row into an IMMessage and
 * picks the layout by sub-type. Join-application rows show the applicant, their approval state and
 * accept and reject controls. Every other sub-type goes through render(), which shows the group's
 * name and head. render() caches the parsed team info per message id in teamInfoMaps, so each body
 * is parsed at most once while its parse succeeds. Button and row clicks go to the
 * OnActionListener set through setOnActionClickListener.
 */
package com.drarezo.session.adapter;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.im.api.type.MessageType;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.util.TimeUtil;
import com.drarezo.widget.adapter.RecyclerViewCursorAdapter;
import com.branoro.glide.GlideUtil;
import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.OrgUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.request.transition.Transition;

public class GroupNoticeAdapter extends RecyclerViewCursorAdapter<GroupNoticeHolder> {
    /**
     * Keyed by message id and filled lazily by render(); entries are never removed, so a cached
     * name stays in use for as long as the adapter lives.
     */
    private SparseArray<TeamInfo> teamInfoMaps = new SparseArray<>();
    private OnActionListener mOnActionListener;

    public GroupNoticeAdapter(Cursor cursor) {
        super(cursor);
    }

    public void setOnActionClickListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupNoticeHolder holder, @NonNull Cursor cursor) {
        IMMessage message = ImProvider.parseCursor(cursor, new IMMessage());
        holder.tvNoticeTime.setText(TimeUtil.formatDateMDHM(message.getMillisTimestamp()));

        // Holders are recycled, so this visibility is set on every bind; the apply-invite branch
        // then overrides it from the application result.
        holder.viewOperation.setVisibility(message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE ? View.VISIBLE : View.GONE);

        try {
            // If the body is not valid JSON, the switch is skipped and the row is shown as an
            // unknown notice with render()'s session-id fallback.
            JSONObject json = new JSONObject(message.getBody());
            switch (message.getMessageSubType()) {

                case MESSAGE_NOTIFICATION_GROUP_MEMBER_APPLY_INVITE: {//申请入群

                    // A non-null result means the application was already handled: "1" and "3"
                    // show agree and deny, and "2" and "4" show their other-agree and other-deny
                    // strings. Any other non-null value shows tvAction without setting its text.
                    String applyTeamResult = (String) message.getLocalExtMap().get("applyTeamResult");
                    if (applyTeamResult != null) {
                        holder.tvAction.setVisibility(View.VISIBLE);
                        holder.viewOperation.setVisibility(View.GONE);
                        if ("1".equals(applyTeamResult)) {
                            holder.tvAction.setText(R.string.mc_agree);
                        } else if ("2".equals(applyTeamResult)) {
                            holder.tvAction.setText(R.string.mc_other_agree);

                        } else if ("3".equals(applyTeamResult)) {
                            holder.tvAction.setText(R.string.mc_deny);

                        } else if ("4".equals(applyTeamResult)) {
                            holder.tvAction.setText(R.string.mc_other_deny);
                        }
                    } else {
                        holder.tvAction.setVisibility(View.GONE);
                        holder.viewOperation.setVisibility(View.VISIBLE);
                    }
                    // optString returns "" when a key is missing, so a body without "teamname",
                    // "from" or "fapp" still binds, with empty values.
                    holder.tvNoticeAction.setText(holder.itemView.getContext().getString(R.string.mc_apply_join, json.optString("teamname")));
                    String from = json.optString("from");
                    String fapp = json.optString("fapp");
                    holder.tvNoticePosition.setVisibility(View.VISIBLE);
                    holder.arrow.setVisibility(View.VISIBLE);
                    holder.tvNoticeName.setText(from);
                    GlideUtil.createContactHead(holder.imgNoticeHead, from, fapp);
                    // The name first shows the raw "from" account; this callback can later replace
                    // it with the display name and fill the position subtitle once the contact
                    // loads.
                    GlideUtil.loadContactInfo(new UserTarget<View>(holder.tvNoticeName) {
                        @Override
                        public void onResourceReady(@NonNull OrganizationUser resource, @Nullable Transition<? super OrganizationUser> transition) {
                            String showName = OrgUtils.getShowName(resource);
                            if (!TextUtils.isEmpty(showName)) {
                                holder.tvNoticeName.setText(showName);
                            }
                            OrgUtils.setShowSubtitle(holder.tvNoticePosition, resource);
                        }
                    }, null, from, fapp);

                    // render() clears this listener, so a recycled holder does not keep an
                    // applicant click from an earlier apply row.
                    holder.userItemLayout.setOnClickListener(v -> {
                        if (mOnActionListener != null) {
                            mOnActionListener.onItemClick(holder, from, fapp);
                        }
                    });
                }
                break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_JOINED:
                    // optString never returns null, so equals is called on a real string; a
                    // missing "owner" gives "" and the "joined" text.
                    if (json.optString("owner").equals(MucSdk.uid())) {
                        holder.tvNoticeAction.setText(R.string.message_you_have_create_group);
                    } else {
                        holder.tvNoticeAction.setText(R.string.message_you_have_join_in_group);
                    }
                    render(holder, message);
                    break;
                case MESSAGE_NOTIFICATION_GROUP_P2P_LEAVED:
                case MESSAGE_NOTIFICATION_GROUP_MEMBER_REMOVED:
                    // optInt returns 0 for a missing or non-numeric "reason", so only an explicit
                    // 1 shows the removed text; a 0, a 2 or a missing value shows the left text.
                    if (json.optInt("reason") == 1) {
                        holder.tvNoticeAction.setText(R.string.message_you_have_be_removed_group);
                    } else {
                        holder.tvNoticeAction.setText(R.string.message_you_have_leave_group);
                    }
                    render(holder, message);
                    break;
                case MESSAGE_NOTIFICATION_GROUP_REJECT_INVITE: {
                    holder.tvNoticeAction.setText(R.string.mc_admin_deny_join);
                    render(holder, message);
                }
                break;
                case MESSAGE_NOTIFICATION_GROUP_DISMISSED:
                    holder.tvNoticeAction.setText(R.string.mc_the_gorup_has_been_released);
                    render(holder, message);
                    break;
                default:
                    holder.tvNoticeAction.setText(R.string.mc_group_notice_unknow);
                    render(holder, message);
                    break;
            }
        } catch (JSONException e) {
            // An unparsable body reaches render(), which also fails to parse it and falls back to
            // the session id without caching, so the parse is tried again on every bind.
            MLog.e(e);
            holder.tvNoticeAction.setText(R.string.mc_group_notice_unknow);
            render(holder, message);
        }

        // These listeners are set on every row, not just apply rows, and each one captures the
        // message parsed for this bind.
        holder.tvNoticeAccept.setOnClickListener((v) -> {
            if (mOnActionListener != null) {
                mOnActionListener.onAccept(message);
            }
        });
        holder.tvNoticeReject.setOnClickListener((v) -> {
            if (mOnActionListener != null) {
                mOnActionListener.onReject(message);
            }
        });

    }

    @NonNull
    @Override
    public GroupNoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_group_notice_item, parent, false);
        GroupNoticeHolder holder = new GroupNoticeHolder(v);
        return holder;
    }

    /**
     * Resets the views only the apply branch uses, then shows the group head and name. Team info
     * comes from the cache or is parsed from the body: P2P_JOINED bodies give the name under
     * "name", and all others under "teamname". It also overwrites the time set in
     * onBindViewHolder, using getTimestamp instead of getMillisTimestamp.
     */
    private void render(GroupNoticeHolder holder, IMMessage message) {
        holder.userItemLayout.setOnClickListener(null);
        holder.arrow.setVisibility(View.GONE);
        holder.tvNoticePosition.setVisibility(View.GONE);
        holder.tvAction.setVisibility(View.GONE);
        holder.tvNoticeTime.setText(TimeUtil.formatDateMDHM(message.getTimestamp()));
        TeamInfo teamInfo = teamInfoMaps.get(message.getId());
        if (teamInfo == null) {
            try {
                // If this constructor throws, teamInfo is still null, so nothing is cached and the
                // else branch below shows the session id.
                JSONObject jsonObject = new JSONObject(message.getBody());
                teamInfo = new TeamInfo();
                teamInfo.setTeam_id(jsonObject.optString("team_id"));
                if (message.getMessageSubType() == MessageType.SubType.MESSAGE_NOTIFICATION_GROUP_P2P_JOINED)
                    teamInfo.setName(jsonObject.optString("name"));
                else
                    teamInfo.setName(jsonObject.optString("teamname"));
                teamInfoMaps.put(message.getId(), teamInfo);
            } catch (JSONException e) {
                MLog.e("message body parse error:" + e.getMessage());
            }
        }
        if (teamInfo != null) {
            GlideUtil.loadGroupHead(holder.imgNoticeHead, teamInfo);
            holder.tvNoticeName.setText(teamInfo.getName());
        } else {
            GlideUtil.loadGroupHead(holder.imgNoticeHead, "");
            holder.tvNoticeName.setText(message.getSId());
        }
    }


    @Override
    public String getIdColumnName() {
        // Gives the base cursor adapter "id" as the name of the cursor column holding the row id.
        return "id";
    }

    public interface OnActionListener {
        void onAccept(@NonNull IMMessage message);

        void onReject(@NonNull IMMessage message);

        /**
         * The account and fapp come from the apply body's "from" and "fapp" fields; fapp may be
         * empty.
         */
        void onItemClick(@NonNull GroupNoticeHolder holder, @NonNull String account, @Nullable String fapp);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String item);
    }
}

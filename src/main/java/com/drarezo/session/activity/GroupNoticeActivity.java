/*
 * Shows the messages of one session as a list of group requests, lets the user accept or reject
 * each one, and shows an unread count in the toolbar. The session id arrives as an intent extra
 * set through IntentBuilder. onCreateLoader uses it to query the IM content provider, and
 * onLoadFinished hands the resulting cursor to the adapter. Every batch of received messages
 * restarts the loader, so the list is queried again. Accept and reject read team fields from the
 * message body's JSON and pass them to TeamManager, and tapping an item opens the sender's card.
 */
package com.drarezo.session.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.activity.V5VCardActivity;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.MessageListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.core.ImSessionCore;
import com.drarezo.im.provider.ImProvider;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.session.adapter.GroupNoticeAdapter;
import com.drarezo.session.adapter.holder.GroupNoticeHolder;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.activity.McBaseActivity;
import com.branoro.type.MainFromType;

import app.im.core.TeamManager;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群相关通知页面(群申请，群邀请的列表)
 */
public class GroupNoticeActivity extends McBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Extra keys written by IntentBuilder; SID_EXTRA is read back in onCreateLoader to filter the
     * query.
     */
    private static final String SID_EXTRA = "sid";
    private static final String FROM_EXTRA = "from";

    @BindView(R.id.group_recycler)
    public RecyclerView mRecyclerView;

    /**
     * Created in onCreate with no cursor; the loader callbacks swap cursors into it.
     */
    private GroupNoticeAdapter adapter;
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }
    /**
     * Stays null until initActionbar builds it, which is why setLeftUnread checks for null first.
     */
    public TextView unReadView;

    @Override
    public void initActionbar(@NonNull Toolbar toolbar) {
        super.initActionbar(toolbar);

        unReadView = new TextView(getContext());
        unReadView.setTextSize(15);
        int baseColor = ResUtils.getAttrColor(getActivity(), R.attr.actionbarTitleColor);
        unReadView.setTextColor(baseColor);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Start gravity places the counter at the leading edge of the toolbar, vertically centred.
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        toolbar.addView(unReadView, layoutParams);
    }

    private void setLeftUnread(int unread) {
        if (unReadView != null) {
            // Zero or negative counts hide the view; for example, 5 shows "(5)" and 150 is capped
            // to "(99+)".
            if (unread > 0) {
                unReadView.setVisibility(View.VISIBLE);
                unReadView.setText(unread > 99 ? "(99+)" : String.format(Locale.getDefault(), "(%d)", unread));
            } else {
                unReadView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        ButterKnife.bind(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.setStackFromEnd(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The list starts empty and fills when the loader started below delivers its first cursor.
        adapter = new GroupNoticeAdapter(null);
        mRecyclerView.setAdapter(adapter);
        McEmptyLayout.bindTarget(mRecyclerView).bindAdapter(adapter);
        adapter.setOnActionClickListener(new GroupNoticeAdapter.OnActionListener() {
            @Override
            public void onAccept(@NonNull IMMessage message) {
                try {
                    // The body must parse as a JSON object, or the JSONException is only logged
                    // and no request is sent. optString gives an empty string for any missing key,
                    // and those empty values are passed on unchanged.
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String nickName = jsonObject.optString("nick_in_team");
                    String fApp = jsonObject.optString("fApp");
                    String tid = jsonObject.optString("team_id");
                    String from = jsonObject.optString("from");
                    // The current user's uid from MucSdk goes with the team id and sender; the
                    // last argument is an empty string here, while onReject passes null.
                    TeamManager.getInstance().passApply(tid, MucSdk.uid(), from, fApp, nickName, "");
                } catch (JSONException e) {
                    MLog.e(e);
                }
            }

            @Override
            public void onReject(@NonNull IMMessage message) {
                try {
                    // Same field extraction as onAccept, with the same logging-only handling of a
                    // malformed body.
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String nickName = jsonObject.optString("nick_in_team");
                    String fApp = jsonObject.optString("fApp");
                    String tid = jsonObject.optString("team_id");
                    String from = jsonObject.optString("from");
                    TeamManager.getInstance().rejectApply(tid, MucSdk.uid(), from, fApp, nickName, null);
                } catch (JSONException e) {
                    MLog.e(e);
                }
            }

            @Override
            public void onItemClick(@NonNull GroupNoticeHolder holder, @NonNull String uid, @Nullable String appkey) {
                Intent intent = new Intent(GroupNoticeActivity.this.getActivity(), V5VCardActivity.class);
                intent.putExtra("uid", uid);
                // appkey may be null and is put into the extra unchanged.
                intent.putExtra("appkey", appkey);
                startActivity(intent);
            }
        });
        // Id 0 is the only loader id used; the restart below reuses it, so the old cursor is
        // replaced instead of a second loader being created.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        MIMClient.registerListener(this.getLifecycle(), new MessageListener() {
            @Override
            public void received(List<IMMessage> imMessages) {
                // Posted to the UI thread because LoaderManager calls must run there; any received
                // batch triggers a full requery, whatever session it belongs to.
                runOnUiThread(() -> LoaderManager.getInstance(getActivity()).restartLoader(0, null, GroupNoticeActivity.this));
            }
        });
        // Tied to this activity's lifecycle, as is the listener above, so neither outlives the
        // screen.
        MIMClient.listener(new GroupNoticeUnreadListener(this)).lifecycle(this.getLifecycle()).register();
        // Runs after the unread listener is registered, so an unread notice this call raises can
        // already reach it.
        ImSessionCore.getInstance().notifyUnreadChange();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        Uri uri = Uri.parse("content://" + ImProvider.getAuthority(getContext()) + "/message");
        // Only visible rows of the session given by the sid extra are selected, newest first.
        return new CursorLoader(getContext(), uri, null, "sId = ? AND visible = 1 ", new String[]{getIntent().getStringExtra(SID_EXTRA)}, "timestamp desc");
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's cursor so it no longer holds data the loader is releasing.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    public static class IntentBuilder {
        private final Context context;

        private final Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, GroupNoticeActivity.class);
        }

        public IntentBuilder from(MainFromType fromType) {
            intent.putExtra(FROM_EXTRA, fromType);
            return this;
        }

        /**
         * Must be set for the list to show anything meaningful, because onCreateLoader filters on
         * this value.
         */
        public IntentBuilder sid(String sid) {
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public Intent get() {
            return intent;
        }

        /**
         * Starts from the context given to intent(), not from the activity being opened.
         */
        public void start() {
            context.startActivity(intent);
        }
    }

    /**
     * Updates the unread counter shown next to the toolbar title.
     */
    public static void updateLeftUnread(GroupNoticeActivity activity, int unread) {
        activity.setLeftUnread(unread);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_group_notice;
    }
}

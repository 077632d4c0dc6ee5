/*
 * Shows the member list of the conversation whose id arrives in the "sid" extra, inside a frame
 * built in code. Tapping a member opens RoamingRecordActivity with every extra of this activity's
 * intent, plus that member's account and name. The click listener is set before the fragment
 * transaction is committed, so it is in place before any member can be tapped.
 */
package com.drarezo.session.roaming;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.goertek.im.R;
import com.drarezo.contacts.choose.GroupMemberFragment;
import com.drarezo.contacts.choose.item.MemberSelectedItem;
import com.branoro.activity.McBaseActivity;

/**
 * 群成员
 */
public class RoamingGroupMemberActivity extends McBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The container is created in code, not inflated, and given android.R.id.widget_frame so
        // that the fragment transaction below has a known id to add into.
        FrameLayout v = new FrameLayout(getContext());
        v.setId(android.R.id.widget_frame);
        setContentView(v);

        GroupMemberFragment fragment = GroupMemberFragment.newInstance(getIntent().getStringExtra("sid"),false);
        fragment.setOnMemberItemClickListener((RecyclerView.ViewHolder holder, MemberSelectedItem item) -> {
            // Copying the incoming intent carries all of its extras, including "sid", through to
            // the record screen; only the component and the two member extras are replaced or
            // added.
            Intent intent = new Intent(getIntent());
            intent.setComponent(new ComponentName(getContext(), RoamingRecordActivity.class));
            intent.putExtra("memberUid", item.getMember().getAccount());
            intent.putExtra("memberName", item.name());
            startActivity(intent);
        });
        fragment.setUserVisibleHint(true);

        getSupportFragmentManager()
                .beginTransaction()
                .add(android.R.id.widget_frame, fragment)
                .commit();
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_roaming_title_search_by_member;
    }

}

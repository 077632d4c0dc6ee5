/*
 * Opens a screen listing one member's media and file messages in a session by hosting a record
 * loader fragment in a full-size container built in code. The fragment's query is written into the
 * launching intent's extras, which are then passed whole as its arguments.
 */
package com.drarezo.session.roaming;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.goertek.im.R;
import com.drarezo.search.fragment.RecordLoaderFragment;
import com.branoro.activity.McBaseActivity;

public class RoamingRecordActivity extends McBaseActivity {
    public static final String EXTRA_MEMBER_NAME = "memberName";
    public static final String EXTRA_MEMBER_UID = "memberUid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The id lets the fragment transaction below place the fragment in this container.
        frameLayout.setId(R.id.frame_container);
        setContentView(frameLayout);
        setToolbarTitle(getString(R.string.p_session_roaming_record_by_member_tittle_format, getIntent().getStringExtra(EXTRA_MEMBER_NAME)));

        Fragment recordLoaderFragment = RecordLoaderFragment.newInstance();

        getIntent().putExtra("path", "/message");
        //查询所有消息表的关于此用户(fid)的图片、视频、文件
        getIntent().putExtra("selection", "sid = ? AND Message.msgDeliveryState <> 3 AND fid = ? AND type = 1 AND (subType = 1 OR subType = 2 OR subType = 3 OR subType = 6 OR subType = 7 OR subType = 8 OR subType = 9 OR subType = 10 OR subType = 11 OR subType = 20 OR subType = 22 OR subType = 24 OR subType = 25 OR subType = 26 OR subType = 27 OR subType = 32 OR subType = 33 OR subType = 34 OR subType = 35 OR subType = 36 OR subType = 37 OR subType = 38 OR subType = 40 OR subType = 1000 )");
        // The two values fill the two placeholders in order: first the session id from the "sid"
        // extra, then the member uid.
        getIntent().putExtra("selectionArgs", new String[]{getIntent().getStringExtra("sid"), getIntent().getStringExtra(EXTRA_MEMBER_UID)});
        getIntent().putExtra("sortOrder", "timestamp desc");//按时间倒序，新消息在前面
        // Read after the puts, so the arguments carry the query keys along with the caller's own
        // extras.
        recordLoaderFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, recordLoaderFragment).commit();
    }

}

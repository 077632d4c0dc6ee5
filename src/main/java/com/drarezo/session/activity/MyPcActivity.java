/*
 * Screen for the user's own PC session, offering a search of that session and a clear action. Both
 * take the uid and sid from the launching intent, read once in onCreate, and pass them on to the
 * search activity and the clear dialog.
 */
package com.drarezo.session.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.search.RoamSearchGroupActivity;
import com.drarezo.session.fragment.PcClearFragment;
import com.branoro.activity.McBaseActivity;

public class MyPcActivity extends McBaseActivity {

    private String mUid;

    private String mSid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pc);
        ButterKnife.bind(this);

        // Either extra is null if the launching intent did not supply it, and that null is passed
        // on as is.
        mUid = getIntent().getStringExtra("uid");
        mSid = getIntent().getStringExtra("sid");

        findViewById(R.id.search).setOnClickListener(v -> {
            // The search is scoped to this session's sid and titled with the my_pc string.
            RoamSearchGroupActivity.startByGroupSearch(this, mSid, getString(R.string.my_pc));
        });

        findViewById(R.id.clear).setOnClickListener(v -> {
            // Shown over the current activity, using the same uid and sid read above.
            PcClearFragment.newInstance(mUid, mSid).show(getActivity());
        });

    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_session_file_tran_detail;
    }
}

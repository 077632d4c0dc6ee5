/*
 * Shows a prompt to create a pattern lock, with a cancel option that appears only when the "force"
 * argument is absent or false. Create opens LockActivity with mode 2 and the same force flag.
 * Cancel marks the pattern as skipped, opens MainActivity as coming from login, then finishes the
 * host activity. Each new view resets the stored count of failed pattern attempts.
 */
package com.drarezo.start.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.BaseFragment;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.start.activity.LockActivity;
import com.drarezo.start.bean.LockBean;
import com.branoro.bean.SettingBean;
import com.branoro.type.MainFromType;

public class PatternLockTipFragment extends BaseFragment {

    @BindView(R.id.lock_tip_create)
    public Button createBtn;

    @BindView(R.id.cancel)
    public TextView cancelTV;

    public static PatternLockTipFragment newInstance() {
        return new PatternLockTipFragment();
    }

    /**
     * Finishes the host activity and returns true; the cancel handler calls this to close the
     * screen after MainActivity is started.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_lock_tip, container, false);
        ButterKnife.bind(this, view);
        // With no arguments or no "force" key, force is false, so cancel stays visible and create
        // starts LockActivity unforced.
        boolean force=getArguments()!=null&&getArguments().getBoolean("force",false);
        createBtn.setOnClickListener(v -> LockActivity.intent(getContext()).mode(2).force(force).start());
        cancelTV.setOnClickListener(v -> {
            SettingBean.getInstance().setSkipLockPattern(true);
            MainActivity.intent(getActivity()).from(MainFromType.LOGIN).start();
            onBackPressed();
        });
        // In force mode the cancel link is removed, leaving create or back as the only ways out.
        cancelTV.setVisibility(force?View.GONE:View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Outside force mode the skip flag is set on every teardown of the view, not only on cancel,
        // so leaving this screen by any route marks the pattern as skipped.
        if (getArguments()==null||!getArguments().getBoolean("force",false)) SettingBean.getInstance().setSkipLockPattern(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is created, so returning to this screen clears earlier failed
        // attempts.
        LockBean.getInstance(getContext()).resetPatternFailedTimes();
    }
}

package com.drarezo.session.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branoro.fragment.McBaseFragment;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.StatusListener;
import com.drarezo.im.api.type.SessionFilterType;
import com.drarezo.im.api.type.StatusCode;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.session.utils.SessionFilterHelper;
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView;
import com.goertek.im.R;

import butterknife.ButterKnife;
import registry.ListenerRemover;

/**
 * The messages tab: its title bar (the list's filter as the title, a tap on it or the triangle
 * choosing another, the connection state while the IM link is down, search, and the add button's
 * shortcuts) over the main session list.
 */
public class V5SessionsFragment extends McBaseFragment {

    public TextView titleTV;
    public View titleLayout;
    public ImageButton addBtn;
    public ImageButton searchBtn;
    public View triangleBtn;
    public View sessionTitleLayout;
    public TextView imStateTV;
    public RelativeLayout rlQuick;

    private V5SessionFragment sessionFragment;
    private SessionFilterType filterType = SessionFilterType.ALL;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sessionFragment = (V5SessionFragment) getChildFragmentManager().findFragmentById(R.id.container_session);
        if (sessionFragment == null) {
            sessionFragment = new V5SessionFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.container_session, sessionFragment).commitNow();
        }
        titleTV.setText(R.string.mc_home_message);
        imStateTV.setVisibility(View.GONE);
        View.OnClickListener showFilter = v -> SessionFilterHelper.showView(requireActivity(), sessionTitleLayout, new SessionFilterHelper.Callback() {
            @Override
            public void onSelected(SessionFilterType type) {
                filterType = type;
                sessionFragment.setFilterType(type);
            }

            @Override
            public void onDismiss() {
            }
        }, filterType);
        titleLayout.setOnClickListener(showFilter);
        triangleBtn.setOnClickListener(showFilter);
        searchBtn.setOnClickListener(v -> V5SearchActivity.start(requireContext()));
        addBtn.setOnClickListener(v -> SessionShortCutView.show(this, addBtn, null, SessionShortCutView.getSessionActionList()));
        MIMClient.registerListener(getViewLifecycleOwner().getLifecycle(), new StatusListener() {
            @Override
            public void change(StatusCode code) {
                switch (code) {
                    case CONNECTED:
                    case LOGIN_SUCCESS:
                        imStateTV.setVisibility(View.GONE);
                        break;
                    case CONNECTING:
                        break;
                    default:
                        imStateTV.setText(R.string.mc_tip_net_unavailable);
                        imStateTV.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void remove() {
                ListenerRemover.remove(this);
            }
        });
    }
}

/*
 * Hosts a GroupFragment inside R.id.group_layout and adds an action-bar item that starts a quick
 * multi-person chat through SessionShortCutView, using the fragment placed there. A TeamListener
 * registered against the activity's lifecycle opens the chat screen for a newly created group when
 * the activity is not resumed. Every other team event is passed on to TeamListenerDefaults. The
 * isShowMore flag is read from the intent in onCreate and later read in onCreateOptionsMenu to
 * decide whether the action item shows.
 */
package com.drarezo.session.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.im.api.MIMClient;
import com.drarezo.im.api.listener.TeamListener;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.TeamInfo;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.fragment.GroupFragment;
import com.drarezo.session.widget.sessionshortcut.SessionShortCutView;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.utils.FragmentUtil;

import registry.ListenerRemover;
import listeners.TeamListenerDefaults;

import java.util.List;

public class GroupActivity extends McBaseActivity {
	//是否显示快速发起多人会话按钮
	private boolean isShowMore = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		// Binding must come after setContentView because the views it looks up live in
		// activity_group.
		ButterKnife.bind(this);
		// Read before afterViews and before the menu is built. A missing "isShowMore" extra leaves
		// the default true, so the item shows unless the caller passes false.
		isShowMore = getIntent().getBooleanExtra("isShowMore", true);
		afterViews();
	}

	private void afterViews() {
		disableToolbarElevation();
		GroupFragment groupFragment = GroupFragment.newInstance();
		FragmentUtil.replaceFragment(getSupportFragmentManager(), groupFragment, R.id.group_layout);
		MIMClient.registerListener(getLifecycle(), new TeamListener() {
			@Override
			public void created(TeamInfo teamInfo) {
				// A created event opens the chat only while the activity is not in the resumed
				// state and only for a non-null team. The team id is used as both uid and sid, and
				// rollback is set to 1.
				if (!isResumedState() && teamInfo!=null) {
					V5ChatActivity.intent(GroupActivity.this)
							.uid(teamInfo.getTeam_id())
							.name(teamInfo.getName())
							.sid(teamInfo.getTeam_id())
							.rollback(1)
							.appkey(teamInfo.getApp_key())
							.start();
				}
			}

			@Override
			public void addStarGroup(TeamInfo teamInfo) {
				// Each remaining callback forwards to the matching TeamListenerDefaults method and
				// passes this listener as the first argument.
				TeamListenerDefaults.addStarGroup(this, teamInfo);
			}

			@Override
			public void creatorChange(String teamId, String oldCreator, String newCreator) {
				TeamListenerDefaults.creatorChange(this, teamId, oldCreator, newCreator);
			}

			@Override
			public void dismissed(String teamId, String teamName, String operator, String operatorApp) {
				TeamListenerDefaults.dismissed(this, teamId, teamName, operator, operatorApp);
			}

			@Override
			public void infoChange(TeamInfo teamInfo) {
				TeamListenerDefaults.infoChange(this, teamInfo);
			}

			@Override
			public void memberLeaved(String teamId, String teamName, String member, String memberApp, String operator) {
				TeamListenerDefaults.memberLeaved(this, teamId, teamName, member, memberApp, operator);
			}

			@Override
			public void membersAdded(List members, String teamId, String teamName, List memberIds, List memberApps) {
				TeamListenerDefaults.membersAdded(this, members, teamId, teamName, memberIds, memberApps);
			}

			@Override
			public void p2pJoined(TeamInfo teamInfo, IMMessage imMessage) {
				TeamListenerDefaults.p2pJoined(this, teamInfo, imMessage);
			}

			@Override
			public void quit(String teamId, String teamName, String member, String memberApp) {
				TeamListenerDefaults.quit(this, teamId, teamName, member, memberApp);
			}

			@Override
			public void remove() {
				// remove hands this listener to ListenerRemover instead of to a
				// TeamListenerDefaults helper.
				ListenerRemover.remove(this);
			}

			@Override
			public void removeStarGroup(TeamInfo teamInfo) {
				TeamListenerDefaults.removeStarGroup(this, teamInfo);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.group_and_discussion, menu);
		// The item is visible only when the intent flag and UserAppAccess.hasGroupAccess() are
		// both true. For example, the flag is true but without group access the item stays hidden.
		menu.findItem(R.id.action_more).setVisible( isShowMore && UserAppAccess.hasGroupAccess());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != R.id.action_more) {
			return super.onOptionsItemSelected(item);
		}
		// Any other menu id has already gone to super. Here the fragment is looked up by
		// GroupFragment's class name in the support fragment manager and passed to clickGroupChat.
		SessionShortCutView.clickGroupChat(FragmentUtil.getFragment(getSupportFragmentManager(), GroupFragment.class.getName()));
		return true;
	}

	@Override
	public int getActionBarTitle() {
		return R.string.group_title;
	}
}

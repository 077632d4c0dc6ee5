package com.drarezo.session;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.search.V5SearchActivity;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.session.adapter.holder.V5SessionAdapterHolder;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.session.setting.GroupSettingActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The steps of the group jobs' tests, as a user takes them: a group's chat, found by its name with
 * the session tab's search, a chat by its session row, its settings from the chat's menu, and the
 * views that show a word.
 */
public final class GroupSteps {
    private GroupSteps() {
    }

    /** The group's chat, as the session tab's search finds the group by its name and opens it. */
    public static V5ChatActivity openGroupChat(MainActivity main, String name) {
        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);
        AppEnv.tap(search.tabLayout.getTabAt(2).view);
        ((McSearchView) search.findViewById(R.id.search_view)).getEditText().setText(name);
        AppEnv.await(() -> {
            SearchResultFragment<?> groups = search.getFragmentArrayMap().get(2);
            return groups != null && showing(laidOut(groups.resultList), name) != null;
        });
        tap(search.getFragmentArrayMap().get(2).resultList, name);
        return AppEnv.next(V5ChatActivity.class);
    }

    /** Taps the session list's row under the title once it shows. */
    public static void tapSession(MainActivity main, String title) {
        AppEnv.tap(main, R.id.tab_session);
        RecyclerView list = SessionListTest.find(main.getSupportFragmentManager().getFragments()).binding.recyclerView;
        AppEnv.await(() -> showing(laidOut(list), title) != null);
        // A message that arrives meanwhile moves the rows, each into another view: the user taps the
        // row where it shows at the tap.
        AppEnv.tapShown(() -> ((V5SessionAdapterHolder) list.findContainingViewHolder(showing(laidOut(list), title))).getItemLayout());
    }

    /** The chat of the session list's row under the title. */
    public static V5ChatActivity openSession(MainActivity main, String title) {
        tapSession(main, title);
        return AppEnv.next(V5ChatActivity.class);
    }

    /** The group's settings, from the chat's menu. */
    public static GroupSettingActivity settings(V5ChatActivity chat) {
        AppEnv.tapMenu(chat, R.id.action_setting);
        return AppEnv.next(GroupSettingActivity.class);
    }

    /**
     * Alice's group with Bob, made on the IM server; Alice logs in and opens its settings from its
     * chat, which take taps once they show the group's members (the page keeps them on the device).
     */
    public static GroupSettingActivity settingsOfNewGroup(String name) {
        AppEnv.servers().im.createTeam("alice", name, List.of("bob"));
        GroupSettingActivity settings = settings(openGroupChat(AppEnv.login("alice", "alice-pw"), name));
        TextView members = settings.findViewById(R.id.option_member).findViewById(R.id.setting_option_subtitle);
        AppEnv.await(() -> members.getText().length() > 0);
        return settings;
    }

    /** The view measured and laid out as on a phone's screen, so that its lists make their rows. */
    public static View laidOut(View view) {
        AppEnv.laidOut(view);
        return view;
    }

    /** The first text view under root whose words hold the text, or null. */
    public static TextView showing(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = showing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the words under root: the view that shows them, or the first that takes taps around it. */
    public static void tap(View root, String text) {
        View view = showing(laidOut(root), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        AppEnv.tap(view);
        AppEnv.idle();
    }

    /** Taps the words in the screen's dialog (an alert's button, a sheet's option). */
    public static void tapInDialog(Activity screen, String text) {
        AppEnv.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }
}

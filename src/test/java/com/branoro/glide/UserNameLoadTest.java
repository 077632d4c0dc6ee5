/*
 * Logs Alice in, then loads Bob's record through GlideUtil into a UserTarget over a TextView, and
 * waits until the target's callback writes the name into it.
 */
package com.branoro.glide;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.glide.target.UserTarget;
import com.branoro.model.OrganizationUser;
import com.bumptech.glide.request.transition.Transition;
import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandIns;

/** A colleague's name loads as the app's lists load it: through its user uri (mc://user) in GlideApp. */
@RunWith(RobolectricTestRunner.class)
public class UserNameLoadTest {

    @Test
    public void aUserUriLoadsTheColleaguesName() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        // The view belongs to no window, so it is given a fixed 300 by 60 size and laid out by
        // hand; a view target needs the view's size before its load starts.
        TextView name = new TextView(main);
        name.setLayoutParams(new ViewGroup.LayoutParams(300, 60));
        name.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        name.layout(0, 0, 300, 60);
        GlideUtil.loadContactInfo(new UserTarget<View>(name) {
            @Override
            public void onResourceReady(OrganizationUser user, Transition<? super OrganizationUser> transition) {
                name.setText(user.getName());
            }
        }, null, "bob", StandIns.APP_KEY);
        // The text stays empty until the callback runs, so waiting for any text means waiting for
        // the load to finish.
        AppEnv.await(() -> name.getText().length() > 0);
        assertEquals("Bob", name.getText().toString());
    }
}

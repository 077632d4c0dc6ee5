package com.drarezo.meeting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.meeting.ui.McAudioVideoActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A call that came while the user was away from the app rings when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class MissedCallTest {

    @Test
    public void aCallThatCameWhileAwayRingsOnTheReturn() {
        AppEnv.loginAs("mona", "1051", "Mona", "mona-pw");
        AppEnv.home();
        AppEnv.servers().base.call("bob", "mona", 1);

        AppEnv.returnToApp();

        McAudioVideoActivity call = AppEnv.next(McAudioVideoActivity.class);
        // The caller's card comes from the organisation after the screen opens.
        AppEnv.await(() -> ((TextView) call.findViewById(R.id.tv_av_user_name)).length() > 0);
        assertEquals("Bob", ((TextView) call.findViewById(R.id.tv_av_user_name)).getText().toString());
        assertEquals(call.getString(R.string.meeting_chat_invite_audio_tip),
                ((TextView) call.findViewById(R.id.tv_av_audio_chat_waiting_tips)).getText().toString());
    }
}

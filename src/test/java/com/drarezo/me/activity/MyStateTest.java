package com.drarezo.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Me → my info → my state: a state typed and saved is kept by the user centre for the user. */
@RunWith(RobolectricTestRunner.class)
public class MyStateTest {

    @Test
    public void aSavedStateIsKeptByTheUserCentre() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main.findViewById(R.id.tab_me));
        // A user takes a moment to tap again (the row drops taps within half a second of the clock's start).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppEnv.tap(main.findViewById(R.id.option_info));
        V5MeActivity info = AppEnv.next(V5MeActivity.class);
        // The row shows her state once the user centre has answered: the user waits for it.
        TextView shown = info.findViewById(R.id.state_text);
        AppEnv.await(() -> shown.getText().length() > 0);
        AppEnv.tap(info.findViewById(R.id.state_row));
        MyStateActivity state = AppEnv.next(MyStateActivity.class);

        state.chatEditText.setText("In a meeting");
        AppEnv.tapMenu(state, R.id.my_state_save);
        AppEnv.await(state::isFinishing);
        assertEquals("In a meeting", AppEnv.servers().accounts.user("alice").signature);
    }
}

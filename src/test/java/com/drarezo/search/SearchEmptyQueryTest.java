package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.drarezo.AppEnv;
import com.drarezo.main.activity.MainActivity;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search screen: a query of blanks searches nothing and hides the result pages, showing the
 * history instead.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEmptyQueryTest {

    @Test
    public void blankQueryShowsNoResults() {
        MainActivity main = AppEnv.login("alice", "alice-pw");
        AppEnv.tap(main, R.id.btn_search);
        V5SearchActivity search = AppEnv.next(V5SearchActivity.class);

        McSearchView searchView = search.findViewById(R.id.search_view);
        searchView.getEditText().setText("   ");

        assertEquals(View.INVISIBLE, search.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ext_layout).getVisibility());
    }
}

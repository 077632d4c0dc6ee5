package com.drarezo.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.drarezo.contacts.ContactsTestApplication;
import com.drarezo.widget.McSearchView;
import com.goertek.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search screen: a query of blanks searches nothing and hides the result pages, showing the
 * history and shortcuts instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApplication.class)
public class SearchEmptyQueryTest {

    @Test
    public void blankQueryShowsNoResults() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), V5SearchActivity.class)
                .putExtra(V5SearchActivity.EXTRA_SHOW_SHORTCUT, true);
        V5SearchActivity search = Robolectric.buildActivity(V5SearchActivity.class, intent).setup().get();

        McSearchView searchView = search.findViewById(R.id.search_view);
        searchView.getEditText().setText("   ");

        assertEquals(View.INVISIBLE, search.findViewById(R.id.pager).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ext_layout).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.shortcut_layout).getVisibility());
    }
}

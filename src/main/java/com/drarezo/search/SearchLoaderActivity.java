/*
 * Starts a keyword search over one conversation's messages by writing query parameters into the
 * activity's own intent and passing them to a RecordLoaderFragment as arguments. The parameters
 * are a table path that joins message with json_each over a computed content column, a projection
 * that turns each body into a JSON array, a selection with four placeholders, their arguments, and
 * a newest-first sort. The fragment sits in a frame built in code. After recreation the existing
 * fragment is reused and only its keyword is set again.
 */
package com.drarezo.search;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.goertek.im.R;
import com.drarezo.search.fragment.RecordLoaderFragment;
import com.drarezo.util.SqlUtils;
import com.branoro.activity.McBaseActivity;

public class SearchLoaderActivity extends McBaseActivity {
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SID = "sid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // The id lets the fragment be added to this frame and found again after recreation.
        frameLayout.setId(R.id.frame_container);
        setContentView(frameLayout);
        setToolbarTitle(getIntent().getStringExtra(EXTRA_NAME));
        RecordLoaderFragment recordLoaderFragment = RecordLoaderFragment.newInstance();
        String keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        // Wrapping the escaped keyword in % lets LIKE match it anywhere in the text; the selection
        // declares '/' as its escape character.
        keyword = "%" + SqlUtils.sqliteEscape(keyword) + "%";
        // json_each turns each element of the content array into its own row, so every element is
        // matched separately.
        getIntent().putExtra("path", "/table/" + "message,json_each(content)");
        // Known subTypes get a one-element array holding their searchable text. Any other body
        // that is a non-empty JSON array is used as is. Other valid JSON is wrapped in an array;
        // for example, an object body has array length 0 and so is wrapped. Invalid JSON becomes
        // an empty array, which yields no rows.
        getIntent().putExtra("projection", new String[]{"CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) "+
                "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) "+
                "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'$.title'))) "+
                "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) >= 1 THEN message.body " +
                "WHEN json_valid(message.body) = 1 THEN json_array(message.body) ELSE json_array() END AS content "
                + ",message.* "});
        // The four '?' placeholders bind in order to sid and then the keyword pattern three times,
        // matching selectionArgs below. An element's text and title are joined by a newline, so
        // the keyword is matched in either and never in JSON text such as null or quotes.
        getIntent().putExtra("selection","(message.subType = 1 OR message.subType = 2 OR message.subType = 7 OR message.subType = 71 OR message.subType = 334 OR message.subType = 11 OR message.subType = 26 OR message.subType = 40 )" +
                "AND message.type = 1 AND message.sid = ? AND message.visible = 1 AND message.msgDeliveryState <> 3 AND message.msgIsDeleted = 0 AND " +
                "(message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'$.title'),'')) LIKE ? ESCAPE '/' " +
                "OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE ? ESCAPE '/' " +
                "OR message.fName LIKE ? ESCAPE '/' )");

        getIntent().putExtra("selectionArgs",new String[]{getIntent().getStringExtra(SearchLoaderActivity.EXTRA_SID),keyword,keyword,keyword});
        getIntent().putExtra("sortOrder", "message.timestamp desc");
        // The fragment gets every extra, including the raw keyword and the query parameters added
        // above.
        recordLoaderFragment.setArguments(getIntent().getExtras());
        // After recreation the frame already holds the fragment, so the new instance is dropped
        // and the restored one keeps its own arguments.
        boolean restored = getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof RecordLoaderFragment;
        if (restored) {
            recordLoaderFragment = (RecordLoaderFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
        }
        // The fragment gets the raw keyword, not the escaped LIKE pattern.
        recordLoaderFragment.setKeyword(getIntent().getStringExtra(SearchLoaderActivity.EXTRA_KEYWORD));
        if (!restored) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container,recordLoaderFragment).commit();
        }
    }
}

/*
 * Entry screen for searching one conversation's message history, driven by the intent extras. A
 * bit mask in EXTRA_TYPE decides which category buttons show, and each button starts another
 * screen with the same extras. Typing a keyword swaps the category layout for a hidden
 * RecordLoaderFragment and hands it a Bundle describing an SQL query over the message table.
 * Clearing the text brings the categories back. A sync dialog is shown on every creation.
 */
package com.drarezo.session.roaming;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.base.StatusBarUtil;
import com.drarezo.im.biz.TeamFileHelper;
import com.drarezo.search.fragment.RecordLoaderFragment;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.widget.McSearchView;
import com.branoro.activity.McBaseActivity;

/**
 * 漫游 - 首页
 */
public class RoamingIndexActivity extends McBaseActivity {
    @BindView(R.id.search_view)
    public McSearchView searchView;
    @BindView(R.id.search_group_member_btn)
    public TextView searchGroupMemberBtn;
    @BindView(R.id.search_date_btn)
    public TextView searchDateBtn;
    @BindView(R.id.search_file_btn)
    public TextView searchFileBtn;
    @BindView(R.id.search_image_btn)
    public TextView searchImageBtn;
    @BindView(R.id.search_video_btn)
    public TextView searchVideoBtn;
    @BindView(R.id.category_layout)
    public View categoryLayout;
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Bit flags tested against EXTRA_TYPE; TYPE_MEDIA controls both the image and the video
     * button.
     */
    public static final int TYPE_MEMBER = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_MEDIA = 8;
    /**
     * Default when EXTRA_TYPE is absent: all eight low bits set, so every button shows. For
     * example, a type of 5 (MEMBER | FILE) shows only the member and file buttons.
     */
    public static final int TYPE_MASK = 255;

    /**
     * Read only by the file button, and only when it opens the file center.
     */
    public static final String EXTRA_APP_KEYS="extra_app_keys";
    public static final String EXTRA_TO_NAME="extra_to_name";



    /**
     * Created and hidden in onCreate, then shown or hidden by showCategoryLayout; it must exist
     * before any text change arrives.
     */
    private RecordLoaderFragment fragment;

    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * @param loading 是否显示分类布局
     */
    private void showCategoryLayout(boolean loading) {
        // True hides the results fragment and shows the categories; false does the reverse. Each
        // call commits its own transaction.
        if (loading) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
            categoryLayout.setVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager().beginTransaction().show(fragment).commit();
            categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_session_activity_roaming_index);
        ButterKnife.bind(this);
        // Each button below is visible only if its bit is set in type. Bits outside the mask have
        // no effect.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MASK);
        searchGroupMemberBtn.setVisibility(((type & TYPE_MEMBER) == TYPE_MEMBER) ? View.VISIBLE : View.GONE);
        searchGroupMemberBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RoamingGroupMemberActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);

        });


        searchDateBtn.setVisibility(((type & TYPE_DATE) == TYPE_DATE) ? View.VISIBLE : View.GONE);
        searchDateBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RoamingDateActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        });
        searchFileBtn.setVisibility(((type & TYPE_FILE) == TYPE_FILE) ? View.VISIBLE : View.GONE);
        searchFileBtn.setOnClickListener(v -> {
            String sid= getIntent().getStringExtra("sid");
            String uid=getIntent().getStringExtra("uid");
            // With the member bit set, the file center opens in "group-file" mode with sid in both
            // id slots. Without it, it opens in "single-file" mode with sid and the "uid" extra.
            // If the file center is disabled, the button falls back to RoamingFileActivity.
            if ((type & TYPE_MEMBER) == TYPE_MEMBER&&TeamFileHelper.isFileCenterEnabled()) {
                TeamFileHelper.openFileCenterAsync(this,sid,sid,getIntent().getStringExtra(EXTRA_TO_NAME),getIntent().getStringExtra(EXTRA_APP_KEYS),"group-file");
            }else if((type & TYPE_MEMBER) != TYPE_MEMBER&&TeamFileHelper.isFileCenterEnabled()){
                TeamFileHelper.openFileCenterAsync(this,sid,uid,getIntent().getStringExtra(EXTRA_TO_NAME),getIntent().getStringExtra(EXTRA_APP_KEYS),"single-file");
            }else {
                Intent intent = new Intent(getContext(), RoamingFileActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
        });
        searchImageBtn.setVisibility(((type & TYPE_MEDIA) == TYPE_MEDIA) ? View.VISIBLE : View.GONE);
        searchImageBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RoamingMediaActivity.class);
            intent.putExtras(getIntent());
            startActivity(intent);
        });
        searchVideoBtn.setVisibility(((type & TYPE_MEDIA) == TYPE_MEDIA) ? View.VISIBLE : View.GONE);
        searchVideoBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), RoamingMediaActivity.class);
            intent.putExtras(getIntent());
            // Same screen as the image button; only the extra mediaType of 2 tells the two apart.
            intent.putExtra("mediaType", 2);
            startActivity(intent);
        });
        fragment = RecordLoaderFragment.newInstance();
        // Added and hidden in one transaction, so the category layout is what shows first and the
        // results appear only once a keyword is typed.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).hide(fragment).commit();

        searchView.setOnCancelListener(v -> {
            finish();
        });


        searchView.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable keyword) {

                // Empty text shows the categories and returns before any query is built. Non-empty
                // text shows the fragment only if it is still hidden, so later keystrokes don't
                // commit extra transactions.
                if (TextUtils.isEmpty(keyword)) {
                    showCategoryLayout(true);
                    return;
                } else if (fragment.isHidden()) {
                    showCategoryLayout(false);
                }

                // The escaped keyword is wrapped in % so LIKE matches it anywhere in the text. For
                // example, "hi" becomes "%hi%". The selection declares '/' as the LIKE escape
                // character.
                String key = "%" + SqlUtils.sqliteEscape(keyword.toString()) + "%";

                // Starts from a copy of every intent extra, so the fragment receives them
                // alongside the query keys added below.
                Bundle args = new Bundle(getIntent().getExtras());
                args.putString("path", "/table/message,json_each(content)");

                // Builds a computed "content" column that is always a JSON array, one object per
                // searchable piece. Subtypes 1 and 334 wrap the raw body as {"text": body}; 7 and
                // 71 use the body's $.fName, and 2 uses its $.title. Other valid JSON bodies are
                // used as they are if they are a non-empty array, and are wrapped otherwise.
                // Anything else becomes an empty array, which gives json_each no rows to match.
                String[] projection = new String[]{
                        "CASE " +
                                "WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                                "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                                "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) " +
                                "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                                "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) >= 1 THEN message.body " +
                                "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                                "ELSE json_array() " +
                                "END AS content ," +
                                "message.* "};
                args.putStringArray("projection", projection);

                // Restricts results to eight subtypes, type 1, the current sid, visible and not
                // deleted messages, and a delivery state other than 3. The keyword is tested
                // against each element's text and title joined by a newline; for subtype 26 it is
                // tested against the element's $.body instead, and for any message against fName
                // as well.
                String selection =
                        "(message.subType = 1 OR message.subType = 2 OR message.subType = 7 OR message.subType = 71 OR message.subType = 334" +
                                " OR message.subType = 11 OR message.subType = 26 OR message.subType = 40 )" +
                                "AND message.type = 1 AND message.sid = ? AND message.visible = 1 AND message.msgDeliveryState <> 3 AND message.msgIsDeleted = 0 AND (" +
                                "message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'$.title'),'')) LIKE ? ESCAPE '/' " +
                                "OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE ? ESCAPE '/' " +
                                "OR message.fName LIKE ? ESCAPE '/' " +
                                ")";

                args.putString("selection", selection);
                // Bound in order: sid fills the first ?, and the same key fills each of the three
                // LIKE placeholders.
                args.putStringArray("selectionArgs", new String[]{
                        getIntent().getStringExtra("sid"),
                        key, key, key
                });


                // Newest messages first.
                args.putString("sortOrder", "message.timestamp desc");
                // The keyword is set before search() is called, so the fragment has it when the
                // query runs.
                fragment.setKeyword(keyword.toString());
                fragment.search(args);

                // Runs after every non-empty text change, so the keyboard closes after each edit.
                KeyboardUtils.hideSoftInput(getActivity());
            }
        });

        // Receives the same extras as the search screens; it is shown on each onCreate, including
        // after the activity is recreated.
        RoamingSyncDialogFragment.showDialog(getSupportFragmentManager(),getIntent().getExtras());
    }

    @Override
    public boolean hasActionbar() {
        // The activity runs without an action bar; the search view's cancel action is what closes
        // it.
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

}

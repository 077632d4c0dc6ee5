/*
 * Hosts one FilePickerFragment in R.id.content and turns the toolbar title into a switch between a
 * category view and a full phone-storage view. Selection queries and back presses go straight to
 * the fragment, which owns the selected-file state. onCreate attaches the fragment and finds the
 * toolbar title TextView through an Rx chain bound to the lifecycle. Tapping that title opens a
 * two-item dialog whose choice calls changeTitle and rebuilds the options menu, which offers
 * sorting only while the all-files title is shown.
 */
package com.branoro.filepicker.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.drarezo.base.BaseActivity;
import com.drarezo.base.BaseApplication;
import com.branoro.filepicker.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class FilePickerActivity extends BaseActivity<BaseApplication> implements View.OnClickListener {
    private FilePickerFragment filePickerFragment;

    private TextView toolbarTitleView;

    private Drawable expandImage;
    private Drawable collapseImage;

    private String categoryTitle;
    private String allTitle;


    /**
     * These hold the same values as the matching constants in FilePickerFragment; DATA is the
     * extra key under which the selected paths come back.
     */
    public static final int FILE_CODE = 1;

    public static final String DATA = "data";

    /**
     * Call only after onCreate has set filePickerFragment, since each of these delegates without a
     * check.
     */
    public boolean containsPath(String filePath) {
        return filePickerFragment.containsPath(filePath);
    }

    public void handleFilePath(boolean isSelect, String filePath) {
        filePickerFragment.handleFilePath(isSelect, filePath);
    }

    public boolean isPickerMax() {
        return filePickerFragment.isPickerMax();
    }

    /**
     * When a fragment is attached, it handles back by navigating up in the phone view or by
     * cancelling and finishing; the activity finishes directly only when there is no fragment.
     */
    @Override
    public void onBackPressed() {
        if (filePickerFragment != null) {
            filePickerFragment.onBackPress();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the toolbar title reacts, and it shows the expand arrow while the dialog is open.
        if (view.getId() == getToolbarTitleId()){
            toolbarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, expandImage, null);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Item order fixes the mapping: position 0 is the category title and position 1 the
            // all title.
            final CharSequence[] titles = new CharSequence[]{categoryTitle ,allTitle};
            builder.setItems(titles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // changeTitle matches the item text back to a title; invalidating the menu
                    // makes onCreateOptionsMenu run again, so the sort item appears or disappears.
                    changeTitle(titles[which].toString());
                    invalidateOptionsMenu();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling without a choice only restores the collapse arrow; picking an
                    // item restores it inside changeTitle instead.
                    toolbarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseImage, null);
                }
            }).create().show();

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.file_picker);
        // The titles must be loaded before setPickerFragment, because it sets the toolbar title to
        // categoryTitle.
        categoryTitle = getString(R.string.file_picker_category);
        allTitle = getString(R.string.file_picker_all);
        // false asks for multiple selection.
        FilePickerFragment fragment = FilePickerFragment.newInstance(false);
        setPickerFragment(fragment);

        collapseImage = ContextCompat.getDrawable(this,R.drawable.file_picker_collapse);
        expandImage = ContextCompat.getDrawable(this,R.drawable.file_picker_expand);

        // toolbarTitleView is assigned only when this chain emits on the main thread;
        // onCreateOptionsMenu and changeTitle both rely on it being set by then.
        Observable.just(getToolbar())
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Function<Toolbar, TextView>() {
                    @Override
                    public TextView apply(Toolbar toolbar) throws Exception {
                        return (TextView) getToolbar().findViewById(getToolbarTitleId());
                    }
                }).doOnNext(new Consumer<TextView>() {
            @Override
            public void accept(TextView textView) throws Exception {
                toolbarTitleView = textView;
                // Puts 10 pixels between the title text and the arrow drawable.
                toolbarTitleView.setCompoundDrawablePadding(10);
                toolbarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseImage, null);
                toolbarTitleView.setOnClickListener(FilePickerActivity.this);
            }
        }).compose(this.<TextView>bindToLifecycle())
                .subscribe();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The sort menu is inflated only while the title reads allTitle, which is when the phone
        // view is showing.
        if (TextUtils.equals(toolbarTitleView.getText(),allTitle)){
            getMenuInflater().inflate(R.menu.file_picker_more, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //Sort
        if (id == R.id.action_more) {
            // The item is still passed to super whether or not a fragment exists.
            if (filePickerFragment != null) {
                filePickerFragment.showSortDialog();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps a chosen title to its view: categoryTitle shows the category layout and allTitle the
     * phone layout. Any other text only sets the title and the arrow.
     */
    private void changeTitle(String title){


        if (TextUtils.equals(title,categoryTitle)){
            title = categoryTitle;
            if (filePickerFragment != null){
                filePickerFragment.showCategory();
            }
        }else if (TextUtils.equals(title,allTitle)){
            title = allTitle;
            if (filePickerFragment != null){
                filePickerFragment.showPhone();
            }
        }

        toolbarTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, collapseImage, null);

        setToolbarTitle(title);
    }

    /**
     * Replaces whatever is in layoutId and tags the fragment with its class name.
     * commitAllowingStateLoss lets the commit go ahead after state is saved, and any exception is
     * printed rather than thrown.
     */
    public void replaceFragment(Fragment fragment, int layoutId) {
        try {
            String tag = fragment.getClass().getName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(layoutId, fragment, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is stored before the replace so the delegating methods see it. The title is
     * reset to the category view, which matches the fragment's own initial showCategory.
     */
    public void setPickerFragment(FilePickerFragment fragment) {
        this.filePickerFragment = fragment;
        replaceFragment(fragment, R.id.content);
        setToolbarTitle(categoryTitle);

    }
}

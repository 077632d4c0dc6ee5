/*
 * Shows a tabbed pager of media lists for one conversation and acts on the selected entries of
 * whichever page is current through a bottom bar with forward, favourite and save buttons. Every
 * action reaches that page by casting mAdapter.getItem(viewpager.getCurrentItem()) to
 * FVListFragment and using its RoamingMediaListAdapter, so the menu, the bottom bar and the
 * buttons follow the current page's selection state. Page changes, selection toggles and returned
 * results call supportInvalidateOptionsMenu. onCreateOptionsMenu then sets the menu title and
 * visibility and shows or hides the bottom bar to match.
 */
package com.drarezo.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.goertek.im.R;
import com.google.android.material.tabs.TabLayout;
import com.drarezo.log.MLog;
import com.drarezo.muc.api.MucSdk;
import com.drarezo.search.adapter.FileVideoPagerAdapter;
import com.drarezo.search.bean.RoamFilterBean;
import com.drarezo.search.fragment.FVListFragment;
import com.drarezo.session.chat.ChatMessageHelper;
import com.drarezo.session.roaming.RoamingMediaListAdapter;
import com.drarezo.widget.McViewPager;
import com.branoro.ConnectApplication;
import com.branoro.activity.McBaseActivity;
import com.branoro.bean.UserAppAccess;
import com.branoro.utils.GalleryUtil;
import com.branoro.widget.watermark.WaterContainer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;

import chat.util.DisplayNames;

public class SearchFileAndVideoActivity extends McBaseActivity {
    /**
     * Holds the index of the page to open first. initView reads it with a default of 0.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_MEDIA_TYPE = "mediaType";

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * These views are filled by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.tab_layout)
    public TabLayout tab_layout;
    @BindView(R.id.viewpager)
    public McViewPager viewpager;
    @BindView(R.id.bottom_bar)
    public View bottomBar;
    @BindView(R.id.forward_btn)
    public ImageButton forwardBtn;
    @BindView(R.id.fav_btn)
    public ImageButton favBtn;
    @BindView(R.id.download_btn)
    public ImageButton downloadBtn;

    /**
     * Created in initView; every menu and button action finds the current page's fragment through
     * it.
     */
    private FileVideoPagerAdapter mAdapter;

    /**
     * Builds a tint that greys a button while it is disabled and uses the given color otherwise.
     * ColorStateList uses the first row whose states match, and the empty row matches any state,
     * so the disabled row must come first. If the rows were swapped, a disabled button would also
     * show the given color.
     */
    private ColorStateList getColorList(@ColorInt int color) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{} // enabled
        };

        int[] colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.M06),
                color
        };

        return new ColorStateList(states, colors);
    }

    @SuppressLint("MissingPermission")
    private void initView() {
        // The tabs are linked before the adapter exists. The TabLayout fills its tabs once
        // setAdapter runs, so getTabCount below counts the pages.
        tab_layout.setupWithViewPager(viewpager);
        tab_layout.setTabTextColors(getResources().getColor(R.color.M08), getResources().getColor(R.color.A06));
        mAdapter = new FileVideoPagerAdapter(this);
        viewpager.setAdapter(mAdapter);
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // rebuild the other lists.
        viewpager.setOffscreenPageLimit(tab_layout.getTabCount());
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilding the menu lets its title and visibility reflect the newly shown page's
                // selection state and item count.
                supportInvalidateOptionsMenu();
                // Saving is allowed only on page 0; page 1 disables the download button, and any
                // other position leaves the button unchanged.
                switch (position) {
                    case 0:
                        downloadBtn.setEnabled(true);
                        break;
                    case 1:
                        downloadBtn.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is attached before this call, so opening on page 1 fires onPageSelected and
        // disables download. Opening on page 0 fires nothing, and the button keeps its enabled
        // state.
        viewpager.setCurrentItem(getIntent().getIntExtra(EXTRA_ACTION, 0));
        ImageViewCompat.setImageTintList(forwardBtn,getColorList(ContextCompat.getColor(getContext(),R.color.A06)));
        forwardBtn.setOnClickListener(v -> {
            // The name extra set by startSearchFV goes along with the selected messages.
            String name = getIntent().getStringExtra("name");
            ChatMessageHelper.forwardMessage(this,((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter().getSelectedMessages(),name);
        });
        ImageViewCompat.setImageTintList(favBtn,getColorList(ContextCompat.getColor(getContext(),R.color.A06)));
        favBtn.setOnClickListener(v -> {
            RoamingMediaListAdapter adapter = ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter();
            ChatMessageHelper.favMessages(SearchFileAndVideoActivity.this, adapter.getSelectedMessages());
        });
        ImageViewCompat.setImageTintList(downloadBtn,getColorList(ContextCompat.getColor(getContext(),R.color.A06)));
        downloadBtn.setOnClickListener(v -> {
            RoamingMediaListAdapter adapter = ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter();
            saveToLocal(adapter.getSelectedItems());
        });
    }

    /**
     * Saves the selected items one after another on the io scheduler. Each item's path is
     * downloaded through Glide, and the file is stored in the gallery. Glide's submit().get()
     * blocks, which is why this work runs off the main thread. When hasImageWaterMark is true,
     * each copy is stamped with a label built from the current user's id and name. A failure on
     * any item ends the stream, so later items are not saved and only the failure tip appears. An
     * empty selection completes at once and shows the success tip.
     */
    @SuppressLint("MissingPermission")
    private void saveToLocal(Collection<RoamingMediaListAdapter.Item> selectedItems) {
        Observable.fromIterable(selectedItems).subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> showLoading())
                .map(item -> {
                    return Glide.with(getContext())
                            .download(Uri.parse(item.path))
                            .submit()
                            .get();
                })
                .map(file -> {
                    if (UserAppAccess.hasImageWaterMark()) {
                        return GalleryUtil.saveImageToGallery(getContext(),
                                file.getAbsolutePath(), WaterContainer.getDefaultDrawable(getContext(),
                                        DisplayNames.formatUserLabel(getContext(), MucSdk.uid(), MucSdk.curUserInfo().getName())));
                    }
                    return GalleryUtil.saveImageToGallery(getContext(),
                            file.getAbsolutePath());
                })
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    exitActionMode();
                    showTips(2,getString(R.string.p_session_save_to_gallery_success));
                })
                .doOnError(throwable -> {
                    MLog.e(throwable);
                    showTips(3,getString(R.string.p_session_save_to_gallery_failed));
                }).subscribe(saved -> {}, throwable -> {});
    }

    /**
     * Slides the bar in when selection mode is on and out when it is off. onCreateOptionsMenu also
     * calls it, so it runs on every menu rebuild.
     */
    private void showBottomBar(boolean isSelectedMode){
        if(isSelectedMode){
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom));
        }
        else {
            bottomBar.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom));
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * action picks the opening page. sid and name travel as extras, and only name is read in this
     * class.
     */
    public static void startSearchFV(Context context, int action, String sid, String name) {
        Intent intent = new Intent(context, SearchFileAndVideoActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra("sid", sid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A 20001 result with RESULT_OK ends selection mode on the current page, then resets the
        // menu title and hides the bottom bar to match.
        if ((requestCode == 20001) && (resultCode == Activity.RESULT_OK)) {
            ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter().setSelectable(false);
            supportInvalidateOptionsMenu();
            showBottomBar(false);
        }
        else if(requestCode == 21 && resultCode == Activity.RESULT_OK){
            String sid = data.getStringExtra("sid");
            String uid = data.getStringExtra("uid");
            String name = data.getStringExtra("name");
            RoamFilterBean senderFilterBean = new RoamFilterBean();
            senderFilterBean.setFilterType(RoamFilterBean.CHOOSE_PERSON_TYPE);
            senderFilterBean.setKey("sender_key");
            senderFilterBean.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_sender));
            senderFilterBean.setValue(uid);
            senderFilterBean.setExtra("{\"sid\": \""+ sid +"\",\"uid\": \""+ uid +"\"}");
            ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).updateFilterSender(senderFilterBean);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_search_file_video);
        // Binding must come before initView, which uses the bound views at once.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item takes the selectAll id, which onOptionsItemSelected checks.
        MenuItem item = menu.add(Menu.NONE, android.R.id.selectAll,
                Menu.NONE, R.string.p_session_roaming_action_select);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        RoamingMediaListAdapter adapter = ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter();
        // The title reads cancel while the current page is in selection mode and the select label
        // otherwise. The item is hidden when that page's list is empty.
        item.setTitle(mAdapter != null && adapter.isSelectable() ? android.R.string.cancel : R.string.p_session_roaming_action_select);
        item.setVisible(mAdapter != null && adapter.getItemCount() > 0);
        showBottomBar(adapter.isSelectable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toggles selection mode on the current page, then resyncs the menu and the bottom bar
        // with the new state.
        if (id == android.R.id.selectAll) {
            RoamingMediaListAdapter adapter = ((FVListFragment)mAdapter.getItem(viewpager.getCurrentItem())).getAdapter();
            adapter.setSelectable(!adapter.isSelectable());
            supportInvalidateOptionsMenu();
            showBottomBar(adapter.isSelectable());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getActionBarTitle() {
        return R.string.p_search_group_itemize_find_tips;
    }

    @Override
    public boolean hasActionbar() {
        return true;
    }
}

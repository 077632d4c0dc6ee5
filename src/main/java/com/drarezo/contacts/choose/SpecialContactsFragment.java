/*
 * Fragment that lists contact groups for picking people. fetchData loads the groups from
 * Organization and builds one SpecialContactsAdapter per group, shown under a search header
 * through headerAdapter. A search action filters every group's contacts on an IO thread into
 * searchAdapter and swaps the list to searchHeaderAdapter; clearing the text swaps it back.
 * Checkbox changes and row clicks from every adapter go through one shared listener into env().
 * The load relies on searchView and onItemClickListener, which doOnViewCreated sets, so group
 * adapters built before that would get a null listener and header.
 */
package com.drarezo.contacts.choose;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.goertek.im.R;
import com.drarezo.contacts.adapter.SpecialContactsAdapter;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.contacts.choose.item.UserSelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.log.MLog;
import com.drarezo.util.KeyboardUtils;
import com.drarezo.widget.McEmptyLayout;
import com.drarezo.widget.McSearchView;
import com.drarezo.widget.sticky.layoutmanager.StickyHeadersLinearLayoutManager;
import com.branoro.adapter.HeaderAdapter;
import com.branoro.core.impl.Organization;
import com.branoro.model.ContactGroup;
import com.branoro.model.ContactUserMap;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 常用联系人
 */
public class SpecialContactsFragment extends McChooseFragment {
  @BindView(R.id.contacts_list)
  public RecyclerView contactsList;
  public SpecialContactsAdapter.OnItemClickListener onItemClickListener;
  private McEmptyLayout emptyLayout;
  private McSearchView searchView;
  /**
   * Stays null until the first non-empty load, which is why the text watcher and
   * notifyDataSetChanged check it.
   */
  private HeaderAdapter headerAdapter;
  private HeaderAdapter searchHeaderAdapter;
  private SpecialContactsAdapter searchAdapter;
  /**
   * Holds one adapter per loaded group, in server order. It is null until a non-empty result
   * arrives, and the search reads it as its source data.
   */
  private SpecialContactsAdapter[] contactsAdapters;

  /**
   * The header is inflated against contactsList for layout params but not attached.
   * doOnViewCreated hands the same instance to both header adapters, so typed text survives the
   * swaps between grouped and search lists.
   */
  private McSearchView createSearchView() {
    McSearchView searchView = (McSearchView) LayoutInflater
        .from(getContext())
        .inflate(R.layout.p_contacts_recycle_header_search, contactsList, false);
    searchView.setInputEnable(true);
    searchView.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the field restores the grouped list, but only after groups have loaded. It also
        // hides the no-result view that a search may have shown.
        if (s.length() == 0 && headerAdapter != null) {
          emptyLayout.setVisibility(View.GONE);
          contactsList.setAdapter(headerAdapter);
        }
      }

    });

    searchView.getEditText().setOnEditorActionListener((v, actionId, event) -> {
      // A search runs only on the IME search action with non-empty text. Returning false otherwise
      // leaves the default editor handling in place.
      if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
        filterByKeyword(v.getText().toString());
        KeyboardUtils.hideSoftInput(v);
        return true;
      }
      return false;
    });
    return searchView;
  }

  private void fetchContactsData() {
    Organization.getInstance(getContext()).getListContactsGroup(OrgRequestHeaderBuilder.min()
        .withDepartmentName().withDepartmentNameEn().withPositionName().withPositionNameEn().withContactExtras())
        .doOnSubscribe(disposable -> showLoading())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new OrgObserver<com.drarezo.http.result.Result<List<ContactGroup>>>(getContext()) {
          @Override public void onFailed(Throwable e) {
            MLog.e(e);
          }

          @Override public void onFinal() {
            hideTipsDialog();
          }

          @Override public void onSuccess(com.drarezo.http.result.Result<List<ContactGroup>> result) throws Exception {
            // An empty list keeps any adapters from an earlier load instead of clearing the
            // screen.
            if(result.getData().size() == 0) return;
            contactsAdapters = new SpecialContactsAdapter[result.getData().size()];
            for (int i = 0; i < result.getData().size(); i++){
              ContactGroup group = result.getData().get(i);
              List<UserSelectedItem> groupContact = new ArrayList<>();
              if(group.getContactUserMaps().size() > 0) {
                for (ContactUserMap contact : group.getContactUserMaps()){
                  groupContact.add(new UserSelectedItem(contact.getUser()));
                }
              }
              String categoryName = "";
              // Type 1 groups show a fixed localized title; all others show their own name.
              if(group.getType() == 1){
                categoryName = getString(R.string.p_contacts_focused);
              } else {
                categoryName = group.getName();
              }
              contactsAdapters[i] = new SpecialContactsAdapter(categoryName, groupContact, env());
              contactsAdapters[i].setOnItemClickListener(onItemClickListener);
            }
            headerAdapter = new HeaderAdapter(searchView, contactsAdapters);
            contactsList.setAdapter(headerAdapter);
          }
        });
  }

  private void filterByKeyword(String key) {
    // Filtering runs on the IO scheduler and reads the group adapters' lists from that thread.
    // Matching is a case-sensitive substring test on the name or uid, so "li" matches "Lili" but
    // not "LI". A contact in two groups is added twice.
    Observable.fromCallable(() -> {
      List<UserSelectedItem> results = new ArrayList<>();
      if(contactsAdapters != null){
        for (SpecialContactsAdapter adapter : contactsAdapters){
          if (adapter != null) {
            for (UserSelectedItem contact : adapter.getContactList()){
              String name = contact.getUser().getName();
              //过滤按姓名或id
              if ((!TextUtils.isEmpty(name) && name.contains(key)) || contact.getUser().getUid().contains(key)) {
                results.add(contact);
              }
            }
          }
        }
      }
      return results;
    }).subscribeOn(Schedulers.io())
        .compose(bindToLifecycle())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new McObserver<List<UserSelectedItem>>(getContext()) {
          @Override
          public void onFailed(Throwable e) {
            MLog.e(e);
          }

          @Override
          public void report(Context mContext, Throwable e) {
          }

          @Override public void onSuccess(List<UserSelectedItem> userSelectedItems) throws Exception {
            // The data is set before the swap, so the search header never shows stale results.
            // emptyLayout watches searchAdapter, so an empty result can show the no-result tip.
            searchAdapter.setData(userSelectedItems);
            contactsList.setAdapter(searchHeaderAdapter);
          }
        });
  }

  public static SpecialContactsFragment newInstance() {
    return new SpecialContactsFragment();
  }

  @Nullable
  @Override public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The inflated view is reused on later calls, so views are bound only once per fragment
    // instance.
    if (fragmentView == null) {
      fragmentView = inflater.inflate(R.layout.p_contacts_fragment_special_contacts, container, false);
      ButterKnife.bind(this, fragmentView);
    }
    return fragmentView;
  }

  @Override public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    StickyHeadersLinearLayoutManager layoutManager = new StickyHeadersLinearLayoutManager(getContext());
    contactsList.setHasFixedSize(true);
    contactsList.setLayoutManager(layoutManager);

    searchView = createSearchView();
    searchAdapter = new SpecialContactsAdapter(this.env());
    searchHeaderAdapter = new HeaderAdapter(searchView, searchAdapter);

    // One listener serves every group adapter and the search adapter. A checkbox change adds or
    // removes the item through env(), and a row click sets it as the result.
    onItemClickListener = new SpecialContactsAdapter.OnItemClickListener() {
      @Override public void onCheckChangeListener(final SpecialContactsAdapter.ItemHolder itemHolder, SelectedItem item, boolean checked) {
        if (checked){
          env().addSelected(item);
        } else {
          env().removeSelected(item);
        }
      }

      @Override public void onItemClick(SpecialContactsAdapter.ItemHolder itemHolder, SelectedItem item) {
        if (env() != null){
          env().setResult(item);
        }
      }

      @Override public void onTitleClickListener(SpecialContactsAdapter adapter, boolean isShow) {
        // Collapsing is kept per group adapter, so each group header folds only its own contacts.
        adapter.setCollapse(isShow);
      }
    };

    searchAdapter.setOnItemClickListener(onItemClickListener);
    emptyLayout = McEmptyLayout.bindTarget(contactsList);
    emptyLayout.setStateAppearance(3,
        R.string.p_search_no_result_tip,
        R.drawable.mc_ic_empty_layout_no_result);

    emptyLayout.bindAdapter(searchAdapter);
    emptyLayout.requestShowTargetView();
  }

  @Override
  public void fetchData() {
    fetchContactsData();
  }

  @Override public void notifyDataSetChanged() {
    // Only the grouped list is refreshed here, and nothing happens before the first non-empty
    // load.
    if (headerAdapter != null) {
      headerAdapter.notifyDataSetChanged();
    }
  }

  @Override public void notifyItemChange(@NonNull SelectedItem item) {
    if(contactsAdapters != null){
      for (SpecialContactsAdapter adapter : contactsAdapters) {
        // Every group is notified, so the same contact in a later group is updated too.
        adapter.notifyItemChange(item);
      }
    }
  }

  @Override public void setMultiMode(boolean multiMode) {
    // This does nothing until groups have loaded, because contactsAdapters is still null.
    if(contactsAdapters != null){
      for (SpecialContactsAdapter adapter : contactsAdapters){
        adapter.setMultiple(multiMode);
      }
    }
  }
}

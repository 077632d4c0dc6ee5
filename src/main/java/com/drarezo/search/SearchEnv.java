/*
 * Extends the contact-choosing environment with the search screen's needs: whether results can be
 * selected, the current keyword, the result fragments by tab, and tab switching. The static
 * showCallDialog collects a contact's numbers and offers them in an action sheet, or shows a tip
 * when there are none.
 */
package com.drarezo.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.goertek.im.R;
import com.drarezo.base.BaseApplication;
import com.branoro.fragment.McBaseFragment;
import com.drarezo.contacts.choose.ChooseEnv;
import com.drarezo.contacts.model.VCardPhoneField;
import com.drarezo.log.MLog;
import com.drarezo.search.fragment.SearchResultFragment;
import com.drarezo.util.PhoneUtils;
import com.drarezo.util.ResUtils;
import com.drarezo.widget.dialog.McActionSheet;
import com.branoro.model.OrganizationUser;
import com.branoro.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.bundle.BundleHandler;

public interface SearchEnv extends ChooseEnv {

    boolean selectable();

    @Nullable
    String getKeyword();

    SparseArray<SearchResultFragment> getFragmentArrayMap();

    void setCurrentTab(int position);

    static void showCallDialog(final McBaseFragment fragment, final OrganizationUser clickInfo) {
        // The call event is reported before the null check, so it fires even when no contact is
        // given.
        BundleHandler.handleBundle("contacts_click_call_mobile", null);
        if (clickInfo == null) {
            return;
        }
        final List<Pair<Integer, String>> items = new ArrayList<>();
        // A resource integer equal to 1 hides the numbers, and titles then format with "" in their
        // place.
        boolean hideNumber = ResUtils.getIntegerByName(BaseApplication.getInstance(),"f_hide_contact_number",0)==1?true:false;
        if (!TextUtils.isEmpty(clickInfo.getMobile())) {
            items.add(new Pair<>(R.string.p_search_mobile_format, clickInfo.getMobile()));
        }
        // Stays null when the extras are absent or fail to parse, and the short tel row is then
        // skipped.
        String shortTel =null;
        if (!TextUtils.isEmpty(clickInfo.getContactExtras())) {
            try {
                JSONObject jsonObject = new JSONObject(clickInfo.getContactExtras());
                // optString gives "" for a missing key, so absent short numbers add no row.
                String shortPhone = jsonObject.optString("short_phone");
                shortTel = jsonObject.optString("short_tel");
                if (!TextUtils.isEmpty(shortPhone)) {
                    items.add(new Pair<>(R.string.p_search_phone_no_format, shortPhone));
                }
            } catch (JSONException e) {
                MLog.e(e);
            }
        }

        // Rows are ordered mobile, short phone, telephone, then short tel, each added only when
        // non-empty.
        if (!TextUtils.isEmpty(clickInfo.getTelephonenumber())) {
            items.add(new Pair<>(R.string.p_search_tel_format, clickInfo.getTelephonenumber()));
        }
        if (!TextUtils.isEmpty(shortTel)) {
            items.add(new Pair<>(R.string.p_search_tel_no_format, shortTel));
        }
        if (items.isEmpty()) {
            fragment.showTips(4, fragment.getString(R.string.p_search_no_contact_number));
        } else {
            McActionSheet.ListAdapter<Pair<Integer, String>> adapter = new McActionSheet.ListAdapter<Pair<Integer, String>>(items) {
                @Override
                public String getTitle(Context context, Pair<Integer, String> item) {
                    return context.getString(item.first,hideNumber?"":item.second);
                }
            };
         adapter.setOnItemClickListener(new McActionSheet.OnItemClickListener<Pair<Integer, String>>() {
                private void phoneCall(Context context, String phoneStr) {
                    BundleHandler.handleBundle("contacts_click_call_mobile", null);
                    PhoneUtils.dial(context, phoneStr);
                }
            @Override
            public void onItemClick(McActionSheet actionSheet, McActionSheet.ItemHolder itemHolder, Pair<Integer, String> item) {
                // A mobile row reports the call event again before dialling; the other rows dial
                // directly.
                if (item.first == R.string.p_search_mobile_format) {
                    phoneCall(actionSheet.getContext(),item.second);
                }else{
                    PhoneUtils.dial(actionSheet.getContext(), item.second);
                }
            }

        });
            // Reports the chosen number against the contact before starting the call action.
            adapter.setOnItemClickListener((actionSheet, itemHolder, item) -> {
                VCardPhoneField.report(clickInfo, item.second);
                AppUtil.doCallAction(item.second,fragment.getContext());
            });
            new McActionSheet.Builder().setAdapter(adapter).build().show(fragment.getFragmentManager());
        }
    }
}

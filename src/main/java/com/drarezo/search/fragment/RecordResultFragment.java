/*
 * Searches locally stored chat messages for the current keyword and shows one row per
 * conversation, with the number of matching messages in that conversation. getSearchObservable
 * runs a single SQLite query through MessageDao on the io thread, turns each row into an IMMessage
 * tagged with its match count and display name, then on the main thread appends the page to
 * mAdapter and updates the roaming-search bar. search() is the entry point and routes through the
 * inherited filter observable and search job. showEmptyDataView swaps the list for a custom empty
 * view that offers a roaming (server) search, or a refresh button when the device is offline.
 * getConvergeAdapter builds a separate, lazily cached adapter whose footer jumps straight to the
 * roaming search.
 */
package com.drarezo.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.im.core.MessageDao;

import com.goertek.im.R;
import com.drarezo.LanguageHelper;
import com.drarezo.contacts.choose.item.SelectedItem;
import com.drarezo.http.rx.McObserver;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.search.RoamSearchActivity;
import com.drarezo.search.adapter.BaseSearchAdapter;
import com.drarezo.search.adapter.RecordSearchAdapter;
import com.drarezo.search.adapter.SearchItemClickHelper;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.session.chat.V5ChatActivity;
import com.drarezo.util.NetworkUtils;
import com.drarezo.util.SqlUtils;
import com.drarezo.widget.McEmptyLayout;
import com.branoro.ConnectApplication;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordResultFragment extends SearchResultFragment<IMMessage> {

    @Override
    public BaseSearchAdapter<IMMessage> createAdapter(List<IMMessage> data) {
        RecordSearchAdapter adapter = new RecordSearchAdapter(data, env());
        adapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<IMMessage>() {
            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, IMMessage item) {
                // Tag 1 holds the COUNT(*) of matches for the conversation, set in
                // getSearchObservable; a single match opens the chat at that message, several open
                // a per-conversation list of local matches.
                if((Integer) item.getTag(1)<=1){
                    // The chat title is taken from the name TextView the holder already shows
                    // rather than from the message, and the flags reuse an existing chat screen
                    // instead of stacking a new one.
                    V5ChatActivity.intent(getContext())
                            .sid(item.getSId())
                            .name(((RecordSearchAdapter.ItemHolder)holder).name.getText()
                                    .toString())
                            .uid(item.isSender() ? item.getToId() : item.getFId())
                            .appkey(item.isSender() ? item.getApp_key() : item.getfApp())
                            .msg(item)
                            .rollback(1)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                }else {
                    RoamSearchActivity.startByLocalSearch(getActivity(), item.getSId(),
                            ((RecordSearchAdapter.ItemHolder)holder).name.getText()
                                    .toString(), env().getKeyword());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {

            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean check) {
                SearchItemClickHelper.notifyItemSelected(this, holder, item, check);
            }

            @Override
            public void onFooterClick() {
                // Switches the host search screen to this fragment's own tab, e.g. from a combined
                // result list to the full message results.
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }
            @Override
            public void onFooterTipsClick() {
                // In this adapter the footer tip triggers a refresh through the helper; the
                // converge adapter below sends the same click to the roaming search instead.
                SearchItemClickHelper.notifyItemsRefresh(this);
            }
        });
        return adapter;
    }

    @Override
    public McObserver<List<IMMessage>> createSearchJob() {
        // All three callbacks do nothing, so results reach the screen only through the map step in
        // getSearchObservable, and failures produce no message here.
        return new McObserver<List<IMMessage>>(requireContext()) {
            @Override
            public void onSuccess(List<IMMessage> message) throws Exception {

            }

            @Override
            public void onFailed(Throwable e) {

            }

            @Override
            public void report(Context context, Throwable e) {

            }
        };
    }

    @Override
    public void doOnViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.doOnViewCreated(view, savedInstanceState);
        // The bottom bar always launches a roaming search for the current keyword; whether it is
        // visible is decided in bottomRoamTipsShow.
        layoutRoamBottom.setOnClickListener(v -> RoamSearchActivity.startByRoamSearch(getActivity(), env().getKeyword()));
        // Must come after super, since it reads resultList.getAdapter() and attaches an observer
        // to it.
        showEmptyDataView();
        String tips = tv_tips.getContext().getString(R.string.p_search_has_not_message_try);
        String languageName = LanguageHelper.getCurrentLanguageName(tv_tips.getContext());
        // An empty language name or one containing "ZH" selects the hard-coded Chinese text; "JP"
        // and "EN" select Japanese and English, and any other language keeps the string resource
        // loaded above.
        if (!TextUtils.isEmpty(languageName) && !languageName.contains("ZH")) {
            if (languageName.contains("JP")) {
                tips = "本体でメッセージを调べられないなら、 <font color='#04A0EE'>サーバーで検索</font>を試しに使ってみてください";
            } else if (languageName.contains("EN")) {
                tips = "If cannot find the local messages you want, please try the <font color='#04A0EE'>Roaming Messages Search</font>";

            }
        } else {
            tips = "本地消息找不到？试试<font color='#04A0EE'>漫游消息</font>";
        }
        // The tip text carries font markup, so it is parsed into a styled Spanned rather than set
        // as plain text.
        final Spanned spanned = Html.fromHtml(tips);
        tv_tips.setText(spanned);
    }


    private void bottomRoamTipsShow(List<IMMessage> data) {
        // A non-empty page shows the roaming bar only when the user has roaming permission, and
        // forces the list back in front of any custom empty view.
        if (data != null && data.size() > 0) {
            if (RoamDataUtils.INSTANCE.hasRoamPermission()) {
                layoutRoamBottom.setVisibility(View.VISIBLE);
            } else {
                layoutRoamBottom.setVisibility(View.GONE);
            }
            layoutCusEmpty.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
        } else {
            // An empty page only hides the bar; switching to the empty view is left to the
            // observer registered in showEmptyDataView.
            layoutRoamBottom.setVisibility(View.GONE);
        }
    }

    private void showEmptyDataView() {
        // The observer fires on every data change of the result adapter, so the empty view follows
        // the list contents instead of being set once.
        resultList.getAdapter().registerAdapterDataObserver(new McEmptyLayout.SimpleAdapterDataObserver() {
            @Override
            public void onChanged() {
                // The empty view is inflated again on each change to an empty list, so its network
                // state and language text are current at that moment.
                if (resultList.getAdapter().getItemCount() == 0) {
                    View emptyRoamView = LayoutInflater.from(getContext()).inflate(R.layout.p_search_record_empty_view, null);
                    TextView tvTips = emptyRoamView.findViewById(R.id.tv_empty_tips);
                    String tips = getContext().getString(R.string.p_search_has_not_message_try);
                    String languageName =LanguageHelper.getCurrentLanguageName(getContext());
                    // Same language choice as in doOnViewCreated, repeated here for the tip inside
                    // the empty view.
                    if (!TextUtils.isEmpty(languageName)&&!languageName.contains("ZH")) {
                        if(languageName.contains("JP")){
                            tips = "本体でメッセージを调べられないなら、<font color='#04A0EE'>サーバーで検索</font>を試しに使ってみてください";
                        }else if(languageName.contains("EN")){
                            tips = "If cannot find the local messages you want, please try the <font color='#04A0EE'>Roaming Messages Search</font>";

                        }
                    }
                    else{
                        tips = "本地消息找不到？试试<font color='#04A0EE'>漫游消息</font>";
                    }
                    // Without roaming permission the roaming invitation is replaced by the plain
                    // "no result" string.
                    tvTips.setText(Html.fromHtml(RoamDataUtils.INSTANCE.hasRoamPermission() ? tips : getResources().getString(R.string.p_search_no_result_tip)));
                    // Offline, the no-data panel is hidden and a network-error panel with a
                    // refresh button is shown instead.
                    if (!NetworkUtils.isConnected(getContext())) {
                        emptyRoamView.findViewById(R.id.layout_no_data).setVisibility(View.GONE);
                        emptyRoamView.findViewById(R.id.layout_no_net).setVisibility(View.VISIBLE);
                        McEmptyLayout mcEmptyLayout = emptyRoamView.findViewById(R.id.customer_empty_layout);
                        // Tapping re-runs the current page with force set, using the fragment's
                        // present limit and offset.
                        mcEmptyLayout.setOnClickListener(v -> search(mLimit, mOffset, true));
                        mcEmptyLayout.setButtonText(R.string.p_search_click_to_refresh);
                        mcEmptyLayout.setStateAppearance(2, getString(R.string.p_search_network_error_tip));
                        mcEmptyLayout.showButton(true);
                        // Clearing the container first keeps repeated empty notifications from
                        // stacking several empty views inside it.
                        layoutCusEmpty.removeAllViews();
                        layoutCusEmpty.addView(emptyRoamView);
                        layoutCusEmpty.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                    } else {
                        emptyRoamView.findViewById(R.id.layout_no_data).setVisibility(View.VISIBLE);
                        emptyRoamView.findViewById(R.id.layout_no_net).setVisibility(View.GONE);
                        emptyRoamView.findViewById(R.id.layout_empty_roam).setOnClickListener(v -> RoamSearchActivity.startByRoamSearch(getActivity(), env().getKeyword()));
                        layoutCusEmpty.removeAllViews();
                        layoutCusEmpty.addView(emptyRoamView);
                        layoutCusEmpty.setVisibility(View.VISIBLE);
                        resultList.setVisibility(View.GONE);
                    }
                } else {
                    // Any non-empty list hides the custom empty container and shows the list
                    // again.
                    layoutCusEmpty.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public boolean isCustomEmptyView() {
        // Fixed at true for this fragment; its empty state is the container managed in
        // showEmptyDataView.
        return true;
    }

    @Override
    public void search(long limit, long offset, boolean force) {
        // Returns without querying when the fragment's search state check fails.
        if (!checkFragmentSearchState()) {
            return;
        }
        // The query runs on the io scheduler, and the job built by getSearchObservable later
        // switches to the main thread for its view updates.
        getFilterSearchObservable(limit, offset, force)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getSearchJob(force));
    }

    @Override
    public BaseSearchAdapter<IMMessage> getConvergeAdapter() {
        // Built once and cached in convergeAdapter, so later calls return the same instance with
        // its data.
        if (convergeAdapter != null) return convergeAdapter;
        // The trailing true builds the adapter in its converged mode, unlike the one from
        // createAdapter.
        convergeAdapter = new RecordSearchAdapter(null, env(), true);
        convergeAdapter.setOnItemClickListener(new BaseSearchAdapter.OnItemClickListener<IMMessage>() {

            @Override
            public void onItemClick(BaseSearchAdapter.ItemHolder holder, IMMessage item) {
                if((Integer) item.getTag(1)<=1){
                    V5ChatActivity.intent(getContext())
                            .sid(item.getSId())
                            .name(((RecordSearchAdapter.ItemHolder)holder).name.getText()
                                    .toString())
                            .uid(item.isSender() ? item.getToId() : item.getFId())
                            .appkey(item.isSender() ? item.getApp_key() : item.getfApp())
                            .msg(item)
                            .rollback(1)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .start();
                }else {
                    RoamSearchActivity.startByLocalSearch(getActivity(), item.getSId(),
                            ((RecordSearchAdapter.ItemHolder)holder).name.getText()
                                    .toString(), env().getKeyword());
                }
            }

            @Override
            public void onItemSelect(BaseSearchAdapter.ItemHolder holder, SelectedItem item) {

            }

            @Override
            public void onCheckChange(BaseSearchAdapter.ItemHolder holder, SelectedItem item, boolean check) {
                SearchItemClickHelper.notifyItemSelected(this, holder, item, check);
            }

            @Override
            public void onFooterClick() {
                if (env() != null) {
                    env().setCurrentTab(getPosition());
                }
            }

            @Override
            public void onFooterTipsClick() {
                // Here the footer tip opens the roaming search for the keyword directly instead of
                // refreshing.
                RoamSearchActivity.startByRoamSearch(getActivity(), env().getKeyword());

            }
        });
        return convergeAdapter;
    }


    private void emptyConvergeData() {
        // Without roaming permission the converge adapter keeps whatever data it had.
        if (!RoamDataUtils.INSTANCE.hasRoamPermission()) {
            return;
        }
        IMMessage session = new IMMessage();
        // A single message with id -999 is placed in the converge adapter when the page came back
        // empty; it is not a stored message.
        session.setId(-999);
        List<IMMessage> list = new ArrayList<>();
        list.add(session);
        convergeAdapter.replaceData(list);
    }

    @Override
    public Observable<List<IMMessage>> getSearchObservable(long limit, long offset) {
        return Observable.fromCallable(() -> {
            // The query declares '/' as its LIKE escape character, and the keyword is escaped
            // before being wrapped in % for a substring match.
            String keyword = SqlUtils.sqliteEscape(env().getKeyword());
            // Bound in order: current user id (so otherId is the other party), then the keyword
            // three times (sender name, text or title, body of subType 26), then limit and offset.
            // Each message's content is built as a JSON array per subType and expanded with
            // json_each; deleted, invisible and delivery-state-3 messages are dropped, rows are
            // grouped by session, and sender-name matches sort first, then newest. Example: limit
            // 20, offset 40 returns conversations 41 to 60.
            List<IMRawColumn> imRawColumns = MessageDao.getInstance().query("SELECT " +
                    "COUNT(*)," + "Message.* ,IFNull(TeamInfo.name,Message.fName) AS name," +
                    "IFNull(NullIF(toId,?),fId) AS otherId, " +
                    "message.fName LIKE ? ESCAPE '/' AS priority, " +
                    "CASE WHEN message.subType = 1 " +
                    "THEN json_array(json_object('text',message.body)) " +
                    "WHEN message.subType = 13 AND message.type = 2 " +
                    "THEN json_array(json_object('text',json_extract(message.body,'$.team_bulletin" +
                    "" + "" + ".content'))) " +
                    "WHEN message.subType = 7 OR message.subType = 71 THEN " +
                    "json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                    "WHEN message.subType = 334 " +
                    "THEN json_array(json_object('text',message.body)) " +
                    "WHEN message.subType = 2 " +
                    "THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                    "WHEN json_valid(message.body) = 1 " +
                    "AND json_array_length(message.body) >= 1 THEN message.body " +
                    "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                    "ELSE json_array() END AS content " +
                    "FROM Message ,json_each(content) LEFT JOIN TeamInfo ON Message.sId = " +
                    "TeamInfo.team_id WHERE (" +
                    "(Message.type = 1 AND (message.subType = 1 OR message.subType = 2 OR message" +
                    ".subType = 7 OR message.subType = 71 OR message.subType = 334 OR " +
                    "message.subType = " +
                    "11 OR message.subType = 16 OR message.subType = 17 OR message.subType = 18 OR" +
                    " message.subType = 22 OR message.subType = 26 OR message.subType = 27 OR " +
                    "message.subType = 40)) OR (Message.type = 2 " +
                    "AND message.subType = 13)) AND Message.msgDeliveryState <> 3 AND " +
                    "Message.msgIsDeleted = 0 AND Message.visible = 1 AND (" +
                    "message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'$.title'),'')) " +
                    "LIKE ?" + " " +
                    "ESCAPE " +
                    "'/' OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE " +
                    "? ESCAPE '/' OR priority = 1 ) " +
                    "GROUP BY message.sId ORDER BY priority DESC , message.timestamp DESC LIMIT " +
                    "" + "? OFFSET ? ;", ConnectApplication.getInstance().getLastUid(),
                    "%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%", String.valueOf(limit),
                    String.valueOf(offset));
            List<IMMessage> data = new ArrayList<>();
            for (IMRawColumn imRawColumn : imRawColumns) {
                IMMessage parse = new IMMessage();
                MessageDao.getInstance().parse(imRawColumn, parse);
                // Tag 1 (match count) drives the click handling in both adapters, and tag 2 keeps
                // the team or sender name chosen by the query.
                parse.setTag(1, imRawColumn.getInt("COUNT(*)"));
                parse.setTag(2, imRawColumn.getString("name"));
                parse.serial();
                data.add(parse);
            }
            return data;
        })
                .observeOn(AndroidSchedulers.mainThread())
                .map(list -> {
                    // A page shorter than the page size ends paging; e.g. with mLimit 20, a page
                    // of 13 rows marks no more data.
                    setNoMoreData(list.size() < mLimit);
                    // addData appends, so each page is added after the rows already shown rather
                    // than replacing them.
                    mAdapter.addData(list);
                    bottomRoamTipsShow(list);
                    // An empty page also fills the converge adapter with its placeholder, when
                    // roaming is allowed.
                    if (list.size() < 1) {
                        emptyConvergeData();
                    }
                    hideListLoading();
                    return data;
                })
                .compose(bindToLifecycle());
    }
}

/*
 * Builds the message search state shared by a search screen: keyword, session, sender and date
 * filters, a paging cursor and a roam flag, all held in public fields that callers set directly.
 * getDefaultFilterList and reset turn that state into the rows of the filter panel. getNetParams
 * turns the same fields into a network SearchRequest, and searchLocal turns them into a SQLite
 * query run off the main thread. getRoamData then merges local results with network RoamDataBean
 * results according to the roam selection.
 */
package com.drarezo.search;

import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import com.goertek.im.R;
import com.drarezo.im.api.model.IMMessage;
import com.drarezo.im.api.model.IMRawColumn;
import com.drarezo.search.bean.RoamDataBean;
import com.drarezo.search.bean.RoamFilterBean;
import com.drarezo.search.rest.SearchRequest;
import com.drarezo.search.searchUtils.RoamDataUtils;
import com.drarezo.util.SqlUtils;
import com.branoro.ConnectApplication;

import app.im.core.MessageDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every String filter defaults to "" rather than null, so each TextUtils.isEmpty check treats an
 * unset filter and a cleared one alike.
 */
public class RoamSearchViewModel extends ViewModel {
    /**
     * Set to false by getDefaultFilterList type 1 and true by type 2, and read by reset to choose
     * the value shown on the local/roam row.
     */
    public boolean isFilterRoam;
    public String filterKeyWord;
    public String filterSessionId;
    public String filterSenderId;
    public long filterBegin;
    public long filterEnd;
    /**
     * Paging cursor for network search; it is sent only when non-empty, so "" requests the first
     * page.
     */
    public String scrollId;
    /**
     * Sent as the page size on every SearchRequest; local paging takes its limit from
     * searchLocal's own argument instead.
     */
    public final int pageSize = 20;

    public RoamSearchViewModel() {
        this.isFilterRoam = false;
        this.filterKeyWord = "";
        this.filterSessionId = "";
        this.filterSenderId = "";
        this.filterBegin = 0L;
        this.filterEnd = 0L;
        this.scrollId = "";
    }

    /**
     * A date range counts only through filterEnd, so a filterBegin set without a filterEnd still
     * reports an empty filter.
     */
    public boolean checkEmptyFilter() {
        return TextUtils.isEmpty(filterKeyWord) && TextUtils.isEmpty(filterSessionId)
                && TextUtils.isEmpty(filterSenderId) && this.filterEnd == 0;
    }

    /**
     * Clears the sender and date filters but keeps filterKeyWord and filterSessionId, so the
     * session row shows showName only when a session is still selected. The list holds three rows,
     * or four with the local/roam row first when roam permission is granted.
     */
    public List<RoamFilterBean> getDefaultFilterList(int type, String showName) {
        this.filterSenderId = "";
        this.filterBegin = 0L;
        this.filterEnd = 0L;
        List<RoamFilterBean> searchItems = new ArrayList<>();

        RoamFilterBean roamerType = new RoamFilterBean();
        RoamFilterBean sessionType = new RoamFilterBean();
        RoamFilterBean sendName = new RoamFilterBean();
        RoamFilterBean searchTime = new RoamFilterBean();

        roamerType.setFilterType(RoamFilterBean.NORMAL_TYPE);
        roamerType.setKey("local_roam_key");
        roamerType.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
        // Type 0, and any value other than 1 or 2, leaves isFilterRoam unchanged and the roam row
        // without a value.
        switch (type) {
            case 0:
                break;
            case 1:
                isFilterRoam = false;
                roamerType.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
                break;
            case 2:
                isFilterRoam = true;
                roamerType.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_roam_message));
                break;
        }

        sessionType.setFilterType(RoamFilterBean.CHOOSE_SESSIN_TYPE);
        sessionType.setKey("session_key");
        sessionType.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_session));
        if (!TextUtils.isEmpty(filterSessionId)) {
            sessionType.setValue(showName);
        }

        sendName.setFilterType(RoamFilterBean.CHOOSE_PERSON_TYPE);
        sendName.setKey("sender_key");
        sendName.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_sender));

        searchTime.setFilterType(RoamFilterBean.DATE_TYPE);
        searchTime.setKey("date_key");
        searchTime.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_time));
        if (RoamDataUtils.INSTANCE.hasRoamPermission()) {
            searchItems.add(roamerType);
        }
        searchItems.add(sessionType);
        searchItems.add(sendName);
        searchItems.add(searchTime);
        return searchItems;
    }

    /**
     * Only non-empty text filters and positive times are copied, so unset fields stay absent from
     * the request.
     */
    public SearchRequest getNetParams() {
        SearchRequest request = new SearchRequest();
        if (!TextUtils.isEmpty(scrollId)) {
            request.setScrollId(scrollId);
        }
        if (!TextUtils.isEmpty(filterKeyWord)) {
            request.setKeyword(filterKeyWord);
        }
        if (!TextUtils.isEmpty(filterSessionId)) {
            request.setSid(filterSessionId);
        }
        if (!TextUtils.isEmpty(filterSenderId)) {
            request.setfId(filterSenderId);
        }
        if (filterBegin > 0L) {
            // The start time is sent in whole seconds: 1,700,000,000,999 ms becomes 1,700,000,000.
            request.setStartTime(this.filterBegin / 1000);
        }
        // The end is moved to the start of its day in the default time zone, after adding 2 ms. An
        // end at 23:59:59.998 rolls over to the following midnight, while any earlier time on that
        // day truncates to that day's midnight. The result is then sent in seconds.
        if (filterEnd > 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(filterEnd + 2L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            request.setEndTime(calendar.getTimeInMillis() / 1000);
        }
        request.setPageSize(pageSize);
        return request;
    }

    /**
     * With selectRoam, only the roam messages are returned and the local ones are dropped. Without
     * it, the local messages come first, followed by the roam ones. When roamMessage is null, the
     * localMessages list itself is returned, or a new empty list if that is null too.
     */
    public List<IMMessage> getRoamData(List<IMMessage> localMessages, List<RoamDataBean> roamMessage, boolean selectRoam) {
        List<IMMessage> result = new ArrayList<>();
        if (selectRoam && roamMessage != null) {
            for (RoamDataBean bean : roamMessage) {
                // A bean with no data or no message is skipped, so the result may be shorter than
                // roamMessage.
                if (bean == null || bean.getData() == null || bean.getData().getMsg() == null) {
                    continue;
                }
                IMMessage message = bean.getData().getMsg();
                result.add(message);
            }
        } else if (!selectRoam && roamMessage != null) {
            List<IMMessage> tempRoamMessage = new ArrayList<>();
            for (RoamDataBean bean : roamMessage) {
                if (bean == null || bean.getData() == null || bean.getData().getMsg() == null) {
                    continue;
                }
                IMMessage message = bean.getData().getMsg();
                tempRoamMessage.add(message);
            }
            if (localMessages != null) {
                result.addAll(localMessages);
            }
            result.addAll(tempRoamMessage);
        } else {
            return localMessages == null ? new ArrayList<IMMessage>() : localMessages;
        }
        return result;
    }

    /**
     * Clears the session, sender and date filters but keeps filterKeyWord and isFilterRoam. Unlike
     * getDefaultFilterList, it always sets the local/roam row value from isFilterRoam and never
     * fills the session row.
     */
    public List<RoamFilterBean> reset() {
        this.filterSessionId = "";
        this.filterSenderId = "";
        this.filterBegin = 0L;
        this.filterEnd = 0L;
        List<RoamFilterBean> searchItems = new ArrayList<>();
        RoamFilterBean roamerType = new RoamFilterBean();
        RoamFilterBean sessionType = new RoamFilterBean();
        RoamFilterBean sendName = new RoamFilterBean();
        RoamFilterBean searchTime = new RoamFilterBean();
        roamerType.setFilterType(RoamFilterBean.NORMAL_TYPE);
        roamerType.setKey("local_roam_key");
        roamerType.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
        if (isFilterRoam) {
            roamerType.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_roam_message));
        } else {
            roamerType.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
        }
        sessionType.setFilterType(RoamFilterBean.CHOOSE_SESSIN_TYPE);
        sessionType.setKey("session_key");
        sessionType.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_session));
        sendName.setFilterType(RoamFilterBean.CHOOSE_PERSON_TYPE);
        sendName.setKey("sender_key");
        sendName.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_sender));
        searchTime.setFilterType(RoamFilterBean.DATE_TYPE);
        searchTime.setKey("date_key");
        searchTime.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_time));
        if (RoamDataUtils.INSTANCE.hasRoamPermission()) {
            searchItems.add(roamerType);
        }
        searchItems.add(sessionType);
        searchItems.add(sendName);
        searchItems.add(searchTime);
        return searchItems;
    }

    /**
     * The query is built and run in a Callable on a new thread, and the list is delivered on the
     * Android main thread. It reads the filter fields when a subscriber triggers the call, not
     * when searchLocal is invoked.
     */
    public Observable<List<IMMessage>> searchLocal(final int limit, final int offset) {
        return Observable.fromCallable(new Callable<List<IMMessage>>() {
            @Override
            public List<IMMessage> call() throws Exception {
                String keyword;
                // The LIKE clauses below declare '/' as the escape character, so the keyword is
                // escaped before being inlined. The escaped value is kept in a local, so
                // filterKeyWord keeps the keyword as entered.
                String escapedKeyWord = SqlUtils.sqliteEscape(filterKeyWord);
                // With a keyword, an extra priority column flags rows whose sender name matches
                // it.
                if (!TextUtils.isEmpty(escapedKeyWord)) {
                    keyword = "message.fName LIKE '%" + escapedKeyWord + "%' ESCAPE '/' AS priority, ";
                } else {
                    keyword = "";
                }
                String keywordText = "";
                String selectKeyword = "";
                if(!TextUtils.isEmpty(escapedKeyWord)){
                    // The keyword is matched against the text and title of each content element
                    // joined by a newline, or against the body for subType 26. The priority = 1
                    // alternative lets a sender-name match through even when the content does not
                    // match.
                    keywordText = "AND (message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'$.title'),'')) LIKE '%" + escapedKeyWord + "%' ESCAPE '/' " +
                    "OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE '%" + escapedKeyWord + "%' ESCAPE '/' OR priority = 1) ";

                    // The CASE turns each supported subType's body into a JSON array of objects,
                    // and json_each then yields one row per element. DISTINCT collapses those rows
                    // back to one per message. The first ? receives the current user id, so NullIF
                    // makes otherId fall back to fId when toId is that user.
                    selectKeyword = "SELECT distinct Message.* ,IFNull(TeamInfo.name,Message.fName) AS name," +
                            "IFNull(NullIF(toId,?),fId) AS otherId, " +
                            "" + keyword + "" +
                            "CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                            "WHEN message.subType = 13 AND message.type = 2 THEN json_array(json_object('text',json_extract(message.body,'$.team_bulletin.content'))) " +
                            "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                            "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) " +
                            "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                            "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) > 0 THEN message.body " +
                            "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                            "ELSE json_array() " + "END AS content FROM Message " +
                            ",json_each(content) " +
                            "LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id " +
                            "WHERE " +
                            "((Message.type = 1 AND (message.subType = 1 OR message.subType = 2 OR message.subType = 7 OR message.subType = 71 OR message.subType = 334 OR " +
                            "message.subType = 11 OR message.subType = 16 OR message.subType = 17 OR message.subType = 18 OR message.subType = 22 OR " +
                            "message.subType = 26 OR message.subType = 27 OR message.subType = 40)) OR (Message.type = 2 AND message.subType = 13)) AND " +
                            "Message.msgDeliveryState <> 3 AND Message.msgIsDeleted = 0 AND Message.visible = 1 " + keywordText +
                            (!TextUtils.isEmpty(filterSessionId) ? "AND message.sId = '" + filterSessionId.replace("'", "''") + "' " : "") +
                            (!TextUtils.isEmpty(filterSenderId) ? "AND message.fId = '" + filterSenderId.replace("'", "''") + "' " : "") +
                            (filterEnd != 0L ? "AND message.timestamp BETWEEN " + filterBegin + " AND " + filterEnd + " " : "") +
                            "ORDER BY message.timestamp DESC LIMIT ? OFFSET ? ;";
                }else {
                    // Keyword-free variant: it has no priority column, and keywordText is still ""
                    // at this point.
                    selectKeyword = "SELECT distinct Message.* ,IFNull(TeamInfo.name,Message.fName) AS name," +
                            "IFNull(NullIF(toId,?),fId) AS otherId, " +
                            "CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                            "WHEN message.subType = 13 AND message.type = 2 THEN json_array(json_object('text',json_extract(message.body,'$.team_bulletin.content'))) " +
                            "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                            "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) " +
                            "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                            "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) > 0 THEN message.body " +
                            "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                            "ELSE json_array() " + "END AS content FROM Message " +
                            ",json_each(content) " +
                            "LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id " +
                            "WHERE " +
                            "((Message.type = 1 AND (message.subType = 1 OR message.subType = 2 OR message.subType = 7 OR message.subType = 71 OR message.subType = 334 OR " +
                            "message.subType = 11 OR message.subType = 16 OR message.subType = 17 OR message.subType = 18 OR message.subType = 22 OR " +
                            "message.subType = 26 OR message.subType = 27 OR message.subType = 40)) OR (Message.type = 2 AND message.subType = 13)) AND " +
                            "Message.msgDeliveryState <> 3 AND Message.msgIsDeleted = 0 AND Message.visible = 1 " + keywordText +
                            (!TextUtils.isEmpty(filterSessionId) ? "AND message.sId = '" + filterSessionId.replace("'", "''") + "' " : "") +
                            (!TextUtils.isEmpty(filterSenderId) ? "AND message.fId = '" + filterSenderId.replace("'", "''") + "' " : "") +
                            (filterEnd != 0L ? "AND message.timestamp BETWEEN " + filterBegin + " AND " + filterEnd + " " : "") +
                            "ORDER BY message.timestamp DESC LIMIT ? OFFSET ? ;";
                }


            // The bind arguments must follow placeholder order: the user id for the NullIF, then
            // the LIMIT, then the OFFSET.
            List<IMRawColumn> messages = MessageDao.getInstance().query(selectKeyword,
                    ConnectApplication.getInstance().getLastUid(),
                    String.valueOf(limit),
                    String.valueOf(offset));
            List<IMMessage> imMessageList = new ArrayList<>();
            for (IMRawColumn rawColumn : messages) {
                IMMessage imMessage = new IMMessage();
                MessageDao.getInstance().parse(rawColumn, imMessage);
                // Tag 2 carries the display name chosen by the query: the team name when the
                // session matches a TeamInfo row, otherwise the sender's fName.
                imMessage.setTag(2, rawColumn.getString("name"));
                imMessage.serial();
                imMessageList.add(imMessage);
            }
            return imMessageList;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True when any session, sender or end-date filter is set; a keyword alone does not count.
     */
    public boolean shouldResetShow() {
        return !TextUtils.isEmpty(filterSessionId) ||
                !TextUtils.isEmpty(filterSenderId) ||
                filterEnd != 0L;
    }
}

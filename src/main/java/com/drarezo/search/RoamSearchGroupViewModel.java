/*
 * Holds the filters for a message search and turns them into either a paged network SearchRequest
 * or a paged SQLite query over local messages. getDefaultFilterList resets the sender and time
 * filters and picks local or roam mode. getNetParams and searchLocal both read the same shared
 * filter fields, and getRoamData merges local and roam results into one list. searchLocal reads
 * the fields only when subscribed, on a new thread, and delivers on the main thread.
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

public class RoamSearchGroupViewModel extends ViewModel {

    /**
     * 记录当前支持的筛选条件 键值rawValue不要混
     */
    public boolean isFilterRoam = false;
    /**
     * Used as the LIKE pattern in searchLocal and as the request keyword; empty means no keyword
     * filter.
     */
    public String filterKeyWord = "";
    public String filterSessionId = "";//当前筛选上的会话
    public String filterSenderId = "";
    /**
     * Millisecond timestamps, 0 meaning unset. searchLocal and checkEmptyFilter key the time range
     * on filterEnd alone, while getNetParams sends filterBegin whenever it is positive.
     */
    public long filterBegin = 0;
    public long filterEnd = 0;


    /**
     * Paging cursor for the network search; getNetParams sends it only when non-empty, so clearing
     * it leaves the cursor out of the next request.
     */
    public String scrollId = "";
    /**
     * Fixed page size placed in every SearchRequest.
     */
    public final int pageSize = 20;

    public RoamSearchGroupViewModel() {

    }

    /**
     * Only the keyword, sender and filterEnd are checked; a session id or a lone filterBegin still
     * counts as an empty filter.
     */
    public boolean checkEmptyFilter() {
        return TextUtils.isEmpty(filterKeyWord) && TextUtils.isEmpty(filterSenderId) && filterEnd == 0;
    }

    /**
     * Clears the sender and time filters but keeps the keyword and session. msgType 1 picks local
     * mode (isFilterRoam false) and 2 picks roam (true); any other value leaves isFilterRoam and
     * the entry's value unchanged. The list has two or three items: the mode entry comes first,
     * but only with roam permission.
     */
    public List<RoamFilterBean> getDefaultFilterList(int msgType) {
        filterSenderId = "";
        filterBegin = 0;
        filterEnd = 0;
        List<RoamFilterBean> list = new ArrayList<>();
        RoamFilterBean local_msg = new RoamFilterBean();
        RoamFilterBean sender = new RoamFilterBean();
        RoamFilterBean filter_time = new RoamFilterBean();

        local_msg.setFilterType(RoamFilterBean.NORMAL_TYPE);
        local_msg.setKey("local_roam_key");
        local_msg.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
        if (msgType == 1) {
            isFilterRoam = false;
            local_msg.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_local_message));
        } else if (msgType == 2) {
            isFilterRoam = true;
            local_msg.setValue(ConnectApplication.getInstance().getResources().getString(R.string.p_search_roam_message));
        }

        sender.setFilterType(RoamFilterBean.CHOOSE_PERSON_TYPE);
        sender.setKey("sender_key");
        sender.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_sender));

        filter_time.setFilterType(RoamFilterBean.DATE_TYPE);
        filter_time.setKey("date_key");
        filter_time.setName(ConnectApplication.getInstance().getResources().getString(R.string.p_search_filter_time));


        //如果可以享有漫游，显示漫游和本地，否则单纯本地
        if (RoamDataUtils.INSTANCE.hasRoamPermission()) {
            // Permission gates only whether the mode entry is shown; isFilterRoam was already set
            // above either way.
            list.add(local_msg);
        }
        list.add(sender);
        list.add(filter_time);

        return list;
    }

    /**
     * Builds the request from whichever filters are set; empty strings and non-positive times are
     * left out.
     */
    public SearchRequest getNetParams() {
        SearchRequest request = new SearchRequest();
        //1.如果已经加载过数据带上 scrollId
        if (!TextUtils.isEmpty(scrollId)) {
            request.setScrollId(scrollId);
        }
        //2.关键字
        if (!TextUtils.isEmpty(filterKeyWord)) {
            request.setKeyword(filterKeyWord);
        }
        //3.会话
        if (!TextUtils.isEmpty(filterSessionId)) {
            request.setSid(filterSessionId);
        }

        //4.filterSenderId 发送人
        if (!TextUtils.isEmpty(filterSenderId)) {
            request.setfId(filterSenderId);
        }

        //5.开始时间
        if (filterBegin > 0) {
            // Milliseconds to seconds by integer division, e.g. 1,000,999 ms becomes 1000 s.
            request.setStartTime(filterBegin / 1000);
        }

        //6.结束时间
        if (filterEnd > 0) {
            Calendar end = Calendar.getInstance();
            // Adds 2 ms, then truncates to local midnight of that day. A filterEnd at 23:59:59.998
            // or later rolls into the next day and yields that day's 00:00; any earlier time
            // yields the same day's 00:00.
            end.setTimeInMillis(filterEnd + 2);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);
            request.setEndTime(end.getTimeInMillis() / 1000);
        }
        request.setPageSize(pageSize);
        return request;
    }

    /**
     * True once a sender or end time is chosen; a keyword alone does not count.
     */
    public boolean shouldResetShow() {
        return !TextUtils.isEmpty(filterSenderId) || filterEnd != 0;
    }


    /**
     * 合并本地数据与漫游数据
     */
    public List<IMMessage> getRoamData(List<IMMessage> localData, List<RoamDataBean> roamData, boolean isRoam) {
        // Roam mode with roam data returns only roam messages and ignores localData. Local mode
        // with roam data returns localData followed by the roam messages, unsorted and with
        // duplicates kept. Entries missing the bean, data or message are skipped.
        List<IMMessage> messages = new ArrayList<>();
        if (isRoam && roamData != null) {
            //针对roam生成集合
            for (RoamDataBean bean : roamData) {
                if (bean != null && bean.getData() != null && bean.getData().getMsg() != null) {
                    messages.add(bean.getData().getMsg());
                }
            }
        } else if (!isRoam && roamData != null) {
            List<IMMessage> localRoamMsg = new ArrayList<>();
            for (RoamDataBean bean : roamData) {
                if (bean != null && bean.getData() != null && bean.getData().getMsg() != null) {
                    localRoamMsg.add(bean.getData().getMsg());
                }
            }
            if (localData != null) {
                messages.addAll(localData);
            }
            messages.addAll(localRoamMsg);
        } else {
            //此时没有漫游数据，直接返回本地数据
            if (localData == null) {
                //判断本地是否有数据,如果本地没有数据则显示空
                return new ArrayList<>();
            } else {
                // When roamData is null, the caller's own list is returned as is in either mode.
                return localData;
            }
        }
        return messages;
    }

    /**
     * limit and offset page the timestamp-descending result. The callable reads the filter fields
     * at subscription, so changes made after this call but before subscribing take effect.
     */
    public Observable<List<IMMessage>> searchLocal(int limit, int offset) {
        return Observable.fromCallable(() -> {
            // escape the keyword for the LIKE clauses
            String escapedKeyWord = SqlUtils.sqliteEscape(filterKeyWord);
            List<String> args = new ArrayList<>();
            // Binds the first placeholder, in otherId: when toId is null or equals this uid, fId
            // is reported as the other party.
            args.add(ConnectApplication.getInstance().getLastUid());
            String fname = "";
            String match_3 = "";
            // fname and match_3 are added together because match_3 refers to the priority alias
            // that fname defines.
            if (!TextUtils.isEmpty(filterKeyWord)) {
                String pattern = "%" + escapedKeyWord + "%";
                fname = "message.fName LIKE ? ESCAPE '/' AS priority, ";
                match_3 = "AND (message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'$.title'),'')) LIKE ? ESCAPE '/' OR message.subType = 26 AND json_extract(json_each.value,'$.body') LIKE ? ESCAPE '/' OR priority = 1) ";
                // Three copies, one each for the fName priority column and the two LIKE tests in
                // match_3.
                args.add(pattern);
                args.add(pattern);
                args.add(pattern);
            }
            if (!TextUtils.isEmpty(filterSessionId)) {
                args.add(filterSessionId);
            }
            if (!TextUtils.isEmpty(filterSenderId)) {
                args.add(filterSenderId);
            }
            // Arguments must follow the placeholder order in the SQL: uid, three patterns,
            // session, sender, limit, offset.
            args.add(String.valueOf(limit));
            args.add(String.valueOf(offset));

            // The content column turns each message body into a JSON array according to subType.
            // json_each(content) yields one row per element, whose value the keyword clause
            // searches, and DISTINCT merges the repeated rows a message gets from several
            // elements. The time bounds are inlined as numeric literals, not placeholders.
            String sql = "SELECT distinct Message.* ," +
                    "IFNull(TeamInfo.name,Message.fName) AS name," +
                    "IFNull(NullIF(toId,?),fId) AS otherId, " +
                    fname +
                    "CASE WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                    "WHEN message.subType = 13 AND message.type = 2 THEN json_array(json_object('text',json_extract(message.body,'$.team_bulletin.content'))) " +
                    "WHEN message.subType = 7 " +
                    "OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'$.fName'))) " +
                    "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) " +
                    "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'$.title'))) " +
                    "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) >= 1 THEN message.body " +
                    "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                    "ELSE json_array() END AS content " +
                    "FROM Message ,json_each(content) " +
                    "LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id " +
                    "WHERE ((Message.type = 1 AND " +
                    "(message.subType = 1 " +
                    "OR message.subType = 2 " +
                    "OR message.subType = 7 " +
                    "OR message.subType = 71 " +
                    "OR message.subType = 334 " +
                    "OR message.subType = 11 " +
                    "OR message.subType = 16 " +
                    "OR message.subType = 17 " +
                    "OR message.subType = 18 " +
                    "OR message.subType = 22 " +
                    "OR message.subType = 26 " +
                    "OR message.subType = 27 " +
                    "OR message.subType = 40)) " +
                    "OR (Message.type = 2 AND message.subType = 13))" +
                    " AND Message.msgDeliveryState <> 3 " +
                    "AND Message.msgIsDeleted = 0 " +
                    "AND Message.visible = 1 " +
                    match_3 +
                    (TextUtils.isEmpty(filterSessionId) ? "" : "AND message.sId = ? ") +
                    (TextUtils.isEmpty(filterSenderId) ? "" : "AND message.fId = ? ") +
                    (filterEnd == 0 ? "" : ("AND message.timestamp BETWEEN " + filterBegin + " AND " + filterEnd + " ")) +
                    "ORDER BY message.timestamp DESC " +
                    "LIMIT ? OFFSET ? ;";
            // The query runs synchronously on the subscription thread.
            List<IMRawColumn> sources = MessageDao.get().query(sql, args.toArray(new String[0]));

            List<IMMessage> messages = new ArrayList<>();
            for (IMRawColumn source : sources) {
                IMMessage message = new IMMessage();
                MessageDao.get().parse(source, message);
                // Stores the team name, or the sender name when no team row matches, as tag 2 on
                // each message.
                message.setTag(2, source.getString("name"));
                message.serial();
                messages.add(message);
            }
            return messages;
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());

    }
}

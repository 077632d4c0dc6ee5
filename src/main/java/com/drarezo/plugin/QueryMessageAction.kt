/*
 * Searches stored chat messages through the IM content provider by keyword, optional subtypes and
 * optional session id, and reports matches as a JSON array through the plugin callback. Invoking
 * the action builds a selection string whose positional arguments must follow its placeholders,
 * queries the provider, and turns each row into a JSON object with sender, recipient and
 * group-name fields. Group and file-transfer rows get a recipient name at once. The other
 * recipient ids go to an organization user lookup, and the list is then reported from that
 * subscription, otherwise it is sent directly.
 */
package com.drarezo.plugin

import android.net.Uri
import android.text.TextUtils
import app.im.core.SidTypeResolver
import com.goertek.im.R
import com.google.gson.Gson
import com.drarezo.im.api.model.IMMessage
import com.drarezo.im.provider.ImProvider
import com.drarezo.util.SqlUtils
import com.branoro.core.impl.Organization
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import org.json.JSONArray
import org.json.JSONObject

internal class QueryMessageAction(
    private val impl: ImPluginImpl,
    private val args: JSONObject,
    val pluginCallback: PluginCallbackSender
) : () -> Unit {
    override fun invoke() {
        query()
    }

    private fun query() {
        // The path after /table/ is a FROM expression joining json_each over the computed content
        // column and TeamInfo, so a message can match once per content element.
        val uri =
            Uri.parse("content://" + ImProvider.getAuthority(impl.requireContext()) + "/table/message,json_each(content) LEFT JOIN TeamInfo ON Message.sId = TeamInfo.team_id ")

        val keyword: String = args.optString("keyword")
        val array: JSONArray = args.optJSONArray("subType") ?: JSONArray()
        // Escaped for the ESCAPE '/' clauses below; an empty keyword yields "%%", matching any
        // non-null text.
        val likeKeyword = "%" + SqlUtils.sqliteEscape(keyword) + "%"

        // content becomes a JSON array of objects with a text field for known subtypes. A valid
        // array body is passed through, other valid JSON is wrapped, and anything else becomes an
        // empty array, so json_each yields no rows for that message.
        val projection = arrayOf("Message.* ,IFNull(TeamInfo.name,Message.fName) AS name," +
                "CASE " +
                "WHEN message.subType = 1 THEN json_array(json_object('text',message.body)) " +
                "WHEN message.subType = 7 OR message.subType = 71 THEN json_array(json_object('text',json_extract(message.body,'\$.fName'))) " +
                "WHEN message.subType = 334 THEN json_array(json_object('text',message.body)) " +
                "WHEN message.subType = 2 THEN json_array(json_object('text',json_extract(message.body,'\$.title'))) " +
                "WHEN json_valid(message.body) = 1 AND json_array_length(message.body) >= 1 THEN message.body " +
                "WHEN json_valid(message.body) = 1 THEN json_array(message.body) " +
                "ELSE json_array() " +
                "END AS content ")

        val builder = StringBuilder()
        val subTypeArgs = mutableListOf<String>()
        // "1 = 1 " keeps the later AND valid with no subtypes; [1,2] gives "(message.subType = ?
        // OR message.subType = ? )" bound as "1","2".
        builder.append(if (array.length() == 0) "1 = 1 " else "(")
        for (i in 0 until array.length()) {
            if (i != array.length() - 1) {
                builder.append("message.subType = ? OR ")
            } else {
                builder.append("message.subType = ? )")
            }
            subTypeArgs.add(array.get(i).toString())
        }
        builder.append("AND message.type = 1 ")

        // The session id is bound as a parameter, ahead of the timestamp and keyword arguments
        val sidArgs = mutableListOf<String>()
        // optString returns "" for a missing key, so the sid filter is added only when a non-empty
        // sid is given.
        if (!TextUtils.isEmpty(args.optString("sid"))) {
            builder.append("AND message.sid = ? ")
            sidArgs.add(args.optString("sid"))
        }

        builder.append("AND message.visible = 1 ")

        // Bound to beginTimestamp, so only messages at or before it are returned.
        builder.append("AND message.timestamp <= ? ")
        builder.append("AND message.msgDeliveryState <> 3 ")
        builder.append("AND message.msgIsDeleted = 0 ")

        // AND binds tighter than OR, so the subtype 26 checks gate only their own branches; text
        // and title are joined with a newline before matching.
        builder.append(
            "AND (" +
                    "message.subType <> 26 AND (IFNULL(json_extract(json_each.value,'\$.text'),'') || char(10) || IFNULL(json_extract(json_each.value,'\$.title'),'')) LIKE ? ESCAPE '/' " +
                    "OR name LIKE ? ESCAPE '/' " +
                    "OR message.subType = 26 AND json_extract(json_each.value,'\$.body') LIKE ? ESCAPE '/' " +
                    "OR message.fName LIKE ? ESCAPE '/')"
        )

        // Order must follow the placeholders: subtypes, sid, timestamp, then one pattern for each
        // of the four LIKE clauses.
        val selectionArgs = (subTypeArgs + sidArgs + listOf(
            args.optString("beginTimestamp"), likeKeyword, likeKeyword, likeKeyword, likeKeyword
        )).toTypedArray()

        var sort: String = args.optString("sort")

        // Anything but "asc", ignoring case and surrounding spaces, falls back to descending
        // order.
        sort = if (sort == null || sort.isEmpty()) {
            "desc"
        } else if (sort.trim().equals("asc", ignoreCase = true)) {
            "asc"
        } else {
            "desc"
        }

        // optInt gives 0 when pageSize is absent, and SQLite's "limit 0" returns no rows.
        val sortOrder =
            "message.timestamp " + sort + " limit " + args.optInt("pageSize")

        try {
            val cursor = impl.requireContext().contentResolver?.query(
                uri, projection, builder.toString(), selectionArgs, sortOrder
            )

            cursor?.use {
                val list = arrayListOf<JSONObject>()
                val toIdsToName = mutableListOf<String>()

                // An empty cursor leaves the list empty, so "[]" is sent.
                if (it.moveToFirst()) {
                    do {
                        val imMessage = ImProvider.parseCursor(it, IMMessage())
                        // The Gson form of the model is the base, and the puts below add or
                        // overwrite keys.
                        val jsonObject = JSONObject(Gson().toJson(imMessage))
                        jsonObject.put("fGroupName", it.getString(it.getColumnIndex("name")))
                        jsonObject.put("timestamp", imMessage.millisTimestamp)
                        jsonObject.put("fromName", imMessage.fName)
                        jsonObject.put("fromId", imMessage.fId)
                        jsonObject.put("msgId", imMessage.mid)
                        // Group chats take the joined team name; file transfer uses a localized
                        // label; other recipients are resolved later.
                        if (SidTypeResolver.getInstance().isGroupChat(imMessage.sId)) {
                            jsonObject.put("toName", it.getString(it.getColumnIndex("name")))
                        } else if (SidTypeResolver.getInstance().isFileTransfer(imMessage.sId)) {
                            jsonObject.put("toName", impl.context?.getString(R.string.p_contacts_file_transfer))
                        } else {
                            toIdsToName.add(imMessage.toId)
                        }
                        list.add(jsonObject)

                    } while (it.moveToNext())
                }

                // Private chat peers need their names looked up before the list is reported
                if (!toIdsToName.isEmpty()) {
                    // Ids are de-duplicated before the lookup; the list and the query parts go to
                    // the mapper and consumers that finish reporting.
                    Organization.getInstance(impl.context)
                        .getUsers(
                            OrgRequestHeaderBuilder.max(),
                            toIdsToName.distinct().toTypedArray()
                        )
                        .map(ShowNameMapper<List<OrganizationUser>, Any>(list))
                        .subscribe(
                            ReportMessageListConsumer<Any>(
                                list,
                                this@QueryMessageAction,
                                uri,
                                projection,
                                builder,
                                selectionArgs,
                                sortOrder
                            ),
                            ReportErrorConsumer<Throwable>(
                                this@QueryMessageAction,
                                uri,
                                projection,
                                builder,
                                selectionArgs,
                                sortOrder
                            )
                        )
                } else {
                    // No lookup is needed, so the list is reported synchronously while the cursor
                    // is still open.
                    pluginCallback.sendMessage(list.toString())
                }
            }
        } catch (e: Throwable) {
            // Covers the query and row conversion; lookup failures go to ReportErrorConsumer
            // instead.
            pluginCallback.sendErrorMessage(e.message)
        }
    }

}

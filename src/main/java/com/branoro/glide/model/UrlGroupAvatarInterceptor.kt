/*
 * Fetches a group avatar stream for a TeamInfo. A non-empty headinfo starting with "http" is
 * downloaded directly. Otherwise a URL to the group-head endpoint is built from string resources,
 * the team id and the optional top accounts and app keys. Both paths check the inherited canceled
 * flag before creating the OkHttpStreamFetcher, which is stored in the inherited fetcher field.
 * Failures fall back to the default avatar stream.
 */
package com.branoro.glide.model

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.drarezo.im.api.model.TeamInfo
import com.drarezo.util.StringUtils
import java.io.InputStream

class UrlGroupAvatarInterceptor : DefaultGroupAvatarInterceptor() {

    @Throws(Exception::class)
    override fun fetchDataStream(priority: Priority, context: Context, uri: Uri, data: TeamInfo, options: Options): InputStream {
        // Any headinfo not beginning with "http", such as a relative path, takes the built-URL
        // branch.
        val url = if (TextUtils.isEmpty(data.headinfo) || data.headinfo == null || !data.headinfo!!.startsWith("http")) {
            if (canceled) {
                throw IllegalArgumentException("request has been canceled")
            }
            val downLoadUri: Uri = Uri.parse(buildGroupAvatarUrl(context))
            val finalUrl: Uri.Builder = downLoadUri.buildUpon()
            finalUrl.appendQueryParameter("teamId", data.team_id)
            // Each list becomes one comma-joined value, e.g. ["a","b"] gives topAccount=a,b; a
            // null list leaves the parameter out.
            data.topAccount?.let { finalUrl.appendQueryParameter("topAccount", it.joinToString(",") { it }) }
            data.topAppkey?.let { finalUrl.appendQueryParameter("topAppkey", it.joinToString(",") { it }) }
            GlideUrl(finalUrl.toString())
        } else {
            if (canceled) {
                throw IllegalArgumentException("request has been canceled")
            }
            GlideUrl(data.headinfo)
        }
        fetcher = OkHttpStreamFetcher(OkHttpUrlLoader.Factory.getInternalClient(), url, options)
        return fetcher!!.fetch(priority, true)
    }

    @Throws(Throwable::class)
    override fun fetchErrorStream(priority: Priority, context: Context, uri: Uri, teamInfo: TeamInfo?, throwable: Throwable): InputStream {
        // Errors fall back to the default avatar stream, an empty composite without team info.
        return fetchDefaultDataStream(priority, context, uri, teamInfo)
    }

    fun buildGroupAvatarUrl(context: Context): String {
        val host = StringUtils.getStringByName(context, "base_Host")
        val immApi = StringUtils.getStringByName(context, "imm_api")
        if (immApi == null || immApi.isEmpty() || host == null || host.isEmpty()) {
            throw IllegalArgumentException("error immApi")
        }
        return if (immApi.startsWith("http", true)) {
            immApi + "group/portrait/getGroupHead"
        } else host + immApi + "group/portrait/getGroupHead"
    }

}

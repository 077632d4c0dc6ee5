/*
 * Helpers for meeting chat UI: an overlay-permission check delegating to PermissionUtil, a
 * recursive JSON rewrite of matching keys, avatar text taken from a user's name or uid, and an
 * avatar loader. The loader fetches the organization user on an IO thread, then on the main thread
 * shows either the text avatar from getUserLogoName or the ImageView filled by ConnectApplication.
 */
package com.drarezo.meeting.utils

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.drarezo.http.rx.McObserver
import com.drarezo.muc.api.MucSdk
import com.branoro.ConnectApplication
import com.branoro.commonui.widget.floatwindow.PermissionUtil
import com.branoro.core.impl.Organization
import com.branoro.model.OrganizationUser
import com.branoro.rest.OrgRequestHeaderBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

object MeetingChatUtils {

    /**
     * 判断悬浮窗权限
     */
    @Deprecated(message = "", replaceWith = ReplaceWith("PermissionUtil.canDrawOverlays(context)", "com.branoro.commonui.widget.floatwindow.PermissionUtil"))
    @JvmStatic
    fun hasFloatPermission(context: Context): Boolean = PermissionUtil.canDrawOverlays(context)

    /**
     * Walks arrays and objects depth first and edits the parsed json in place through put, so
     * nested changes show in the string returned for the top-level object. Only non-container
     * values whose key equals key are replaced; an object or array under that key is descended
     * into instead. Any exception, such as an array element that is not an object, prints the
     * stack trace and returns null; an input that is neither array nor object is returned as its
     * toString.
     */
    fun analyzeJson(key: String, value: Any?, json: Any): String? {
        try {
            when (json) {
                is JSONArray -> {
                    for (i in 0 until json.length()) {
                        val jo = json.getJSONObject(i)
                        analyzeJson(key, value, jo)
                    }
                }

                is JSONObject -> {
                    // Keys are copied to a list first, so the loop does not walk the object's live
                    // key iterator while put runs.
                    val keys = json.keys().asSequence().toList().iterator()
                    while (keys.hasNext()) {
                        val strKey = keys.next().toString()
                        val item = json.get(strKey)
                        if (item != null) {
                            if (item is JSONArray) {
                                analyzeJson(key, value, item)
                            } else if (item is JSONObject) {
                                analyzeJson(key, value, item)
                            }
                            else if (strKey == key) {
                                json.put(key, value)
                            }
                        }
                    }
                }
            }
            return json.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取用户logo名称.
     *
     * @param user the user
     * @return the user logo name
     */
    fun getUserLogoName(user: OrganizationUser?): String {
        // An empty (not null) name falls back to the uid. Either string gives its last two
        // characters, a shorter one is returned whole. Example: name "Wang Lei" gives "ei"; a null
        // user or null name gives "".
        return if (user != null && user.name?.isEmpty() == true) {
            val distance = user.uid?.length ?: 0
            if (distance > 1) {
                user.uid?.substring(distance - 2, distance) ?: ""
            } else {
                user.uid
            }

        } else {
            val distance = user?.name?.length ?: 0
            if (distance > 1) {
                user?.name?.substring(distance - 2, distance) ?: ""
            } else {
                user?.name ?: ""
            }
        }
    }

    /**
     * 获取并加载用户头像
     *
     * @param imageView 头像的图片
     * @param tv        头像的文字
     * @param uid       用户的uid
     */
    @Deprecated(message = "")
    fun loadProfilePicture(
        context: Context?,
        imageView: ImageView,
        tv: TextView,
        uid: String?
    ) {
        // uid must be non-null; the !! throws before any request is made.
        Organization.getInstance(context)
            .getUser(OrgRequestHeaderBuilder.max(), uid!!, MucSdk.appKey())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : McObserver<OrganizationUser>(context) {
                override fun onSuccess(user: OrganizationUser) {
                    // Without a photo the text avatar is shown; otherwise the text is cleared and
                    // the image is loaded by uid.
                    if (TextUtils.isEmpty(user.photo)) {
                        tv.visibility = View.VISIBLE
                        imageView.visibility = View.GONE
                        tv.text = getUserLogoName(user)

                    } else {
                        tv.visibility = View.GONE
                        imageView.visibility = View.VISIBLE
                        tv.text = ""
                        ConnectApplication.getInstance()
                            .loadProfilePicture(imageView, uid, null)

                    }
                }

                // On failure the image view is still shown and loaded by uid, as in the photo
                // case.
                override fun onFailed(e: Throwable) {
                    tv.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    tv.text = ""
                    ConnectApplication.getInstance().loadProfilePicture(imageView, uid, null)
                }

                // report is overridden with an empty body, so this observer does nothing there.
                override fun report(context: Context, e: Throwable) {}
            })
    }
}

/*
 * Caches the server's group type list and draws a group's type badge, a bordered rounded-rectangle
 * text drawable, onto a TextView or ImageView. cacheGroupTypeList fills cacheGroupTypes, which
 * commonGroupTypeInfo and onlyCommonGroup read. mark resolves the team on a background pool,
 * reuses or builds the badge for its business type, and applies it on the main thread through
 * setDrawable. release empties both caches, and showTypeErrorDialog blocks the activity until the
 * user confirms.
 */
package com.drarezo.session.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.goertek.im.R
import com.drarezo.drawable.TextDrawable
import com.drarezo.im.api.model.GroupTypeDetail
import com.drarezo.im.api.model.GroupTypeInfo
import com.drarezo.im.api.type.DataFetchType
import com.drarezo.im.rest.ImRestHelper
import com.drarezo.session.activity.GroupTypeActivity
import com.drarezo.util.SizeUtils
import com.branoro.commonui.fragment.McDialogFragment
import com.branoro.utils.AppUtil

import app.im.core.SidTypeResolver
import app.im.core.TeamManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.greenrobot.eventbus.EventBus

import kotlin.jvm.JvmStatic

object GroupMarkHelper {
    /**
     * Badge drawables keyed by business type as a string; every access locks the map because mark
     * reads and writes it from the background pool.
     */
    private val drawableMap = HashMap<String, Drawable>()
    private const val DEPART_GROUP_TYPE_ID = "depart_group_type_id"
    /**
     * Written in doOnNext after observeOn(mainThread), so it changes on the main thread and takes
     * no lock.
     */
    internal val cacheGroupTypes = ArrayList<GroupTypeInfo>()

    @JvmStatic
    fun cacheGroupTypeList(context: Context): Observable<List<GroupTypeInfo>> {
        return ImRestHelper.getInstance().groupTypeInfos(context)
                .subscribeOn(AppUtil.chatPool())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // The list is replaced on each emission, so an empty response leaves the cache
                    // empty; on an error doOnNext never runs and the old contents stay.
                    cacheGroupTypes.clear()
                    if (it.isNotEmpty()) {
                        cacheGroupTypes.addAll(it)
                    }
                }
    }

    @JvmStatic
    fun commonGroupTypeInfo(): GroupTypeInfo? {
        // Example: a cache of [type 0] returns that entry, while [type 0, type 3] returns null.
        if (onlyCommonGroup()) {
            return cacheGroupTypes.firstOrNull { it.type == 0 }
        }
        return null
    }

    private fun getDrawable(context: Context, type: GroupTypeDetail?): Drawable {
        // parseColor throws on a null or malformed signColor; inside mark that reaches the error
        // callback, which clears the badge.
        val color = Color.parseColor(type?.signColor)
        // The badge is 18dp tall with a 2px border and 12sp text in the sign colour, a transparent
        // fill and a corner radius of 8.
        return TextDrawable.builder()
                .beginConfig()
                .width(0)
                .height(SizeUtils.dp2px(context, 18f))
                .withBorder(2, color)
                .textColor(color)
                .fontSize(SizeUtils.sp2px(context, 12f))
                .endConfig()
                .roundRect(type?.sign, ContextCompat.getColor(
                        context,
                        R.color.transparent), 8)
    }

    @JvmStatic
    fun mark(context: Context, sid: String?, view: View?) {
        // A blank sid on a TextView first removes any earlier badge and its padding.
        if (sid.isNullOrBlank() && view is TextView) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            view.compoundDrawablePadding = 0
        }
        // Non-group sessions return here, so an ImageView keeps whatever image it had.
        if (!SidTypeResolver.get().isGroupChat(sid)) return
        Observable.fromCallable {
            // The non-null assertion is reached only after isGroupChat accepted the sid.
            TeamManager.getGroupManager().getTeam(sid!!, DataFetchType.LOCAL_REMOTE, true)
        }.flatMap { teamInfo ->
            val typeId = teamInfo.business_type.toString()
            // Two marks for an uncached type can both miss and both fetch; the later put simply
            // overwrites the earlier drawable.
            val drawable = synchronized(drawableMap) { drawableMap[typeId] }
            if (drawable != null) {
                Observable.just(drawable)
            } else {
                ImRestHelper.getInstance().groupTypeDetails(context, teamInfo.business_type, typeId)
                        .map {
                            // An empty detail list throws here and takes the error path.
                            val typeDetail = it[0]
                            // Type 10 with no sign colour falls back to a fixed colour before
                            // drawing.
                            if (teamInfo.business_type == 10) {
                                if (typeDetail.signColor.isNullOrEmpty()) {
                                    typeDetail.signColor = "#3AC982"
                                }
                            }
                            val result = getDrawable(
                                    context,
                                    typeDetail
                            )
                            if (result != null) {
                                synchronized(drawableMap) { drawableMap[typeId] = result }
                            }
                            result
                        }
            }
        }.subscribeOn(AppUtil.appPool()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success shows the badge and failure clears it.
                    setDrawable(view, it)
                }, {
                    setDrawable(view, null)
                })
    }

    @JvmStatic
    fun onlyCommonGroup(): Boolean {
        return cacheGroupTypes.size == 1 && cacheGroupTypes[0].type == 0
    }

    @JvmStatic
    fun release() {
        // Drawables are rebuilt by the next mark call after this.
        synchronized(drawableMap) { drawableMap.clear() }
        cacheGroupTypes.clear()
    }

    private fun setDrawable(view: View?, drawable: Drawable?) {
        if (view != null) {
            // A TextView gets the badge at its end with 3dp padding; an ImageView gets it as its
            // image; any other view is left unchanged.
            when (view) {
                is TextView -> {
                    if (drawable != null) {
                        view.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                drawable,
                                null
                        )
                        view.compoundDrawablePadding = SizeUtils.dp2px(view.context, 3.0f)
                    } else {
                        view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        view.compoundDrawablePadding = 0
                    }
                }
                is AppCompatImageView, is ImageView -> {
                    (view as ImageView).setImageDrawable(drawable)
                }
            }
        }
    }

    @JvmStatic
    fun showTypeErrorDialog(activity: FragmentActivity) {
        // Posting to the UI thread lets callers use this from any thread.
        activity.runOnUiThread {
            val alertDialog = AlertDialog.Builder(activity)
                    .setMessage(R.string.p_session_group_type_error)
                    .setCancelable(false)
                    .setPositiveButton(us.zoom.core.R.string.ok) { _, _ ->
                        EventBus.getDefault().post(GroupTypeActivity.Companion.RefreshEvent())
                        activity.finish()
                    }.create()
            val fragment = McDialogFragment.newInstance(alertDialog)
            // The dialog and its fragment are both non-cancelable, so only the OK button closes
            // it.
            fragment.isCancelable = false
            fragment.show(activity.supportFragmentManager)
        }
    }
}

/*
 * Builds the parameter map reported for a screenshot of a given activity. buildParams seeds the
 * map with the user id and a local timestamp, then dispatchParams picks a ParamProvider. It
 * chooses by activity type, then by a mail package name, and otherwise uses a generic provider
 * driven by server config. getFieldValue reads fields by reflection for buildChatInfo and returns
 * an empty string on any failure instead of throwing.
 */
package com.drarezo.screenshot

import android.app.Activity
import android.text.TextUtils
import com.drarezo.base.AppManager
import com.drarezo.contacts.activity.OrganizationActivity
import com.drarezo.contacts.activity.V5VCardActivity
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk
import com.drarezo.session.chat.V5ChatActivity
import com.drarezo.session.viewer.DocumentViewerActivity
import com.drarezo.web.McCordovaActivity
import com.branoro.activity.TxtDisplayActivity
import app.screenshot.params.ChatParamProvider
import app.screenshot.params.DocumentParamProvider
import app.screenshot.params.GenericParamProvider
import app.screenshot.params.MailParamProvider
import app.screenshot.params.OrganizationParamProvider
import app.screenshot.params.ParamProvider
import app.screenshot.params.TxtParamProvider
import app.screenshot.params.VCardParamProvider
import app.screenshot.params.WebParamProvider
import org.json.JSONObject
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

object ScreenParamBuilder {

    const val LOCATION_KEY = "screenshotLocation"

    /**
     * 获取指定对象中指定字段的值
     *
     * @param targetClass 目标对象
     * @param targetFieldName 指定的字段
     * @param targetClassName 声明该字段的类名，为空时取对象自身的类
     * @return 对应字段的值，获取失败时返回空字符串
     */
    fun getFieldValue(
        targetClass: Any,
        targetFieldName: String,
        targetClassName: String = "",
    ): Any {
        var value: Any = ""
        // Without targetClassName only fields declared directly on the object's own class are
        // found, because getDeclaredField does not search superclasses.
        var clazz: Class<*> = targetClass.javaClass
        if (!TextUtils.isEmpty(targetClassName)) {
            // Walks up until a simple name matches case-insensitively. If none matches, the walk
            // stops at the root class, where the lookup fails and "" is returned. For a subclass
            // of V5ChatActivity, passing "V5ChatActivity" reaches the class that declares the
            // field.
            while (clazz.superclass != null && !clazz.simpleName.equals(targetClassName, true)) {
                MLog.d("objClass:" + clazz.simpleName + ",targetClassName:" + targetClassName)
                clazz = clazz.superclass!!
            }
        }
        try {
            val field: Field = clazz.getDeclaredField(targetFieldName)
            field.isAccessible = true
            value = field.get(targetClass)
            MLog.d(field.name + ":" + value)
            // A field that holds null is reported as "".
            return value ?: ""
        } catch (e1: SecurityException) {
            e1.printStackTrace()
        } catch (e1: IllegalArgumentException) {
            e1.printStackTrace()
        } catch (e1: IllegalAccessException) {
            e1.printStackTrace()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return ""
    }

    /**
     * 构建埋点参数
     *
     * @param targetClass 目标Activity
     * @return 载有埋点参数的 {@link HashMap} 对象，无法构建时返回null
     */
    fun buildParams(targetClass: Activity, targetParam: HashMap<String, String>?):
            HashMap<String, String>? {
        // Returns null when login is not allowed, when no provider applies, or when dispatching
        // throws, because the throwable is dropped and isParamBuilt stays false.
        if (!MucSdk.canLogin()) return null
        val result = HashMap<String, String>()

        result["from"] = MucSdk.uid()
        // Formatted in the device's default locale and time zone, for example "2000-01-31
        // 13:05:09".
        result["time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            .format(Date(System.currentTimeMillis()))
        var isParamBuilt = false;
        try {
            //获取参数并填充信息
            isParamBuilt = dispatchParams(targetClass, targetParam, result)

        } catch (e: Throwable) {
        }
        return if (isParamBuilt) result else null
    }

    fun buildChatInfo(): JSONObject {
        val result = JSONObject()
        val chatActivity = AppManager.getActivity(
            V5ChatActivity::class.java)
        if (null != chatActivity) {
            // isGroupChat selects the group-chat or one-to-one label, and from_name is the uid
            // field rendered as text.
            val isGroupChat = getFieldValue(chatActivity, "isGroupChat") as Boolean
            result.put("from_type", if (isGroupChat) "群聊" else "单聊")
            result.put("from_name", getFieldValue(chatActivity, "uid").toString())
        }
        return result
    }

    /**
     * 从对应 Activity 中获取所需参数
     *
     * @param targetClass 传入的 Activity
     * @param result 参数存放的目标集合 [HashMap]
     */
    fun dispatchParams(targetClass: Activity,
                       targetParam: HashMap<String, String>?,
                       result: HashMap<String, String>): Boolean {
        //对应页面的参数提供者
        var provider: ParamProvider? = null

        // The first matching branch wins, so the order decides the provider for an activity that
        // fits more than one check. The mail check looks for "com.drarezo.mail" in the package's
        // string form. The generic provider is used only when the server supplied a non-empty map
        // for this page.
        when {
            targetClass is V5ChatActivity -> provider = ChatParamProvider(targetClass)

            targetClass is V5VCardActivity -> provider = VCardParamProvider(targetClass)

            targetClass is OrganizationActivity -> provider = OrganizationParamProvider(targetClass)

            targetClass is DocumentViewerActivity -> provider = DocumentParamProvider(targetClass)

            targetClass is TxtDisplayActivity -> provider = TxtParamProvider(targetClass)

            targetClass is McCordovaActivity -> provider = WebParamProvider(targetClass)

            targetClass.javaClass.getPackage()?.toString()?.contains("com.drarezo.mail") == true ->
                provider = MailParamProvider(targetClass)
            else ->
                if (targetParam != null && targetParam.size > 0)
                    provider = GenericParamProvider(targetClass, targetParam)
        }

        // Counts as built when a provider exists and its fillParams returns a non-null value; with
        // no provider the safe call yields null, so the result is false.
        return provider?.fillParams(result) != null
    }
}

/*
 * Builds the "name(number)" labels used for users. Every format* entry point delegates to
 * formatDisplayName, which appends the logged-in user's employee number when one is available and
 * the given uid otherwise; getNoScreenshotText only reads a string resource.
 */
package chat.util

import android.content.Context
import com.goertek.im.R
import com.drarezo.log.MLog
import com.drarezo.muc.api.MucSdk

/** How the app names a user in labels and watermarks: "name(id)". */
object DisplayNames {
  @JvmStatic
  fun formatName(context: Context, sid: String, uid: String, name: String?, toName: String?): String {
    return formatDisplayName(context, uid, name)
  }

  @JvmStatic
  fun formatDisplayName(context: Context, uid: String, name: String?): String {
    val result: String
    try {
      // With a login and a non-empty employee number, the uid argument is ignored: name "Ann", uid
      // "u7", number "E12" gives "Ann(E12)". A null name prints as "null(...)" through the string
      // template.
      if (MucSdk.getInstance().loginInfo != null && !MucSdk.curUserInfo().employeeNumber.isNullOrEmpty()) {
        val curEn = MucSdk.curUserInfo().employeeNumber
        result = "$name($curEn)"
      } else {
        result = "$name($uid)"
      }
    } catch (throwable: Throwable) {
      MLog.e(throwable)
      return "$name($uid)"
    }
    return result
  }

  @JvmStatic
  fun formatUserLabel(context: Context, uid: String, name: String?): String {
    return formatDisplayName(context, uid, name)
  }

  @JvmStatic
  fun getNoScreenshotText(context: Context) = context.getString(R.string.no_screen_shot)!!

  @JvmStatic
  fun formatChatName(context: Context, uid: String, selfEN: String?) = formatDisplayName(context, uid, selfEN)

  @JvmStatic
  fun formatMemberName(context: Context, uid: String, memberName: String?) = formatDisplayName(context, uid, memberName)

  @JvmStatic
  fun formatContactName(context: Context, uid: String, contactName: String?) = formatDisplayName(context, uid, contactName)
}

/*
 * Opens a link by trying three routes in order, and the first match returns. A web URL opens in a
 * web page screen. A JSON string whose "action" is "sms_login" starts the SMS login activity.
 * Anything else is reduced to an identifier plus optional extras and launched through WebHelper.
 * openWebPage is openUrl without a request code.
 */
package chat.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.drarezo.base.BaseApplication
import com.branoro.commonui.type.From
import com.branoro.commonui.util.WebHelper
import com.branoro.map.sdk.bean.PluginBean
import org.json.JSONObject

/**
 * Opens a link from the start screens: a web page, the SMS login or an app by identifier.
 */
object WebLauncher {
@JvmStatic
fun openWebPage(url: String, context: Context, title: String?) {
  openUrl(url, context, title, null)
}

@JvmStatic
fun openUrl(
  url: String,
  context: Context,
  title: String?,
  requestCode: Int?,
) {
  if (WebHelper.isWebUrl(url)) {
    // The request code only decides whether the intent is built here. Because startActivity is
    // used, its single effect is adding request_ad_key when it equals 2021.
    if (requestCode != null && context is Activity) {
      val it = WebHelper.intent(context).from(From.WEB_NO_TITLE)
        .url(url)
        .shareRange(-100)
        .startDirectlyIntent()
      if (requestCode == 2021) {
        it.putExtra("request_ad_key", true)
      }
      context.startActivity(it)
    } else {
      WebHelper.intent(context).from(From.WEB_NO_TITLE)
        .url(url)
        .shareRange(-100)
        .start()
    }
    return
  }
  // This text check is made before JSON parsing, so plain URLs skip the parse. Strings that are
  // not JSON throw and fall through to the identifier route.
  if (url.contains("action")) {
    try {
      val action = JSONObject(url).opt("action")
      if ("sms_login" == action) {
        //手机验证码登录
        val intent =
          Intent(context.packageName + ".SmsLoginActivity")
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        BaseApplication.getInstance().startActivity(intent)
        return
      }
    } catch (e: Exception) {
      // not a JSON action; continue with identifier handling
    }
  }
  val identifier = WebHelper.getIdentifierByUrl(url)
  val extJSON = WebHelper.getExtraByUrl(url)
  val extString = extJSON?.optString("extras")
  // Extras are stored under the identifier before any launch, and this happens even when the
  // identifier turns out empty.
  if (!TextUtils.isEmpty(extString)) {
    val bean = PluginBean.getInstance(context)
    bean.setExtrasStr(identifier, extString!!)
  }
  // With no identifier nothing is opened and the method returns silently.
  if (!TextUtils.isEmpty(identifier)) {
    if (requestCode != null && context is Activity) {
      val it = WebHelper.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .from(From.MAIN)
        .title(title)
        .shareRange(-100)
        .identifier(identifier)
        .startDirectlyIntent()
      if (requestCode == 2021) {
        it.putExtra("request_ad_key", true)
      }
      context.startActivity(it)
    } else {
      WebHelper.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
        .from(From.MAIN)
        .title(title)
        .shareRange(-100)
        .identifier(identifier)
        .start()
    }
  }
}
}

/*
 * Turns the JavaScript action "startScroll" into a WebViewScrollEvent posted on the default
 * EventBus. It reads three positional arguments: item position, item height and bottom height.
 * Only the third is converted from several numeric types; the first two must already be Int.
 */
package com.branoro.web.plugin

import com.drarezo.app.event.WebViewScrollEvent
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

class WebViewScrollEventPlugin:CordovaPlugin() {

    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        when(action){
            "startScroll" -> {
                // Too few arguments are answered through success, not error, so the JavaScript
                // success callback receives the message string.
                if (args.length() < 3) {
                    callbackContext.success("参数不对")
                    return true
                }
                // Int, Float and Double are accepted for the third argument, so 12.5 becomes
                // 12.5f. Any other type, such as the string "12", leaves it at 0f.
                var bottomHeight=0f
                if(args.get(2) is Int){
                    bottomHeight=(args.get(2)as Int).toFloat()
                }
                if(args.get(2) is Float){
                    bottomHeight=args.get(2)as Float
                }
                if(args.get(2) is Double){
                    bottomHeight=(args.get(2)as Double).toFloat()
                }

                // These are hard casts: anything other than Int, for example a Double parsed from
                // 3.0, throws ClassCastException here.
                val itemPosition: Int = args.get(0) as Int
                val itemHeight: Int = args.get(1) as Int
                // The action name itself is passed as the event's first field.
                EventBus.getDefault().post(WebViewScrollEvent(action, itemPosition, itemHeight,bottomHeight));
                return true
            }
            else -> return false
        }
    }
}

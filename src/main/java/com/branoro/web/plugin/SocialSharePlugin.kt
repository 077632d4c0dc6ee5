/*
 * Handles the Cordova action "socialShare" by reading a parameter object from the first argument
 * and checking its platform code. A platform above PLATFORM_QZONE gets an "Unsupported platform"
 * error. Otherwise the callback is kept in shareCallbackContext and answered with the error
 * "Unsupported actionType". Any other action returns false.
 */
package com.branoro.web.plugin

import org.apache.cordova.CallbackContext
import org.json.JSONArray

class SocialSharePlugin : PermissionPlugin(){
    companion object{
        const val ACTION_SHARE="socialShare"
        /**
         * Platform codes are compared by numeric order: execute rejects only values above
         * PLATFORM_QZONE (4).
         */
        const val PLATFORM_WEIXIN=1
        const val PLATFORM_QQ=2
        const val PLATFORM_WEIXIN_CIRCLE=3
        const val PLATFORM_QZONE=4
        const val TYPE_LINK=1
        const val TYPE_IMAGE=5
    }
    private var shareCallbackContext: CallbackContext? = null
    override fun execute(action: String?, args: JSONArray?, callbackContext: CallbackContext?): Boolean {
        when(action){
            ACTION_SHARE->{
                val params=args?.optJSONObject(0)
                if(params!=null){
                    val platform = params.optInt("platform")
                    val actionType = params.optInt("actionType")
                    val title=params.optString("title")
                    val subtitle=params.optString("subTitle")
                    val url=params.optString("url")
                    val imgUrl=params.optString("imageUrl")
                    // optInt yields 0 for a missing or non-numeric platform, so such a request
                    // passes this check; platform 5 is rejected here, platform 0 is not.
                    if(platform>PLATFORM_QZONE){
                        callbackContext?.error("Unsupported platform")
                        return true
                    }

                    // Stored in a field so it outlives this call; each later share request that
                    // passes the platform check replaces it.
                    shareCallbackContext=callbackContext
                    callbackContext?.error("Unsupported actionType")
                }else{
                    callbackContext?.error("Invalid arguments")
                }

                return true
            }
        }
        // Returning false tells Cordova the action is not handled by this plugin.
        return false
    }
}

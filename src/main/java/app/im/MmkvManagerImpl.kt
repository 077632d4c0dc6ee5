package app.im

import android.content.Context
import com.drarezo.im.api.MIMClient
import com.drarezo.im.api.manager.MmkvManager
import com.drarezo.util.MMKVExtension
import com.drarezo.util.McPreferences

/**
 * The IM core's key-value stores: one shared store, one each for non-trace and secret-chat
 * message times, and one per user.
 */
class MmkvManagerImpl : MmkvManager {

    override fun mmkv(): McPreferences = MMKVExtension.mmkvWithIDcrypt(ID_COMMON)

    override fun mmkv4NonTrace(): McPreferences = MMKVExtension.mmkvWithIDcrypt(ID_NON_TRACE)

    override fun mmkv4MiXin(): McPreferences = MMKVExtension.mmkvWithIDcrypt(ID_MIXIN)

    override fun myMmkv(): McPreferences = MMKVExtension.mmkvWithIDcrypt(ID_USER_PREFIX + MIMClient.getEmpId())

    /**
     * Moves what earlier versions kept in the IM shared preferences into the common store, once.
     */
    override fun importSharedPreferences() {
        val common = mmkv()
        if (common.getBoolean(KEY_IMPORTED, false)) {
            return
        }
        val preferences = MIMClient.getContext().getSharedPreferences(LEGACY_PREFERENCES, Context.MODE_PRIVATE)
        common.importFromSharedPreferences(preferences)
        common.putBoolean(KEY_IMPORTED, true)
    }

    companion object {
        const val ID_COMMON = "im_common"
        const val ID_NON_TRACE = "im_non_trace"
        const val ID_MIXIN = "im_mixin"
        const val ID_USER_PREFIX = "im_user_"
        const val LEGACY_PREFERENCES = "im_preferences"
        const val KEY_IMPORTED = "im_preferences_imported"
    }
}

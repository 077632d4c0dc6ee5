/*
 * Deprecated factory that caches McPreferencesImpl instances in an LRU cache of at most eight
 * entries. Keys are the mode number followed by the mmap ID, or the mode alone for the default
 * store. Asking for a mode other than single-process drops the single-process entry for the same
 * ID, so the next lookup builds a new instance in the requested mode. Entries evicted by the LRU
 * are rebuilt on the next call, giving a different instance.
 */
package com.drarezo.util

import androidx.collection.LruCache

@Deprecated(message = "MMKVExtension is deprecated", replaceWith = ReplaceWith("McPreferences"))
class MMKVExtension {
    companion object {
        /**
         * Key examples: default single-process store is "1"; ID "user" in multi-process mode is
         * "2user".
         */
        private val map = LruCache<String, McPreferences>(8)

        @JvmStatic
        fun defaultMMKV(): McPreferences {
            // Checks for a multi-process default first, so after defaultMMKV(2) this overload
            // returns that instance instead of creating a single-process one.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString())
            if (mmkv == null) {
                mmkv = map.get(McPreferences.SINGLE_PROCESS_MODE.toString())
            }
            if (mmkv == null) {
                mmkv = McPreferencesImpl(null, McPreferences.SINGLE_PROCESS_MODE)
                map.put(McPreferences.SINGLE_PROCESS_MODE.toString(), mmkv)
            }
            return mmkv
        }

        @JvmStatic
        fun memoryKV(): ProcessMemoryCache {
            return ProcessMemoryCache.instance
        }

        @JvmStatic
        fun mmkvWithIDcrypt(mmapID: String): McPreferences {
            // Always multi-process; key is "2" followed by the ID, independent of any
            // single-process entry for that ID.
            var mmkv = map.get(McPreferences.MULTI_PROCESS_MODE.toString() + mmapID)
            if (mmkv == null) {
                mmkv = McPreferencesImpl(mmapID, McPreferences.MULTI_PROCESS_MODE)
                map.put(McPreferences.MULTI_PROCESS_MODE.toString() + mmapID, mmkv)
            }
            return mmkv
        }

        @JvmStatic
        fun mmkvWithIDcrypt(mmapID: String, mode: Int): McPreferences {
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                // For example, mode 2 with ID "user" removes "1user", then looks up or creates
                // "2user".
                map.remove(McPreferences.SINGLE_PROCESS_MODE.toString() + mmapID)
            }

            var mmkv = map.get(mode.toString() + mmapID)
            if (mmkv == null) {
                mmkv = McPreferencesImpl(mmapID, mode)
                map.put(mode.toString() + mmapID, mmkv)
            }
            return mmkv
        }

        @JvmStatic
        fun defaultMMKV(mode: Int): McPreferences {
            if (mode != McPreferences.SINGLE_PROCESS_MODE) {
                map.remove(McPreferences.SINGLE_PROCESS_MODE.toString())
            }

            var mmkv = map.get(mode.toString())
            if (mmkv == null) {
                mmkv = McPreferencesImpl(null, mode)
                map.put(mode.toString(), mmkv)
            }
            return mmkv
        }
    }
}

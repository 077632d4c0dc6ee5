/*
 * Picks how suppressed exceptions are attached and read. When the SDK level is KITKAT or higher,
 * or cannot be determined, it uses the Throwable's own suppressed list; otherwise it defers to
 * ThrowableStrategy.
 */
package app.compat

import android.os.Build
import math.range.ThrowableStrategy

/**
 * SDK 19 及以上（或无法读取 SDK 版本时）直接使用 Throwable 自带的 suppressed 支持，
 * 否则交由父类处理。
 */
open class SuppressAwareStrategy : ThrowableStrategy() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    override fun getSuppressed(exception: Throwable): List<Throwable> =
        if (isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            exception.suppressed.toList()
        } else {
            super.getSuppressed(exception)
        }

    fun isSdkAtLeast(sdkInt: Int): Boolean {
        // A null level means the reflective read failed, so the check passes and the platform API
        // is assumed to exist.
        val current = SdkVersion.sdkInt
        return current == null || current >= sdkInt
    }

    /**
     * 通过反射读取的 android.os.Build.VERSION.SDK_INT，读取失败或不大于 0 时为 null。
     */
    object SdkVersion {
        /**
         * Evaluated once, when SdkVersion is first used. A missing class or field, a non-Int
         * value, or a value of zero or less all give null.
         */
        @JvmField
        val sdkInt: Int? =
            runCatching { Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int }
                .getOrNull()
                ?.takeIf { it > 0 }
    }
}

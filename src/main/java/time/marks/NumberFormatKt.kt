/*
 * Decimal formatting helpers that use HALF_UP rounding. formatCached keeps one DecimalFormat per
 * thread for each of zero to three decimals, because a DecimalFormat cannot be shared across
 * threads; other counts build a new format on every call.
 */
package time.marks

import java.math.RoundingMode
import java.text.DecimalFormat
import java.lang.ThreadLocal

private val debugEnabled: Boolean = false
private val formatCache = Array(4, { ThreadLocal<DecimalFormat?>() })

private fun createFormat(decimals: Int): DecimalFormat {
    return DecimalFormat("0").apply {
        // The "0" pattern shows no fraction digits by default, so a positive count forces them:
        // with decimals 2, the value 2.0 formats as "2.00".
        if (decimals > 0) {
            minimumFractionDigits = decimals
        }
        roundingMode = RoundingMode.HALF_UP
    }
}

internal fun formatCached(value: Double, decimals: Int): String {
    return if (decimals < formatCache.size) {
        val local = formatCache[decimals]
        (local.get() ?: createFormat(decimals).also { local.set(it) }).format(value)
    } else {
        createFormat(decimals).format(value)
    }
}

internal fun formatMaxDecimals(value: Double, decimals: Int) : String {
    // With a minimum of zero fraction digits, trailing zeros are dropped: with decimals 3, the
    // value 2.50 formats as "2.5".
    val format = createFormat(0).apply {
        maximumFractionDigits = decimals
    }
    return format.format(value)
}

internal fun isDebugEnabled(): Boolean {
    return debugEnabled
}

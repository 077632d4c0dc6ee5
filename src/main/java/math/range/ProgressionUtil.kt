/*
 * Computes the last value a stepped progression actually reaches before passing its end bound,
 * working on remainders so that no intermediate sum leaves the Int or Long range.
 */
package math.range

// internal helpers to mitigate overflow issues
internal fun differenceModulo(a: Int, b: Int, c: Int) = mod(mod(a, c) - mod(b, c), c)

internal fun differenceModulo(a: Long, b: Long, c: Long): Long = mod(mod(a, c) - mod(b, c), c)

@PublishedApi
internal fun progressionLastElement(start: Int, end: Int, step: Int): Int {
    return when {
        // For start 1, end 11, step 3: differenceModulo(11, 1, 3) is mod(2 - 1, 3) = 1, so the
        // last element is 10.
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

@PublishedApi
internal fun progressionLastElement(start: Long, end: Long, step: Long): Long {
    return when {
        step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
        step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

// non-negative remainder of a divided by b
internal fun mod(a: Int, b: Int): Int {
    // Kotlin's % keeps the dividend's sign, so -7 % 3 gives -1, which is shifted here to 2.
    val remainder = a % b
    return if (remainder < 0) remainder + b else remainder
}

internal fun mod(a: Long, b: Long): Long {
    val remainder = a % b
    return if (remainder < 0L) remainder + b else remainder
}

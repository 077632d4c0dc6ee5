/*
 * Does the same last-element computation as the signed helpers, but start and end are compared and
 * reduced as unsigned bit patterns, while step keeps its sign to give the direction.
 */
package math.range

internal fun differenceModuloUnsigned(a: Int, b: Int, c: Int): Int {

    val ac = a.toUInt() % c.toUInt() // mod(a, c)
    val bc = b.toUInt() % c.toUInt() // mod(b, c)

    // When ac is less than bc, the unsigned subtraction wraps, and adding c wraps back into the
    // range 0 until c; for a=1, b=2, c=3 this yields 2.
    val d = if (ac >= bc) ac - bc else ac - bc + c.toUInt()
    return d.toInt()
}

internal fun differenceModuloUnsigned(a: Long, b: Long, c: Long): Long {
    val ac = a.toULong() % c.toULong() // mod(a, c)
    val bc = b.toULong() % c.toULong() // mod(b, c)

    val d = if (ac >= bc) ac - bc else ac - bc + c.toULong()
    return d.toLong()
}

@PublishedApi
@SinceKotlin("1.3")
internal fun progressionLastElementUnsigned(start: Long, end: Long, step: Long): Long {
    return when {
        step > 0 -> if (start.toULong() >= end.toULong()) end else end - differenceModuloUnsigned(end, start, step)
        step < 0 -> if (start.toULong() <= end.toULong()) end else end + differenceModuloUnsigned(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

@PublishedApi
@SinceKotlin("1.3")
internal fun progressionLastElementUnsigned(start: Int, end: Int, step: Int): Int {
    return when {
        // Comparing as UInt means an Int start of -1 counts as the largest value, not the
        // smallest.
        step > 0 -> if (start.toUInt() >= end.toUInt()) end else end - differenceModuloUnsigned(end, start, step)
        step < 0 -> if (start.toUInt() <= end.toUInt()) end else end + differenceModuloUnsigned(start, end, -step)
        else -> throw IllegalArgumentException("Step is zero.")
    }
}

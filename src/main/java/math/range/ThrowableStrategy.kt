package math.range

import java.lang.reflect.Method

/**
 * How suppressed exceptions are attached to and read from a Throwable: through Throwable's own
 * methods, found by reflection, where the platform has them; else nothing is kept.
 */
open class ThrowableStrategy {

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        ADD?.invoke(cause, exception)
    }

    @Suppress("UNCHECKED_CAST")
    open fun getSuppressed(exception: Throwable): List<Throwable> =
        (GET?.invoke(exception) as? Array<Throwable>)?.asList() ?: emptyList()

    private companion object {
        val ADD: Method? = runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }.getOrNull()
        val GET: Method? = runCatching { Throwable::class.java.getMethod("getSuppressed") }.getOrNull()
    }
}

/*
 * Unchecked casts let read-only maps reach getOrDefault and the two-argument remove; removeEntry
 * needs a mutable map underneath.
 */
package util.map

@Suppress("UNCHECKED_CAST")
inline fun <K, V> Map<out K, V>.getOrDefaultValue(key: K, defaultValue: V): V {
    return (this as Map<K, V>).getOrDefault(key, defaultValue)
}

@Suppress("UNCHECKED_CAST")
inline fun <K, V> Map<out K, V>.removeEntry(key: K, value: V): Boolean {
    return (this as MutableMap<K, V>).remove(key, value)
}

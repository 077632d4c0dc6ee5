/*
 * Reads the static CREATOR field of Parcelable class T by reflection and returns it, throwing
 * IllegalArgumentException when the value is not a Parcelable.Creator.
 */
package app.parcel

import android.os.Parcelable

public inline fun <reified T : Parcelable> getParcelableCreator(): Parcelable.Creator<T> {
    @Suppress("UNCHECKED_CAST")
    val field = T::class.java.getDeclaredField("CREATOR")
    val creator=field.get(null) as? Parcelable.Creator<T>
    return creator
        ?: throw IllegalArgumentException("Could not access CREATOR field in class ${T::class.simpleName}")
}

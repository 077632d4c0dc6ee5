/*
 * Turns a Parcelable into a byte array and back through a pooled Parcel, so it can travel as a
 * plain byte extra.
 */
package app.mail.compose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables as bytes, to carry them in an intent extra.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            // Flags of 0 write the object with no special write options.
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // Recycling in finally returns the Parcel to the pool even when writing or marshalling
            // throws.
            parcel.recycle();
        }
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // After unmarshall the read position sits at the end of the data, so without this
            // rewind the creator would read from the end.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

/*
 * Callback that receives each location fix delivered through ListenerWrapper.
 */
package com.drarezo.location

import androidx.annotation.Keep

@Keep
interface LocationListener {
    fun onLocationChanged(location: ILocation<*>)
}

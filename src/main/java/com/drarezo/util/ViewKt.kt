/*
 * Installs a new SafeClickListener with the default 500 ms interval on this view.
 */
package com.drarezo.util

import android.view.View

fun View.setSafeOnClickListener(onSafeClick:(View)->Unit){
    val safeClickListener = SafeClickListener{
        onSafeClick(it)
    }
    setOnClickListener(safeClickListener)
}

/*
 * A button listener that does nothing; the dialog itself still dismisses.
 */
package com.drarezo.web

import android.content.DialogInterface

object EmptyClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
    }
}

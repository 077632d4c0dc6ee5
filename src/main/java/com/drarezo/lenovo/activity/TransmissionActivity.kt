/*
 * Shows the transmission screen: after the base activity's setup, it inflates the transmission
 * layout and sets the toolbar title.
 */
package com.drarezo.lenovo.activity

import com.drarezo.base.BaseApplication
import android.os.Bundle
import com.goertek.im.R
import com.drarezo.base.BaseActivity

class TransmissionActivity : BaseActivity<BaseApplication>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p_lenovo_fragment_transmission)
        setToolbarTitle(R.string.sd_transmission_title)
    }
}

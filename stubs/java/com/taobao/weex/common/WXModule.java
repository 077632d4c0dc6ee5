// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): the base of a module, bound
// to the instance that calls it.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

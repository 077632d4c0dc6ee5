// Stand-in for the Weex SDK (com.taobao.weex, served by no registry): the root view of a rendered
// page, which knows its instance.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

public class RenderContainer extends FrameLayout {
    private final WXSDKInstance instance;

    public RenderContainer(Context context, WXSDKInstance instance) {
        super(context);
        this.instance = instance;
    }

    public WXSDKInstance getSDKInstance() {
        return instance;
    }
}

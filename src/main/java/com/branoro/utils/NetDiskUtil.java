/*
 * Groups static net-disk entry points that take the hosting activity, a share target, a share id,
 * and related message or JSON data. Three are marked with McAspect, and every body here is empty.
 */
package com.branoro.utils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.drarezo.base.BaseActivity;
import com.drarezo.base.annotation.McAspect;
import com.drarezo.im.api.model.IMMessage;

public class NetDiskUtil {
    @McAspect
    public static void showNetDiskItem(AppCompatTextView textView) {
    }

    @McAspect
    public static void clickNetDisk(FragmentActivity activity, String shareTo, String shareId) {
    }
    @McAspect
    public static void toNetDiskShareList(FragmentActivity activity, String shareId) {
    }
    /**
     * Here shareTo is an int, while clickNetDisk takes the same-named value as a String.
     */
    public static void clickAdapterLeft(BaseActivity activity, int shareTo, String shareId, JSONObject jSONObject, String netDiskToken) {

    }
    public static void clickAdapterRight(BaseActivity activity, IMMessage iMMessage, String clientDomainId, String toString) {
    }
}

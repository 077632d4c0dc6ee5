package com.drarezo.aop;

import com.branoro.bean.SettingBean;
import com.drarezo.im.api.model.CacheInfo;
import com.drarezo.log.MLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;

/**
 * The aspect of the service-account subscriptions: SettingBean's change of a service account's
 * receive mode runs here (the method's own body, applySnIdMap, on the woven call's arguments),
 * and the reading of a receive mode is logged before it runs.
 */
public class SubscriptionAspect {

    private static final SubscriptionAspect INSTANCE = new SubscriptionAspect();

    public static SubscriptionAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public void setSnIdMap(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        SettingBean.applySnIdMap((SettingBean) joinPoint.getThis(), (CacheInfo) args[0], (String) args[1],
                Conversions.intValue(args[2]), joinPoint);
    }

    public void beforeGetServiceRecMode(JoinPoint joinPoint) {
        MLog.d("SubscriptionAspect", "receive mode of %s", joinPoint.getArgs()[0]);
    }
}

/*
 * Holds the five values of one setSnIdMap call in an AspectJ around-closure, so that run can
 * replay them into SettingBean.applySnIdMap; run ignores its own args and always returns null.
 */
package com.branoro.bean;

import com.drarezo.im.api.model.CacheInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SettingBean$ApplySnIdMapClosure extends AroundClosure {
    public SettingBean$ApplySnIdMapClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold, in this order, the bean, the cache, the service-number id,
        // the boxed mode and the join point; any other type in a slot fails here with
        // ClassCastException.
        SettingBean.applySnIdMap((SettingBean) state[0], (CacheInfo) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}

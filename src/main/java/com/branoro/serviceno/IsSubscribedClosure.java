/*
 * Wraps a captured argument array as an AspectJ around-closure. run ignores its own arguments,
 * passes state[0] (activity), state[1] (ServiceInfo) and state[2] (join point) to
 * ServiceDetailActivity.isSubscribed_aroundBody2, and boxes the boolean result.
 */
package com.branoro.serviceno;

import com.branoro.serviceno.info.ServiceInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IsSubscribedClosure extends AroundClosure {
    public IsSubscribedClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ServiceDetailActivity.isSubscribed_aroundBody2((ServiceDetailActivity) state[0], (ServiceInfo) state[1], (JoinPoint) state[2]));
    }
}

/*
 * Wraps a captured argument array as an AspectJ around-closure. run ignores its own arguments,
 * calls ServiceDetailActivity.enableAssistantReport_aroundBody0 with state[0] as the activity and
 * state[1] as the join point, and boxes the boolean result.
 */
package com.branoro.serviceno;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnableAssistantReportClosure extends AroundClosure {
    public EnableAssistantReportClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(ServiceDetailActivity.enableAssistantReport_aroundBody0((ServiceDetailActivity) state[0], (JoinPoint) state[1]));
    }
}

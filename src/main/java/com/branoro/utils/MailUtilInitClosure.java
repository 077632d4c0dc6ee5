/*
 * AspectJ around closure that MailAspect can run to proceed with init, calling the empty
 * MailUtil.initStub with the stored context and join point.
 */
package com.branoro.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MailUtilInitClosure extends AroundClosure {
    public MailUtilInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MailUtil.initStub((Context) state[0], (JoinPoint) state[1]);
        return null;
    }
}

/*
 * AspectJ around closure that lets MailAspect proceed with showMailUnreadCount: run ignores its
 * argument array and passes the stored provider, Consumer and join point to the empty stub.
 */
package com.branoro.utils;

import com.drarezo.base.McLifecycleProvider;

import io.reactivex.functions.Consumer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MailUtilShowMailUnreadCountClosure extends AroundClosure {
    public MailUtilShowMailUnreadCountClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MailUtil.showMailUnreadCountStub((McLifecycleProvider) state[0], (Consumer) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * AspectJ around closure for sync whose run passes the stored listener and join point to the empty
 * MailUtil.syncStub and returns null.
 */
package com.branoro.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MailUtilSyncClosure extends AroundClosure {
    public MailUtilSyncClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        MailUtil.syncStub((MailUtil.MailSyncListener) state[0], (JoinPoint) state[1]);
        return null;
    }
}

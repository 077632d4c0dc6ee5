/*
 * AspectJ around closure whose run, when MailAspect proceeds, unboxes the stored top value and
 * calls MailUtil.getMailListStub, which returns null.
 */
package com.branoro.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MailUtilGetMailListClosure extends AroundClosure {
    public MailUtilGetMailListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return MailUtil.getMailListStub(Conversions.intValue(state[0]), (JoinPoint) state[1]);
    }
}

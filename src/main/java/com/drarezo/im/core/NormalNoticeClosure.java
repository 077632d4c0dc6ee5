/*
 * Holds the seven packed arguments of a transactional notice run and, when run is called, unpacks
 * them by position into NormalNoticeHandler.runTransaction; the positions must match the array
 * built in handleNoticesInTransaction.
 */
package com.drarezo.im.core;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NormalNoticeClosure extends AroundClosure {
    public NormalNoticeClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) throws Throwable {
        Object[] state = this.state;
        NormalNoticeHandler.runTransaction((NormalNoticeHandler) state[0], (Collection) state[1], (List) state[2], (Set) state[3], (List) state[4], (List) state[5], (JoinPoint) state[6]);
        return null;
    }
}

/*
 * Holds a message and its join point as state, so running the closure returns that message's
 * stored sender name through IMMessage.fetchFName.
 */
package com.drarezo.im.api.model;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IMMessageFNameClosure extends AroundClosure {
    public IMMessageFNameClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return IMMessage.fetchFName((IMMessage) state[0], (JoinPoint) state[1]);
    }
}

/*
 * Around closure for the session shortcut list: run takes the join point held at state index 0 and
 * passes it to getSessionActionList_aroundBody0, returning that list.
 */
package com.drarezo.session.widget.sessionshortcut;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SessionShortCutView$AjcClosure1 extends AroundClosure{
    public SessionShortCutView$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        JoinPoint ajc$p = (JoinPoint)state[0];
        return SessionShortCutView.getSessionActionList_aroundBody0(ajc$p);
    }
}

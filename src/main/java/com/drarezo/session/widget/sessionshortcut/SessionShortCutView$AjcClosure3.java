/*
 * Around closure for the contacts shortcut list: run takes the join point held at state index 0
 * and passes it to getContactsActionList_aroundBody2, returning that list.
 */
package com.drarezo.session.widget.sessionshortcut;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SessionShortCutView$AjcClosure3 extends AroundClosure{
    public SessionShortCutView$AjcClosure3(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        JoinPoint ajc$p = (JoinPoint)state[0];
        return SessionShortCutView.getContactsActionList_aroundBody2(ajc$p);
    }
}

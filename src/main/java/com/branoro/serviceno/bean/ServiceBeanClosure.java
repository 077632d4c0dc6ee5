/*
 * Holds the values captured for an AspectJ around advice and, when run, passes the four stored
 * values on to ServiceBean.bindToDoBody.
 */
package com.branoro.serviceno.bean;

import com.branoro.serviceno.adapter.helper.ToDoViewHolder;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ServiceBeanClosure extends AroundClosure {
    public ServiceBeanClosure(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold, in this order, the view holder, the message info, the push
        // info and the join point. The args given to run are not used, and null is returned
        // whatever the call does.
        ServiceBean.bindToDoBody((ToDoViewHolder) state[0], (ServiceMessageInfo) state[1], (ServicePushInfo) state[2], (JoinPoint) state[3]);
        return null;
    }
}

/*
 * Holds an intercepted call until the MUC server list is ready, then proceeds with it. Readiness
 * comes from MucServerListBean.hasInit at construction or from a sticky MucServerListOkEvent.
 * Either path runs check(), which unregisters and clears joinPoint before proceed(), so later
 * checks do nothing.
 */
package com.drarezo.aop.checker;

import com.drarezo.log.MLog;
import com.branoro.bean.MucServerListBean;
import com.branoro.event.MucServerListOkEvent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MucChecker {
    public boolean mucOk = false;
    public ProceedingJoinPoint joinPoint;
    public MucChecker(ProceedingJoinPoint joinPoint){
        this.joinPoint = joinPoint;
        // joinPoint must already be set here, because an already-posted sticky event is delivered
        // during register().
        EventBus.getDefault().register(this);
        this.mucOk = MucServerListBean.hasInit;
        check();

    }

    public void check(){
        if (this.joinPoint != null && mucOk){
            try {
                EventBus.getDefault().unregister(this);
                ProceedingJoinPoint point = this.joinPoint;
                this.joinPoint = null;
                point.proceed();
            } catch (Throwable e) {
                MLog.e(e);
            }
        }
    }
    @Subscribe(sticky = true)
    public void onEvent(MucServerListOkEvent event){
        mucOk = true;
        check();
    }
}

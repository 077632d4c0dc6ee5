/*
 * AspectJ closure whose run ignores its arguments and calls createOrUpdateInTransaction with the
 * captured manager, list and join point.
 */
package app.im;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ListAroundClosure extends AroundClosure {

    public ListAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MessageManagerImpl.createOrUpdateInTransaction((MessageManagerImpl) this.state[0], (List) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

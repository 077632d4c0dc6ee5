/*
 * AspectJ closure whose run calls clearExpiredAtTransaction with the captured manager, an unboxed
 * long from state[1] and the join point.
 */
package app.im;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LongAroundClosure extends AroundClosure {

    public LongAroundClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        MessageManagerImpl.clearExpiredAtTransaction((MessageManagerImpl) this.state[0], Conversions.longValue(this.state[1]), (JoinPoint) this.state[2]);
        return null;
    }
}

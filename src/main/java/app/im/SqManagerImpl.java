/*
 * Hands out increasing sequence numbers that wrap before passing 32767.
 */
package app.im;

import com.drarezo.im.api.manager.SqManager;

import java.util.concurrent.atomic.AtomicInteger;

public class SqManagerImpl implements SqManager {
    public AtomicInteger sequence = new AtomicInteger(1);
    @Override
    public synchronized int generateSq() {
        // 到达 32767 后从头开始
        sequence.compareAndSet(32767, 1);
        // The first call returns 2, and once the counter hits 32767 the next value is 2 again.
        return sequence.incrementAndGet();
    }
}

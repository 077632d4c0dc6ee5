package com.drarezo.aop;

import com.drarezo.log.MLog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's main aspect. Methods marked @IMTransactionSingleThread run here, one at a time, on
 * the IM database's single transaction thread, and their caller waits for the result; a call
 * made on that thread runs at once. The login hooks of AOPPoint come here too.
 */
public class MainAspect {

    private static final MainAspect INSTANCE = new MainAspect();

    private volatile Thread transactionThread;
    private final ExecutorService transactionExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "im-transaction");
        thread.setDaemon(true);
        transactionThread = thread;
        return thread;
    });

    public static MainAspect aspectOf() {
        return INSTANCE;
    }

    public static boolean hasAspect() {
        return true;
    }

    public Object weaveIMTransactionSingleThread(final ProceedingJoinPoint joinPoint) throws Throwable {
        if (Thread.currentThread() == transactionThread) {
            return joinPoint.proceed();
        }
        Future<Object> result = transactionExecutor.submit(() -> {
            try {
                return joinPoint.proceed();
            } catch (Exception | Error e) {
                throw e;
            } catch (Throwable t) {
                throw new ExecutionException(t);
            }
        });
        try {
            return result.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            throw cause instanceof ExecutionException && cause.getCause() != null ? cause.getCause() : cause;
        }
    }

    public void waveToLoginSuccess(JoinPoint joinPoint) {
        MLog.i("MainAspect", "login success: %s", joinPoint.getSignature());
    }

    public void waveToLoginOut(JoinPoint joinPoint) {
        MLog.i("MainAspect", "logout: %s", joinPoint.getSignature());
    }
}

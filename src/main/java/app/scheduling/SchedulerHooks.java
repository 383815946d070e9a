package app.scheduling;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;

/**
 * Hooks that may replace schedulers when they are created or used.
 */
public final class SchedulerHooks {
    /**
     * Both handlers are read once into a local before use, so a concurrent change cannot null them
     * between the check and the call.
     */
    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;

    private static volatile Function<Scheduler, Scheduler> schedulerHandler;

    /**
     * Any Throwable from f, checked or not, is passed to Exceptions.propagate and its
     * result is thrown.
     */
    static <T, R> R applyFunction(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    /**
     * A handler may not return null; the NullPointerException is raised after the handler runs.
     */
    static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> c) {
        Scheduler scheduler = applyFunction(f, c);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static Scheduler callScheduler(Callable<Scheduler> schedulerCallable) {
        // The NullPointerException for a null result is thrown inside this try, so it too goes
        // through Exceptions.propagate.
        try {
            Scheduler scheduler = schedulerCallable.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }


    /**
     * Possibly replaces the new Scheduler Callable result with another one.
     * @param schedulerCallable the callable creating the scheduler
     * @return the replacement Scheduler
     */
    public static Scheduler initScheduler(Callable<Scheduler> schedulerCallable) {
        if (schedulerCallable == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = SchedulerHooks.initHandler;
        // With no handler installed, the callable's own result is used unchanged.
        if (f == null) {
            return callScheduler(schedulerCallable);
        }
        return applyInitHandler(f, schedulerCallable);
    }

    /**
     * Possibly replaces the Scheduler with another one.
     * @param scheduler the scheduler to replace
     * @return the replacement Scheduler
     */
    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = SchedulerHooks.schedulerHandler;
        if (f == null) {
            // With no handler installed, the same instance is returned.
            return scheduler;
        }
        return applyFunction(f, scheduler);
    }
}

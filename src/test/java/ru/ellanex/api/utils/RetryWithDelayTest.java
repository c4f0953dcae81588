/*
 * Checks RetryWithDelay on a virtual clock. The computation scheduler is swapped for a
 * TestScheduler so that waits pass instantly, and it is restored after each test.
 */
package ru.ellanex.api.utils;

import static org.junit.Assert.assertEquals;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RetryWithDelayTest {

    @After
    public void resetClock() {
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void aFailingLoadIsRetriedAsOftenAsAsked() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<Object> load = Single.error(new IOException("offline"))
                .doOnSubscribe(subscription -> attempts.incrementAndGet())
                .retryWhen(new RetryWithDelay(5, 5000, 1.5f, 0))
                .test();
        clock.advanceTimeBy(2, TimeUnit.MINUTES);
        load.assertError(IOException.class);
        // The count is one first attempt plus five retries, after which the error passes on. Two
        // virtual minutes are taken so that every wait has run out.
        assertEquals(6, attempts.get());
    }
}

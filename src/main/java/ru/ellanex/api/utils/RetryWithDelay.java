package ru.ellanex.api.utils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public final class RetryWithDelay implements Function<Flowable<? extends Throwable>, Flowable<?>> {

    private final int mMaxRetries;
    private long mRetryDelayMillis;
    private final float mRetryDelayMultiplier;
    private final long mRetryDelayIncrementMillis;
    private int mRetryCount;

    public RetryWithDelay(final int maxRetries, final long retryDelayMillis, final float retryDelayMultiplier, final long retryDelayIncrementMillis) {
        mMaxRetries = maxRetries;
        mRetryDelayMillis = retryDelayMillis;
        // The check !(x > 0) catches zero, negatives and NaN, which all fall back to 1.0.
        mRetryDelayMultiplier = !(retryDelayMultiplier > 0) ? 1.0f : retryDelayMultiplier;
        mRetryDelayIncrementMillis = retryDelayIncrementMillis;
        mRetryCount = 0;
    }

    @Override
    public Flowable<?> apply(Flowable<? extends Throwable> attempts) {
        return attempts.flatMap(throwable -> {
            // The count and delay are never reset, so they carry over every stream this instance
            // handles. Retries happen while the count is at most mMaxRetries, so 3 allows three
            // retries.
            if (++mRetryCount <= mMaxRetries) {
                final long delayMillis = mRetryDelayMillis;
                // Example: 1000 ms, multiplier 2 and increment 500 give waits of 1000, then 2500,
                // then 5500.
                mRetryDelayMillis = Math.round(mRetryDelayMillis * mRetryDelayMultiplier) + mRetryDelayIncrementMillis;
                return Flowable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            return Flowable.error(throwable);
        });
    }
}

package ru.ellanex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ru.ellanex.core.AppStorage;

/**
 * Runs a test class in Robolectric with the app's singletons reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Retrofit hands Call callbacks to the main thread only when the VM calls itself Dalvik, as on a device; here it
     * would call them on OkHttp's threads. Its platform is picked once, so only the pick sees the device's name.
     */
    @BeforeClass
    public static void deliverRetrofitCallbacksOnTheMainThread() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestCase.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @BeforeClass
    public static void openUrlsAsTheDeviceDoes() {
        OkHttpUrlConnection.install();
    }

    @Before
    public void resetAppStorage() throws Exception {
        Field instance = AppStorage.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (background calls finish on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("condition not reached in 20 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.free.privacy.smart;

import androidx.work.impl.WorkManagerImpl;

import com.free.privacy.smart.applock.task.BackgroundTasks;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base of the app's tests. Robolectric starts the real SmartLockApplication for each test in one
 * process, while the application expects a new process each time: it initialises WorkManager
 * itself, registers its subscribers on the default EventBus and runs its background tasks (the
 * lock worker's polling loop among them) in one pool, whose named tasks it keeps. All are
 * dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** Runs the application's start again, as a new process would, on the state the test set up. */
    protected void restartApplication() throws Exception {
        resetProcessState();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @After
    public void resetProcessState() throws Exception {
        ExecutorService tasks = (ExecutorService) field(BackgroundTasks.class, "executor").get(null);
        if (tasks != null) {
            tasks.shutdownNow();
            tasks.awaitTermination(5, TimeUnit.SECONDS);
        }
        clear(BackgroundTasks.class, "executor");
        ((Map<?, ?>) field(BackgroundTasks.class, "tasks").get(null)).clear();
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(EventBus.class, "defaultInstance");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        field(owner, name).set(null, null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}

package com.free.privacy.smart;

import androidx.work.impl.WorkManagerImpl;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. Robolectric starts the real SmartLockApplication for each test in one
 * process, while the application expects a new process each time: it initialises WorkManager
 * itself and registers its subscribers on the default EventBus. Both are dropped after each test.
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
        clear(WorkManagerImpl.class, "sDelegatedInstance");
        clear(WorkManagerImpl.class, "sDefaultInstance");
        clear(EventBus.class, "defaultInstance");
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}

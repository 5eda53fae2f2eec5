/*
 * Activity base built on RootBaseActivity that carries a stopped flag and uses it to skip Back and
 * Home presses while the activity is not visible. Each onSaveInstanceState is followed by a
 * reflective call to noteStateNotSaved on the fragment controller stored in mFragments of the
 * framework activity superclass. The controller and the method are cached after the first lookup,
 * so later saves invoke the method directly.
 */
package com.free.privacy.smart.clean.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import com.free.privacy.smart.applock.base.RootBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PhoneManagerBaseActivity extends RootBaseActivity {

    /**
     * Used on the fast path only when fragments is also set; both are filled in during the first
     * successful lookup.
     */
    private Method noteStateNotSavedMethod;
    private Object fragments;
    private final String className = getClass().getSimpleName();
    /**
     * Cleared in onStart and set in onStop, so it is true exactly while the activity is stopped.
     */
    protected boolean stopped = false;
    private String[] activityClassNames = new String[]{"Activity", "FragmentActivity"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Ignores Back while stopped or finishing, so a press arriving late cannot finish or pop
        // the activity a second time.
        if (!this.stopped && !isFinishing()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        // Set before super.onStop so code running during the stop already sees the stopped state.
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // If stopped or finishing, the default handling runs instead of a second finish.
                if (!isFinishing() && !stopped) {
                    finish();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Follows super so the fragments' state has already been written.
        noteFragmentsStateNotSaved();
    }


    private void noteFragmentsStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // Exceptions from the search or the invoke are swallowed; the cache stays unset, so the
        // next save searches again.
        try {
            if (this.noteStateNotSavedMethod != null && this.fragments != null) {
                this.noteStateNotSavedMethod.invoke(this.fragments);
            } else {
                // Walks superclasses until one is simply named Activity or FragmentActivity;
                // mFragments is then looked up on that class.
                Class superclass = getClass();
                while (true) {
                    superclass = superclass.getSuperclass();
                    if (this.activityClassNames[0].equals(superclass.getSimpleName()) || this.activityClassNames[1].equals(superclass.getSimpleName())) {
                        break;
                    }
                }
                Field field = getField(superclass, "mFragments");
                if (field != null) {
                    // The field is read from this instance; getMethod searches the class hierarchy
                    // of the object it holds.
                    this.fragments = field.get(this);
                    this.noteStateNotSavedMethod = getMethod(this.fragments, "noteStateNotSaved");
                    if (this.noteStateNotSavedMethod != null) {
                        this.noteStateNotSavedMethod.invoke(this.fragments);
                    }
                }
            }
        } catch (Exception ex) {
        }
        return;
    }

    /**
     * Only fields declared directly on sourceClass are found, and setAccessible allows a
     * non-public one to be read; a null class or a missing name throws NoSuchFieldException.
     */
    private Field getField(Class sourceClass, String fieldName) throws NoSuchFieldException {
        if (sourceClass == null) {
            throw new NoSuchFieldException();
        }
        try {
            Field declaredField = sourceClass.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField;
        } finally {
            sourceClass.getSuperclass();
        }
    }

    /**
     * Searches from the runtime class of model up to, but not including, Object and returns the
     * first declared match, private methods included; returns null if none matches.
     */
    private Method getMethod(Object model, String methodName, Class<?>... args) {
        for (Class tmpClass = model.getClass(); tmpClass != Object.class; tmpClass = tmpClass.getSuperclass()) {
            try {
                return tmpClass.getDeclaredMethod(methodName, args);
            } catch (Exception ex) {
                // ignored
            }
        }
        return null;
    }

}

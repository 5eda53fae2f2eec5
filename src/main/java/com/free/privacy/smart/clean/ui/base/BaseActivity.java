/*
 * Base activity that records whether it is stopped and ignores Back and toolbar Home presses
 * between onStop and the next onStart. After every state save it finds the fragment controller of
 * its framework activity superclass by reflection and calls noteStateNotSaved on it. The field
 * value and the method are cached after the first successful lookup, so later saves skip the
 * search.
 */
package com.free.privacy.smart.clean.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {

    /**
     * Cached together with fragments after the first lookup; noteFragmentsStateNotSaved uses the
     * fast path only when both are non-null.
     */
    private Method noteStateNotSavedMethod;
    private Object fragments;
    private final String className = getClass().getSimpleName();
    /**
     * True from onStop until the next onStart; subclasses read it to skip navigation while the
     * activity is not visible.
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
        // Back is dropped while stopped or finishing, so a late press cannot pop fragments or
        // finish the activity twice.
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
        // Set before super.onStop, so anything that runs during the stop already sees the activity
        // as stopped.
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
                // When stopped or already finishing, the press falls through to the default
                // handling instead of finishing again.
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
        // Called after super, so it runs once the fragments have written their saved state.
        noteFragmentsStateNotSaved();
    }


    private void noteFragmentsStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        // Any failure during the search ends in the empty catch and leaves the cache unset, so the
        // lookup is tried again on the next save.
        try {
            if (this.noteStateNotSavedMethod != null && this.fragments != null) {
                this.noteStateNotSavedMethod.invoke(this.fragments);
            } else {
                // Climbs from the runtime class to the first superclass whose simple name is
                // Activity or FragmentActivity; for an AppCompatActivity subclass,
                // FragmentActivity is reached first.
                Class superclass = getClass();
                while (true) {
                    superclass = superclass.getSuperclass();
                    if (this.activityClassNames[0].equals(superclass.getSimpleName()) || this.activityClassNames[1].equals(superclass.getSimpleName())) {
                        break;
                    }
                }
                Field field = getField(superclass, "mFragments");
                if (field != null) {
                    // mFragments is read from this instance, and getMethod then searches the
                    // runtime class of the value it holds.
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
     * Looks only at fields declared directly on sourceClass, not inherited ones, and makes the
     * field accessible so a non-public field can be read. A null class or a missing field ends in
     * NoSuchFieldException.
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
     * Walks from the object's runtime class up to, but not including, Object and returns the first
     * declared method with that name and those parameter types, private ones included. Returns
     * null when nothing matches; with no args only the no-argument overload is found.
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

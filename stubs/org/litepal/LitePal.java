// Stand-in for the LitePal ORM library (no registry serves it): its setup entry point. It only
// keeps the context; org.litepal.crud.DataSupport opens the database lazily on first use.
package org.litepal;

import android.content.Context;

public class LitePal {

    /**
     * Keeps the application context. Calling it again is harmless; with another context (as in
     * a new test) DataSupport reopens the database for that context.
     */
    public static void initialize(Context context) {
        Context appContext = context.getApplicationContext();
        LitePalApplication.sContext = appContext != null ? appContext : context;
    }
}

// Stand-in for the LitePal ORM library (no registry serves it): holds the context that
// LitePal.initialize() was given, for the database and for callers that need a context.
package org.litepal;

import android.content.Context;

public class LitePalApplication {
    static volatile Context sContext;

    /**
     * The application context passed to LitePal.initialize(); null before that.
     */
    public static Context getContext() {
        return sContext;
    }
}

/*
 * Base class for scanners that add items to a list owned by the caller. Subclasses set finished
 * when their scan completes, and reset clears it before another scan.
 */
package com.free.privacy.smart.clean.data.junk;

import android.content.Context;

import java.util.List;

public abstract class JunkScanner {

    protected Context context;
    protected List<JunkItem> items;
    protected boolean finished;

    public JunkScanner(Context context, List<JunkItem> items) {
        this.context = context;
        this.items = items;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }

    public void reset() {
        finished = false;
    }
}

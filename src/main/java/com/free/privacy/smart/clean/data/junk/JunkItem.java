/*
 * Base state for every junk entry: size, selection and enabled flags, and a type. Subclasses
 * supply cleaning, naming, icon loading and usually a size computed on demand.
 */
package com.free.privacy.smart.clean.data.junk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class JunkItem {

    protected Context context;
    /**
     * The value -1 means the size has not been computed yet, and subclass getSize methods compute
     * it only while it is negative.
     */
    protected long size = -1;
    protected Drawable icon = null;
    protected Bitmap iconBitmap = null;
    private boolean selected = false;
    private boolean  enabled = true;
    protected JunkType type = JunkType.APP_CACHE;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public abstract void clean();

    public long getSize() {
        return size;
    }

    public abstract String getName();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void loadIcon(ImageView imageView);
}

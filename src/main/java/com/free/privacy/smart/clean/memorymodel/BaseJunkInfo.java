/*
 * Base state for a cleanable junk item: a size, an icon or thumbnail, a selection flag and a
 * JunkType that defaults to APP_CACHE.
 */
package com.free.privacy.smart.clean.memorymodel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseJunkInfo implements Parcelable {

    /**
     * -1 is the value before any size is assigned.
     */
    protected long size = -1;
    protected Drawable icon = null;
    protected Bitmap thumbnail = null;
    private boolean selected = false;
    protected JunkType junkType = JunkType.APP_CACHE;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

/*
 * Carries four integer codes about a permission guide as a Parcelable, so it can be passed through
 * an Android Parcel.
 */
package com.free.privacy.smart.clean.data.permissionguide;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionGuideInfo implements Parcelable {

    public int permission;
    public int feature;
    public int mode;
    public int guideCase;

    /**
     * Must read the four ints in the same order writeToParcel writes them; the parcel holds no
     * field names, so swapping two lines silently swaps their values.
     */
    protected PermissionGuideInfo(Parcel in) {
        permission = in.readInt();
        feature = in.readInt();
        mode = in.readInt();
        guideCase = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(permission);
        dest.writeInt(feature);
        dest.writeInt(mode);
        dest.writeInt(guideCase);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Android framework uses CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<PermissionGuideInfo> CREATOR = new Creator<PermissionGuideInfo>() {
        @Override
        public PermissionGuideInfo createFromParcel(Parcel in) {
            return new PermissionGuideInfo(in);
        }

        @Override
        public PermissionGuideInfo[] newArray(int size) {
            return new PermissionGuideInfo[size];
        }
    };

    @Override
    public String toString() {
        return "permission: " + permission + " feature: " + feature + " mode: " + mode + " guideCase: " + guideCase;
    }
}

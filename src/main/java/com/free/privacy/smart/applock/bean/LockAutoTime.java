/*
 * A Parcelable that pairs a package name with an auto-lock time, so the pair can be passed in an
 * Intent or Bundle. writeToParcel writes the string and then the long. The Parcel constructor
 * reads them back in the same order, and Android rebuilds instances through CREATOR.
 */
package com.free.privacy.smart.applock.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LockAutoTime implements Parcelable {

    private String packageName;
    //自动锁屏时间
    private long autoTime;
    public long getAutoTime() {
        return autoTime;
    }
    public void setAutoTime(long autoTime) {
        this.autoTime = autoTime;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the reads in the Parcel constructor. Swapping either side
        // would make the long be read as the string.
        parcel.writeString(packageName);
        parcel.writeLong(autoTime);
    }
    public LockAutoTime() {
    }
    protected LockAutoTime(Parcel in) {
        packageName = in.readString();
        autoTime = in.readLong();
    }

    public static final Parcelable.Creator<LockAutoTime> CREATOR = new
            Parcelable.Creator<LockAutoTime>() {
                @Override
                public LockAutoTime createFromParcel(Parcel source) {
                    return new LockAutoTime(source);
                }

                @Override
                public LockAutoTime[] newArray(int size) {
                    return new LockAutoTime[size];
                }
            };
    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }
}

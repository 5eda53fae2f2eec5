/*
 * Holds the result of scanning one installed app: package, app name, version code, install time,
 * file path, danger level, signSha1 and several virus text fields. It is stored as a LitePal
 * DataSupport row and can also be passed between components as a Parcelable. The Parcel
 * constructor and writeToParcel move the eleven fields in the same fixed order and with the same
 * types, and CREATOR rebuilds instances through that constructor.
 */
package com.free.privacy.smart.clean.data.db.model.security;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

public class AppScanInfo extends DataSupport implements Parcelable {
    private String packageName;
    private String signSha1;
    private int versionCode;
    private String appName;
    private long installTime;
    private String filePath;
    private int dangerLevel;
    private String virusName;
    private String virusDescPay;
    private String virusDescPry;
    private String virusDescBehavior;

    /**
     * Public no-argument constructor, which LitePal uses to instantiate rows through reflection.
     */
    public AppScanInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: string, string, int, string,
     * long, string, int, then four strings. Adding, removing or reordering a field on only one
     * side shifts every later read and yields a corrupted object.
     */
    protected AppScanInfo(Parcel in) {
        packageName = in.readString();
        signSha1 = in.readString();
        versionCode = in.readInt();
        appName = in.readString();
        installTime = in.readLong();
        filePath = in.readString();
        dangerLevel = in.readInt();
        virusName = in.readString();
        virusDescPay = in.readString();
        virusDescPry = in.readString();
        virusDescBehavior = in.readString();
    }

    /**
     * Required by the Parcelable contract; newArray only allocates a null-filled array of the
     * requested size.
     */
    public static final Creator<AppScanInfo> CREATOR = new Creator<AppScanInfo>() {
        @Override
        public AppScanInfo createFromParcel(Parcel in) {
            return new AppScanInfo(in);
        }

        @Override
        public AppScanInfo[] newArray(int size) {
            return new AppScanInfo[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSignSha1() {
        return signSha1;
    }

    public void setSignSha1(String signSha1) {
        this.signSha1 = signSha1;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDangerLevel() {
        return dangerLevel;
    }

    public void setDangerLevel(int dangerLevel) {
        this.dangerLevel = dangerLevel;
    }

    public String getVirusName() {
        return virusName;
    }

    public void setVirusName(String virusName) {
        this.virusName = virusName;
    }

    public String getVirusDescPay() {
        return virusDescPay;
    }

    public void setVirusDescPay(String virusDescPay) {
        this.virusDescPay = virusDescPay;
    }

    public String getVirusDescPry() {
        return virusDescPry;
    }

    public void setVirusDescPry(String virusDescPry) {
        this.virusDescPry = virusDescPry;
    }

    public String getVirusDescBehavior() {
        return virusDescBehavior;
    }

    public void setVirusDescBehavior(String virusDescBehavior) {
        this.virusDescBehavior = virusDescBehavior;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read in the Parcel constructor at the same
        // position. State inherited from DataSupport is not written, so an unparcelled copy does
        // not carry it.
        dest.writeString(packageName);
        dest.writeString(signSha1);
        dest.writeInt(versionCode);
        dest.writeString(appName);
        dest.writeLong(installTime);
        dest.writeString(filePath);
        dest.writeInt(dangerLevel);
        dest.writeString(virusName);
        dest.writeString(virusDescPay);
        dest.writeString(virusDescPry);
        dest.writeString(virusDescBehavior);
    }
}

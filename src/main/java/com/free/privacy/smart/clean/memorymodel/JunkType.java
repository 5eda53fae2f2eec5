package com.free.privacy.smart.clean.memorymodel;

public enum JunkType {
    APP_CACHE    (0),     //APP 缓存
    APP_RESIDUAL (1),     //APP残余
    AD_CACHE        (2),  //广告缓存
    OBSOLETE_APK    (3),  //安装包残余
    GALLERY_THUMB   (4),  //相册缓存
    TMP_LOG   (5),  //系统临时文件

    RAM_JUNK   (6);  //内存垃圾

    /**
     * Codes run 0 to 6 in declaration order, and nothing here reads them back.
     */
    private int code;


    JunkType(int code) {
        this.code = code;
    }

}

package com.free.privacy.smart.applock.module.event;

import com.free.privacy.smart.applock.bean.CommLockInfo;

import java.util.List;

/**
 * The lock table's apps, posted on EventBus once AppListDataSource has read them.
 */
public class LockListEvent {
    public List<CommLockInfo> lockInfos;

    public LockListEvent(List<CommLockInfo> lockInfos) {
        this.lockInfos = lockInfos;
    }
}

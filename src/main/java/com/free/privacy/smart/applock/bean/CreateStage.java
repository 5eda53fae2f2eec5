package com.free.privacy.smart.applock.bean;

/**
 * Where the creation of a pattern stands: drawing the first one, the first one accepted, or
 * drawing it again to confirm.
 */
public enum CreateStage {
    Introduction, FirstChoiceValid, NeedToConfirm
}

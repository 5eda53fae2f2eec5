/*
 * Holds one mutable int that callers change through a shared reference.
 */
package com.free.privacy.smart.applock.model;

/**
 * 可变的int值容器
 */
public class IntHolder {
    public int value;
}

/*
 * Wraps a single integer code that is fixed at construction.
 */
package com.free.privacy.smart.clean.ui.main.item;

public class ItemType {
    public final int code;

    public ItemType(int code) {
        this.code = code;
    }
}

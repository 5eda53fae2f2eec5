/*
 * One row of the scan progress list: a junk type, its title and icon resources, and whether
 * scanning for that type has finished.
 */
package com.free.privacy.smart.clean.ui.junkclean.item;

import com.free.privacy.smart.clean.data.junk.JunkType;

public class JunkTypeItem {
    public final JunkType type;
    public final int titleRes;
    public final int iconRes;
    /**
     * This is the only mutable field. It starts false and the adapter sets it when that type's
     * scan reports finished.
     */
    public boolean scanned;

    public JunkTypeItem(JunkType type, int titleRes, int iconRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        scanned = false;
    }
}

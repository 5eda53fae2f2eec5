/*
 * Expandable, multi-checkable group of junk items for the scan results list. It keeps the list it
 * was built with so it can compute the group's total size and whether all items are selected. It
 * also stores its own checked and expanded flags, which it does not derive from the items.
 */
package com.free.privacy.smart.clean.ui.junkclean.item;

import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class MultiCheckJunkScanResultItem extends MultiCheckExpandableGroup {
    /**
     * Stored separately from the items' selection state. setChecked does not change any item, and
     * isAllChecked does not read this flag.
     */
    public boolean checked = false;
    /**
     * Follows the adapter's expand and collapse callbacks.
     */
    private boolean expanded = false;
    public final List<JunkItem> junkFiles;

    public MultiCheckJunkScanResultItem(String title, List<JunkItem> items) {
        super(title, items);
        junkFiles = items;
    }

    /**
     * Sums getSize() over the items, skipping null entries. For sizes 100, null and 250 the result
     * is 350. An empty list gives 0.
     */
    public long getTotalSize() {
        long totalSize = 0;
        for (JunkItem junkFileItem : junkFiles) {
            if (junkFileItem != null) {
                totalSize += junkFileItem.getSize();
            }
        }
        return totalSize;
    }


    /**
     * Returns false at the first non-null item that is not selected. Null entries are ignored, so
     * an empty list or a list of only nulls counts as all checked.
     */
    public boolean isAllChecked() {
        for (JunkItem junkFileItem : junkFiles) {
            if (junkFileItem != null && !junkFileItem.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}

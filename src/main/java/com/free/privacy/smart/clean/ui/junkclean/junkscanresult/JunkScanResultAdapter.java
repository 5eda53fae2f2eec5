/*
 * Shows the scan results as expandable groups of junk items with check boxes: group rows show the
 * category title, child count, total size and an all-checked box, and child rows show each item's
 * icon, name, size and selected flag. Selection lives on the JunkItem objects themselves. A click
 * writes the new value into the items, refreshes the rows that mirror it, then tells the
 * SelectionListener so the totals can be recomputed. The expand/collapse listener copies each
 * group's expanded state onto its model, and the group click handler reads that state to decide
 * whether child rows are on screen.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscanresult;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.ui.junkclean.holder.JunkScanResultChildViewHolder;
import com.free.privacy.smart.clean.ui.junkclean.holder.JunkScanResultGroupViewHolder;
import com.free.privacy.smart.clean.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.free.privacy.smart.clean.utils.SizeFormatter;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import org.litepal.LitePalApplication;

public class JunkScanResultAdapter extends CheckableChildRecyclerViewAdapter<JunkScanResultGroupViewHolder,JunkScanResultChildViewHolder> {
    /**
     * Must be set before the user can tap any check box, because both click handlers call it
     * without a null check.
     */
    private SelectionListener listener;
    private static final String TAG = JunkScanResultAdapter.class.getSimpleName();


    /**
     * Keeps the expanded state of each group in sync with the list.
     *
     * @param groups The groups to display in the RecyclerView
     */
    public JunkScanResultAdapter(List<MultiCheckJunkScanResultItem> groups) {
        super(groups);
        // Records expansion on the group model so that onBindGroupViewHolder can tell whether that
        // group's children currently occupy rows after it.
        setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
            @Override
            public void onGroupExpanded(ExpandableGroup group) {
                ((MultiCheckJunkScanResultItem) group).setExpanded(true);
            }

            @Override
            public void onGroupCollapsed(ExpandableGroup group) {
                ((MultiCheckJunkScanResultItem) group).setExpanded(false);
            }

        });
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public JunkScanResultChildViewHolder onCreateCheckChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_scan_result_child, parent, false);
        return new JunkScanResultChildViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(JunkScanResultChildViewHolder holder, final int flatPosition, CheckedExpandableGroup group, final int childIndex) {
        // Assumes every item in a group is a JunkItem; childIndex is the position inside the
        // group, not in the flat list.
        final JunkItem junkItem = (JunkItem) group.getItems().get(childIndex);
        junkItem.loadIcon(holder.mJunkIcon);
        holder.mJunkName.setText(junkItem.getName());
        holder.mJunkSize.setText(SizeFormatter.formatSizeWithSuffix(LitePalApplication.getContext(), junkItem.getSize()));
        // Set on every bind so that a recycled holder never keeps the check state of the item it
        // showed before.
        holder.mCheckBox.setChecked(junkItem.isSelected());
        // The listener is replaced on each bind and captures this bind's flatPosition and
        // childIndex; by the time onClick runs the box has already toggled, so isChecked() is the
        // new value.
        holder.mCheckBox.setOnClickListener(v -> {
            Log.d(TAG, "flatPosition:" + flatPosition + ", childIndex:" + childIndex);
            junkItem.setSelected(holder.mCheckBox.isChecked());
            // Refresh the parent group row so its check box follows the children
            notifyItemChanged(flatPosition-childIndex-1, new Object());
            listener.onSelectionChanged();
        });
    }

    @Override
    public JunkScanResultGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_junk_scan_result_group, parent, false);
        return new JunkScanResultGroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(JunkScanResultGroupViewHolder holder, int flatPosition, ExpandableGroup group) {
        // The cast holds because the constructor only accepts MultiCheckJunkScanResultItem groups.
        final MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) group;
        holder.mJunkTypeName.setText(item.getTitle());
        String countFormat = holder.itemView.getContext().getResources().getString(R.string.group_children_num);
        holder.mJunkItemCount.setText(String.format(countFormat, item.getItemCount()));
        holder.mTotalSize.setText(SizeFormatter.formatSizeWithSuffix(holder.itemView.getContext(), item.getTotalSize()));

        // Shows the box checked only when the group model reports all of its children checked, so
        // toggling one child off clears it after the refresh in the child handler.
        holder.mCheckBox.setChecked(item.isAllChecked());
        holder.mCheckBox.setOnClickListener(v -> {
            // Writes the new state straight into every child, which replaces any mixed selection
            // with all-on or all-off.
            for (JunkItem junkItem : item.junkFiles) {
                junkItem.setSelected(holder.mCheckBox.isChecked());
            }
            // Child rows exist only while the group is expanded, at flatPosition+1 through
            // flatPosition+count; a group at 0 with 4 children refreshes rows 1 to 4. A collapsed
            // group rebinds its children from the items on the next expand. The non-null payload
            // lets RecyclerView rebind the existing holders in place instead of cross-fading them.
            if (item.isExpanded()) {
                notifyItemRangeChanged(flatPosition + 1, item.getItemCount(), new Object());
            }
            listener.onSelectionChanged();
        });
    }

    /**
     * Implemented by the fragment, which forwards each call to the presenter to refresh the size
     * header and the clean button.
     */
    public interface SelectionListener {
        void onSelectionChanged();
    }
}

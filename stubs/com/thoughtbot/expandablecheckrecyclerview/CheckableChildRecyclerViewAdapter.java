// Stand-in for thoughtbot's expandablecheckrecyclerview (no registry serves it), built on the
// served expandablerecyclerview 1.0: an expandable adapter whose child rows are checkable. It makes
// and binds child rows through onCreateCheckChildViewHolder / onBindCheckChildViewHolder and keeps
// each child's checked state in its CheckedExpandableGroup; a click on a child row toggles it.
package com.thoughtbot.expandablecheckrecyclerview;

import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablecheckrecyclerview.viewholders.CheckableChildViewHolder;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.List;

public abstract class CheckableChildRecyclerViewAdapter<GVH extends GroupViewHolder, CCVH extends CheckableChildViewHolder>
        extends ExpandableRecyclerViewAdapter<GVH, CCVH> {

    private final CheckableChildViewHolder.OnChildCheckChangedListener childCheckListener =
            new CheckableChildViewHolder.OnChildCheckChangedListener() {
                @Override
                public void onChildCheckChanged(View view, boolean checked, int flatPosition) {
                    ExpandableListPosition position = expandableList.getUnflattenedPosition(flatPosition);
                    CheckedExpandableGroup group = (CheckedExpandableGroup) expandableList.getExpandableGroup(position);
                    if (checked) {
                        group.checkChild(position.childPos);
                    } else {
                        group.unCheckChild(position.childPos);
                    }
                }
            };

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public CCVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        CCVH holder = onCreateCheckChildViewHolder(parent, viewType);
        holder.setOnChildCheckedListener(childCheckListener);
        return holder;
    }

    /**
     * Shows the stored checked state first, so the subclass's own binding has the last word.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public void onBindChildViewHolder(CCVH holder, int flatPosition, ExpandableGroup group, int childIndex) {
        CheckedExpandableGroup checkedGroup = (CheckedExpandableGroup) group;
        holder.onBindViewHolder(flatPosition, checkedGroup.isChildChecked(childIndex));
        onBindCheckChildViewHolder(holder, flatPosition, checkedGroup, childIndex);
    }

    public abstract CCVH onCreateCheckChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition, CheckedExpandableGroup group,
                                                    int childIndex);
}

// Stand-in for thoughtbot's expandablecheckrecyclerview (no registry serves it): a child row with a
// check control. A click on the row toggles the control and reports the new state to the adapter.
package com.thoughtbot.expandablecheckrecyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public abstract class CheckableChildViewHolder extends ChildViewHolder implements View.OnClickListener {
    private OnChildCheckChangedListener listener;

    public CheckableChildViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * The control that shows this child's checked state.
     */
    public abstract Checkable getCheckable();

    public void onBindViewHolder(int flatPosition, boolean checked) {
        getCheckable().setChecked(checked);
    }

    @Override
    public void onClick(View v) {
        Checkable checkable = getCheckable();
        checkable.toggle();
        int flatPosition = getAdapterPosition();
        if (listener != null && flatPosition != RecyclerView.NO_POSITION) {
            listener.onChildCheckChanged(v, checkable.isChecked(), flatPosition);
        }
    }

    public void setOnChildCheckedListener(OnChildCheckChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChildCheckChangedListener {
        void onChildCheckChanged(View view, boolean checked, int flatPosition);
    }
}

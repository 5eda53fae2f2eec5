/*
 * Shows a list of question texts and reports which row the user tapped. Each ViewHolder sets its
 * click handler once when created, records the tapped row's layout position and forwards it to the
 * listener given through setOnItemClickListener. The position is an index into the list passed to
 * the constructor.
 */
package com.free.privacy.smart.applock.adapter;

import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.R;

import java.util.List;

public class SecurityQuestionRecyclerViewAdapter extends RecyclerView.Adapter {
    private List<CharSequence> questions;
    private SecurityQuestionRecyclerViewAdapter.OnItemClickListener itemClickListener;
    /**
     * Written on each tap but only passed on to the listener.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItem(parent, viewType);
    }

    public SecurityQuestionRecyclerViewAdapter(List<CharSequence> questions) {
        this.questions = questions;
    }

    public ViewHolder inflateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_item,
                parent, false);
        return new ViewHolder(view);
    }

    public void bindItem(ViewHolder holder, int position) {
        ((AppCompatTextView) holder.itemView).setText(questions.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return questions == null ? 0 : questions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
            // The listener field is read at click time, so a listener set after holders exist
            // still receives taps; with none set, taps are only recorded.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is the row's position as currently laid out, which here
                    // equals the list index.
                    selectedPosition = getLayoutPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemView, selectedPosition);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(SecurityQuestionRecyclerViewAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}

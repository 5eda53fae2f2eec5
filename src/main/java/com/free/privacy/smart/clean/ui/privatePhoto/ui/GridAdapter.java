/*
 * Shows a flat list of media entries as a grid with one thumbnail per cell, and tracks the
 * selection as a set of positions in its own copy of that list. It starts from a list and an
 * optional initial selection. In select mode it toggles cells and reports the selected count
 * through GridListener.onCountChanged; outside it, it passes on single clicks and long presses.
 * Callers read the result through getSelectedPhotos or getSelectedPositions. setPhotos,
 * removePhotos and leaving select mode clear the selection, since stored positions would no longer
 * match the list.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class GridAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private String mediaType;
    // adapter status control
    private boolean selectMode;
    // content
    private List<PhotoEntry> photos;
    // selected status management
    private Set<Integer> selected;
    // listener
    private GridListener listener;

    GridAdapter(Activity activity, String mediaType, List<PhotoEntry> photos, List<Integer> selectedPositions, GridListener listener) {
        this.activity = activity;
        this.mediaType = mediaType;
        // The list is copied, so later removals here do not change the caller's list and the
        // caller's changes do not reach the grid.
        this.photos = new ArrayList<>(photos);

        // A null selection starts empty. Given positions must lie inside photos, because
        // getSelectedPhotos indexes the list with them.
        if (selectedPositions != null) {
            this.selected = new HashSet<>(selectedPositions);
        } else {
            this.selected = new HashSet<>();
        }
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new GridViewHolder(View.inflate(activity, R.layout.safephoto_grid, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GridViewHolder) {
            final GridViewHolder gridViewHolder = (GridViewHolder) holder;
            // Holders are recycled, so every view is reset before being shown again for this
            // position.
            gridViewHolder.image.setVisibility(View.GONE);
            gridViewHolder.image.setImageDrawable(null);
            gridViewHolder.shadow.setVisibility(View.GONE);
            gridViewHolder.selectIcon.setVisibility(View.GONE);
            gridViewHolder.videoIndicator.setVisibility(View.GONE);

            // set thumbnail to ImageView and set click listener
            gridViewHolder.image.setVisibility(View.VISIBLE);
            // Loads from the path string with full disk caching, the same as the overflow slots in
            // the browse rows.
            Glide.with(activity)
                    .load(photos.get(position).path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(gridViewHolder.image);
            if (TextUtils.equals(mediaType, "Video")) {
                gridViewHolder.videoIndicator.setVisibility(View.VISIBLE);
            }
            if (selectMode) {
                gridViewHolder.selectIcon.setVisibility(View.VISIBLE);
                // A selected cell shows the checked icon and its shadow.
                if (selected.contains(position)) {
                    gridViewHolder.selectIcon.setImageResource(R.drawable.ic_select2);
                    gridViewHolder.shadow.setVisibility(View.VISIBLE);
                } else {
                    gridViewHolder.selectIcon.setImageResource(R.drawable.ic_no_select2);
                    gridViewHolder.shadow.setVisibility(View.GONE);
                }
            }
            // Click listeners are rebuilt on every bind because their behavior depends on
            // selectMode at bind time.
            bindClick(gridViewHolder, position);
        }
    }

    /**
     * handle single click and long press event
     *
     * @param gridViewHolder GridView item view holder
     * @param position       item position in RecyclerView
     */
    private void bindClick(final GridViewHolder gridViewHolder, final int position) {
        if (selectMode) {
            gridViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the position captured at bind time, redraws only this cell, and
                    // reports the new selection size.
                    if (selected.contains(position)) {
                        selected.remove(position);
                        gridViewHolder.selectIcon.setImageResource(R.drawable.ic_no_select2);
                        gridViewHolder.shadow.setVisibility(View.GONE);
                    } else {
                        selected.add(position);
                        gridViewHolder.selectIcon.setImageResource(R.drawable.ic_select2);
                        gridViewHolder.shadow.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onCountChanged(selected.size());
                    }
                }
            });
        } else {
            // Outside select mode a click reports the position in the data set, and a long press
            // is consumed by returning true.
            gridViewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            gridViewHolder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongPress();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Clears the selection before replacing the list, then reports whether the new copy has
     * content.
     */
    public final void setPhotos(List<PhotoEntry> photos) {
        selected.clear();
        this.photos = new ArrayList<>(photos);
        if (this.photos.isEmpty()) {
            if (listener != null) {
                listener.onEmptyChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onEmptyChanged(true);
            }
        }
        notifyDataSetChanged();
    }

    public final void removePhotos(List<PhotoEntry> photos) {
        // Positions refer to the old list, so the selection is cleared before entries are removed
        // by equals.
        selected.clear();
        for (int i = 0; i < photos.size(); i++) {
            this.photos.removeAll(photos);
        }
        if (this.photos.isEmpty()) {
            if (listener != null) {
                listener.onEmptyChanged(false);
            }
        } else {
            if (listener != null) {
                listener.onEmptyChanged(true);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        // Entering select mode keeps the current selection; leaving it clears the selection, and
        // every cell is rebound so the icons match.
        this.selectMode = selectMode;
        if (!selectMode) {
            selected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * get selected photos
     *
     * @return selected photo list
     */
    public final List<PhotoEntry> getSelectedPhotos() {
        // Order follows the HashSet iteration, not the grid order.
        List<PhotoEntry> selectedPhotos = new ArrayList<>();
        for (int index : selected) {
            selectedPhotos.add(photos.get(index));
        }
        return selectedPhotos;
    }

    public final ArrayList<Integer> getSelectedPositions() {
        // Returns a copy, so changing it does not change the adapter's selection.
        return new ArrayList<>(selected);
    }

    public final void selectAll() {
        // Adds indices 0..n-1 to the existing set. The reported count is photos.size(), which
        // equals the set size afterward.
        for (int i = 0; i < photos.size(); i++) {
            selected.add(i);
        }
        if (listener != null) {
            listener.onCountChanged(photos.size());
        }
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        selected.clear();
        if (listener != null) {
            listener.onCountChanged(0);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds one cell's thumbnail, selection shadow, select icon and video marker.
     */
    final class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        View shadow;
        AppCompatImageView selectIcon;
        AppCompatImageView videoIndicator;

        GridViewHolder(@NonNull View itemView) {
            super(itemView);
            // image
            image = itemView.findViewById(R.id.safephoto_grid_image);
            // shadow
            shadow = itemView.findViewById(R.id.safephoto_grid_shadow);
            // select
            selectIcon = itemView.findViewById(R.id.safephoto_grid_select);
            // video
            videoIndicator = itemView.findViewById(R.id.safephoto_grid_video_indicator);
        }
    }

    /**
     * Callbacks from the grid: onEmptyChanged gets true when the list is not empty.
     */
    public interface GridListener {

        /**
         * notify photos empty status changed
         *
         * @param hasContent true if photos is not empty
         */
        void onEmptyChanged(boolean hasContent);

        /**
         * notify selected photos number
         *
         * @param number selected photo numbers
         */
        void onCountChanged(int number);

        /**
         * notify single click position
         *
         * @param position actual position in dataset
         */
        void onItemClick(int position);

        /**
         * notify long press event
         */
        void onLongPress();
    }
}

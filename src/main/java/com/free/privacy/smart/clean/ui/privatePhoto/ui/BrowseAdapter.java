/*
 * Shows folders of media as RecyclerView rows, each row holding up to eight thumbnails in two
 * lines of four, under a header with the folder name and, in select mode, a selected/total ratio
 * and a select-all toggle. groups holds the folders, and selections holds, under the same row
 * index, the set of selected photo indices within that folder. setGroups must run before most
 * selection calls, since it creates the one set per row that those calls read with get and no null
 * check. Clicks either change selections in place and report the total through
 * BrowseListener.onCountChanged, or pass photo, more and long-press events to the listener.
 * Changes to groups or the mode rebind every row through notifyDataSetChanged.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class BrowseAdapter extends RecyclerView.Adapter {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored: every row uses the same layout and holder.
        return createRowHolder(viewGroup, viewType);
    }

    private Activity activity;
    /**
     * Compared against "Video" to decide whether the video overlays are used; RowViewHolder only
     * fills videoIcons in that case, so every access to videoIcons sits behind the same check.
     */
    private String mediaType;
    // adapter status control
    private boolean selectMode;
    // selected status management
    private List<PhotoFolder> groups;
    /**
     * Keyed by row position, matching the indices of groups; each value holds 0-based indices into
     * that folder's items. These can go past 7 when set through selectAll, the header toggle or
     * setGroupSelection, although only eight slots are drawn.
     */
    private SparseArray<Set<Integer>> selections;
    // listener
    private BrowseListener listener;

    public BrowseAdapter(Activity activity, String mediaType, BrowseListener listener) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.listener = listener;
        groups = new ArrayList<>();
        selections = new SparseArray<>();
    }

    @NonNull
    public RowViewHolder createRowHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View.inflate with a null root means the row's root layout attributes are not applied
        // against the RecyclerView parent.
        return new RowViewHolder(View.inflate(activity, R.layout.safephoto_browse, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RowViewHolder) {
            final RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;
            final PhotoFolder group = groups.get(position);
            final String title = FileUtils.fileName(group.folderPath);
            rowViewHolder.titleText.setText(title);

            // hide unnecessary photos，clear icons
            for (int j = 0; j < 8; j++) {
                // Holders are recycled, so every slot is reset before bindRow shows only the ones
                // this folder fills. INVISIBLE keeps the empty cell's space in the grid, while
                // shadows and select icons are GONE.
                rowViewHolder.images[j].setVisibility(View.INVISIBLE);
                rowViewHolder.images[j].setImageDrawable(null);
                rowViewHolder.shadows[j].setVisibility(View.GONE);
                rowViewHolder.selectIcons[j].setVisibility(View.GONE);
                // bind video indicator if necessary
                if (TextUtils.equals(mediaType, "Video"))
                    rowViewHolder.videoIcons[j].setVisibility(View.GONE);
            }
            // Only rows with more than eight photos show the remaining count, so it starts hidden.
            rowViewHolder.moreText.setVisibility(View.GONE);

            // The header is bound before the slots; both read this row's set through the holder's
            // adapter position.
            bindHeaderClick(rowViewHolder, group.items.size());

            bindRow(rowViewHolder, group);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * toggle select photo mode for all rows
     *
     * @param selectMode whether enable select mode
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode drops every selection, while entering it keeps whatever is stored.
        // Looping i from 0 to size works because setGroups stores keys 0..n-1.
        if (!selectMode) {
            for (int i = 0; i < selections.size(); i++) {
                selections.get(i).clear();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * select all photos in all rows
     */
    public void selectAll() {
        // Replaces each row's set with every index of that folder, including photos past the
        // eighth slot; a folder of 12 photos gets {0..11}. The listener is not told the new count
        // here.
        for (int i = 0; i < groups.size(); i++) {
            PhotoFolder group = groups.get(i);
            Set<Integer> selection = selections.get(i);
            selection.clear();
            for (int j = 0; j < group.items.size(); j++) {
                selection.add(j);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * clear selections for all rows
     */
    public void clearSelection() {
        for (int i = 0; i < groups.size(); i++) {
            selections.get(i).clear();
        }
        notifyDataSetChanged();
    }

    /**
     * get all selected photos
     *
     * @return List<PhotoEntry> selected photos list
     */
    public List<PhotoEntry> getSelectedPhotos() {
        // Maps each row's indices back to entries; within a row the order follows the HashSet, not
        // the photo order.
        List<PhotoEntry> selectedPhotos = new ArrayList<>();
        for (int i = 0; i < selections.size(); i++) {
            for (int index : selections.get(i)) {
                selectedPhotos.add(groups.get(i).items.get(index));
            }
        }
        return selectedPhotos;
    }

    /**
     * Unlike the other loops this skips missing sets, so it works even if a key has no set.
     */
    public final int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selections.size(); i++) {
            Set<Integer> selection = selections.get(i);
            if (selection != null) {
                count += selection.size();
            }
        }
        return count;
    }

    /**
     * Removes the given entries from every folder by equals, then drops folders left empty and
     * reports whether any remain. For example, folders A with 3 photos and B with 1, removing B's
     * photo, leave one row.
     */
    public final void removePhotos(List<PhotoEntry> photos) {
        List<PhotoFolder> emptyGroups = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            groups.get(i).items.removeAll(photos);
            // Every row's selection is cleared, not only changed rows, because indices stored
            // before the removal may now point at different photos.
            selections.get(i).clear();
            if (groups.get(i).items.isEmpty()) {
                emptyGroups.add(groups.get(i));
            }
        }
        // Empty folders are collected and removed after the loop so the index i stays aligned with
        // selections while iterating.
        groups.removeAll(emptyGroups);
        if (groups.isEmpty()) {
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

    /**
     * set selected photo positions for specific row
     *
     * @param rowPosition row position in RecyclerView
     * @param selected    selected photo list
     */
    public final void setGroupSelection(int rowPosition, List<Integer> selected) {
        // Replaces the row's whole selection with the given indices; rowPosition must already have
        // a set from setGroups.
        selections.get(rowPosition).clear();
        selections.get(rowPosition).addAll(selected);
        notifyDataSetChanged();
    }

    /**
     * Copies the folders into groups and rebuilds selections with one empty HashSet per row at
     * keys 0..n-1. A null list is treated as empty, and both cases report hasContent through
     * onEmptyChanged.
     */
    public final void setGroups(List<PhotoFolder> albums) {
        groups.clear();
        selections.clear();
        if (albums != null) {
            groups.addAll(albums);
            if (listener != null) {
                if (groups.isEmpty()) {
                    listener.onEmptyChanged(false);
                } else {
                    listener.onEmptyChanged(true);
                }
            }
            for (int j = 0; j < albums.size(); j++) {
                selections.put(j, new HashSet<Integer>());
            }
        } else {
            if (listener != null) {
                listener.onEmptyChanged(false);
            }
        }
        notifyDataSetChanged();
    }

    private void updateHeader(RowViewHolder rowViewHolder, int size) {
        if (selectMode) {
            rowViewHolder.selectIcon.setVisibility(View.VISIBLE);
            rowViewHolder.ratioText.setVisibility(View.VISIBLE);
            // The header counts selections against the folder size, not the eight drawn slots.
            int selectedNumber = selections.get(rowViewHolder.getAdapterPosition()).size();
            // The full icon appears only when every photo is selected: 3 of 5 shows "3/5" with the
            // unselected icon, 5 of 5 shows the selected one.
            if (selectedNumber < size) {
                rowViewHolder.selectIcon.setImageResource(R.drawable.ic_no_select1);
            } else {
                rowViewHolder.selectIcon.setImageResource(R.drawable.ic_select1);
            }
            rowViewHolder.ratioText.setText(selectedNumber + "/" + size);
        } else {
            rowViewHolder.selectIcon.setVisibility(View.INVISIBLE);
            rowViewHolder.ratioText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * handle select row header icon click event
     *
     * @param rowViewHolder row view holder
     * @param size          folder photo numbers
     */
    private void bindHeaderClick(final RowViewHolder rowViewHolder, final int size) {
        // Refreshes the header and re-attaches the toggle; image clicks call this again to redraw
        // the ratio after a single change.
        updateHeader(rowViewHolder, size);
        rowViewHolder.selectIcon.setClickable(true);
        rowViewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Size and set are read at click time through the current adapter position, not
                // from the values captured when binding.
                int photoCount = groups.get(rowViewHolder.getAdapterPosition()).items.size();
                Set<Integer> selected = selections.get(rowViewHolder.getAdapterPosition());
                // Toggle: a full row is cleared; any partial row gets every index 0..photoCount-1,
                // including photos past the eighth slot.
                if (selected.size() == photoCount) {
                    selected.clear();
                    // Slots 0-6 are updated directly. Slot 7 is touched only when the folder has
                    // exactly eight photos, because with more than eight it is the more slot and
                    // has no select icon.
                    for (int j = 0; j < 7; j++) {
                        rowViewHolder.shadows[j].setVisibility(View.GONE);
                        rowViewHolder.selectIcons[j].setImageResource(R.drawable.ic_no_select2);
                    }
                    if (photoCount == 8) {
                        rowViewHolder.shadows[7].setVisibility(View.GONE);
                        rowViewHolder.selectIcons[7].setImageResource(R.drawable.ic_no_select2);
                    }
                } else {
                    for (int j = 0; j < photoCount; j++) {
                        selected.add(j);
                    }
                    for (int j = 0; j < 7; j++) {
                        rowViewHolder.shadows[j].setVisibility(View.VISIBLE);
                        rowViewHolder.selectIcons[j].setImageResource(R.drawable.ic_select2);
                    }
                    if (photoCount == 8) {
                        rowViewHolder.shadows[7].setVisibility(View.VISIBLE);
                        rowViewHolder.selectIcons[7].setImageResource(R.drawable.ic_select2);
                    }
                }
                // The header is redrawn for the new state and the listener gets the total across
                // all rows.
                updateHeader(rowViewHolder, photoCount);
                if (listener != null) {
                    listener.onCountChanged(getSelectedCount());
                }
            }
        });
    }

    /**
     * handle row images click event, and more click event
     *
     * @param rowViewHolder RecyclerView row view holder
     * @param folder        photo folder
     */
    private void bindRow(final RowViewHolder rowViewHolder, PhotoFolder folder) {
        // Lays out the row in one of two ways: up to eight photos each get their own slot, more
        // than eight fill all eight slots and the last becomes a more button.
        final int photoCount = folder.items.size();
        if (photoCount <= 8) {
            // all photos fit into the row
            for (int i = 0; i < photoCount; i++) {
                // set thumbnail to ImageView and set click listener
                rowViewHolder.images[i].setVisibility(View.VISIBLE);
                // Loads from a File with high priority and center crop.
                Glide.with(activity)
                        .load(new File(folder.items.get(i).path))
                        .priority(Priority.HIGH)
                        .centerCrop()
                        .into(rowViewHolder.images[i]);
                if (TextUtils.equals(mediaType, "Video")) {
                    rowViewHolder.videoIcons[i].setVisibility(View.VISIBLE);
                }
                if (selectMode) {
                    rowViewHolder.selectIcons[i].setVisibility(View.VISIBLE);
                    int shadowVisibility;
                    // A selected photo shows the checked icon and its shadow; an unselected one
                    // shows the empty icon with no shadow.
                    if (selections.get(rowViewHolder.getAdapterPosition()).contains(i)) {
                        rowViewHolder.selectIcons[i].setImageResource(R.drawable.ic_select2);
                        shadowVisibility = View.VISIBLE;
                    } else {
                        rowViewHolder.selectIcons[i].setImageResource(R.drawable.ic_no_select2);
                        shadowVisibility = View.GONE;
                    }
                    rowViewHolder.shadows[i].setVisibility(shadowVisibility);
                }
                bindImageClick(rowViewHolder, i, photoCount);
            }
        } else {
            // more than 8 photos, the last slot shows the remaining count
            for (int i = 0; i < 8; i++) {
                // set thumbnail to ImageView and set click listener
                rowViewHolder.images[i].setVisibility(View.VISIBLE);
                // In this branch the thumbnail is loaded from the path string with full disk
                // caching.
                Glide.with(activity)
                        .load(folder.items.get(i).path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(rowViewHolder.images[i]);
                if (TextUtils.equals(mediaType, "Video")) {
                    rowViewHolder.videoIcons[i].setVisibility(View.VISIBLE);
                }
                // Only slots 0-6 get select icons. The else branch runs for slot 7, and for every
                // slot outside select mode, each time setting the same text. With 12 photos it
                // shows "+5": seven photos are shown in slots 0-6 and the rest sit behind the more
                // slot.
                if (i < 7 && selectMode) {
                    rowViewHolder.selectIcons[i].setVisibility(View.VISIBLE);
                    int shadowVisibility;
                    if (selections.get(rowViewHolder.getAdapterPosition()).contains(i)) {
                        rowViewHolder.selectIcons[i].setImageResource(R.drawable.ic_select2);
                        shadowVisibility = View.VISIBLE;
                    } else {
                        rowViewHolder.selectIcons[i].setImageResource(R.drawable.ic_no_select2);
                        shadowVisibility = View.GONE;
                    }
                    rowViewHolder.shadows[i].setVisibility(shadowVisibility);
                } else {
                    rowViewHolder.moreText.setVisibility(View.VISIBLE);
                    rowViewHolder.moreText.setText("+" + (folder.items.size() - 7));
                }
                bindImageClick(rowViewHolder, i, photoCount);
            }
        }
        // Up to four photos fit in slots 0-3, so the second line is hidden.
        if (photoCount <= 4) {
            rowViewHolder.row2Container.setVisibility(View.GONE);
        } else {
            rowViewHolder.row2Container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * bind click listeners of a row image; the last image acts as more button if the folder has more than 8 photos
     *
     * @param rowViewHolder RecyclerView row view holder
     * @param position      photo position in row
     * @param photoCount    folder photo numbers
     */
    private void bindImageClick(final RowViewHolder rowViewHolder, final int position, final int photoCount) {
        // Slot 7 of a folder with more than eight photos opens the full folder instead of
        // selecting. The listener gets the row position and a new ArrayList copy of that row's
        // selection.
        if (photoCount > 8 && position == 7) {
            // the last photo display more button if photoCount > 8
            rowViewHolder.images[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(rowViewHolder.getAdapterPosition(),
                                new ArrayList<Integer>(selections.get(rowViewHolder.getAdapterPosition())));
                    }
                }
            });
        } else {
            // normal image click
            rowViewHolder.images[position].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoFolder group = groups.get(rowViewHolder.getAdapterPosition());
                    if (selectMode) {
                        Set<Integer> selected = selections.get(rowViewHolder.getAdapterPosition());
                        // Creates the row's set on demand if it is missing.
                        if (selected == null) {
                            selected = new HashSet<>();
                            selections.put(rowViewHolder.getAdapterPosition(), selected);
                        }
                        // Flips this photo's selection and redraws only its icon and shadow, not
                        // the whole row.
                        if (selected.contains(position)) {
                            selected.remove(position);
                            rowViewHolder.selectIcons[position].setImageResource(R.drawable.ic_no_select2);
                            rowViewHolder.shadows[position].setVisibility(View.GONE);
                            // Re-binding the header redraws its ratio and icon after the change.
                            bindHeaderClick(rowViewHolder, photoCount);
                        } else {
                            selected.add(position);
                            rowViewHolder.selectIcons[position].setImageResource(R.drawable.ic_select2);
                            rowViewHolder.shadows[position].setVisibility(View.VISIBLE);
                            bindHeaderClick(rowViewHolder, photoCount);
                        }
                        if (listener != null) {
                            // Reports the total over all rows, not just this one.
                            listener.onCountChanged(getSelectedCount());
                        }
                    } else {
                        if (listener != null) {
                            listener.onPhotoClick(rowViewHolder.getAdapterPosition(), position);
                        }
                    }
                }
            });
            // A long-press listener is attached only when binding outside select mode; the more
            // slot gets none.
            if (!selectMode) {
                rowViewHolder.images[position].setOnLongClickListener(new View.OnLongClickListener() {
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
    }

    /**
     * Holds the row's views in arrays of eight: indices 0-3 are the first line and 4-7 the second,
     * matching the slot indices used by bindRow and stored in selections.
     */
    class RowViewHolder extends RecyclerView.ViewHolder {

        // row header views
        TextView titleText;
        TextView ratioText;
        AppCompatImageView selectIcon;

        // row photos
        ImageView[] images;
        AppCompatImageView[] selectIcons;
        View[] shadows;
        // video indicator
        AppCompatImageView[] videoIcons;

        // row second line
        TextView moreText;
        View row2Container;

        RowViewHolder(@NonNull View itemView) {
            super(itemView);

            // header
            titleText = itemView.findViewById(R.id.safephoto_browse_header_title_text);
            ratioText = itemView.findViewById(R.id.safephoto_browse_header_ratio_text);
            selectIcon = itemView.findViewById(R.id.safephoto_browse_header_select_icon);

            // images
            images = new ImageView[8];
            images[0] = itemView.findViewById(R.id.safephoto_browse_row1_image1);
            images[1] = itemView.findViewById(R.id.safephoto_browse_row1_image2);
            images[2] = itemView.findViewById(R.id.safephoto_browse_row1_image3);
            images[3] = itemView.findViewById(R.id.safephoto_browse_row1_image4);

            images[4] = itemView.findViewById(R.id.safephoto_browse_row2_image1);
            images[5] = itemView.findViewById(R.id.safephoto_browse_row2_image2);
            images[6] = itemView.findViewById(R.id.safephoto_browse_row2_image3);
            images[7] = itemView.findViewById(R.id.safephoto_browse_row2_image4);

            // selects
            selectIcons = new AppCompatImageView[8];
            selectIcons[0] = itemView.findViewById(R.id.safephoto_browse_row1_select1);
            selectIcons[1] = itemView.findViewById(R.id.safephoto_browse_row1_select2);
            selectIcons[2] = itemView.findViewById(R.id.safephoto_browse_row1_select3);
            selectIcons[3] = itemView.findViewById(R.id.safephoto_browse_row1_select4);

            selectIcons[4] = itemView.findViewById(R.id.safephoto_browse_row2_select1);
            selectIcons[5] = itemView.findViewById(R.id.safephoto_browse_row2_select2);
            selectIcons[6] = itemView.findViewById(R.id.safephoto_browse_row2_select3);
            selectIcons[7] = itemView.findViewById(R.id.safephoto_browse_row2_select4);

            // shadows
            shadows = new View[8];
            shadows[0] = itemView.findViewById(R.id.safephoto_browse_row1_shadow1);
            shadows[1] = itemView.findViewById(R.id.safephoto_browse_row1_shadow2);
            shadows[2] = itemView.findViewById(R.id.safephoto_browse_row1_shadow3);
            shadows[3] = itemView.findViewById(R.id.safephoto_browse_row1_shadow4);

            shadows[4] = itemView.findViewById(R.id.safephoto_browse_row2_shadow1);
            shadows[5] = itemView.findViewById(R.id.safephoto_browse_row2_shadow2);
            shadows[6] = itemView.findViewById(R.id.safephoto_browse_row2_shadow3);
            shadows[7] = itemView.findViewById(R.id.safephoto_browse_row2_shadow4);

            // video indicators
            if (TextUtils.equals(mediaType, "Video")) {
                // videoIcons stays null unless mediaType is "Video".
                videoIcons = new AppCompatImageView[8];
                videoIcons[0] = itemView.findViewById(R.id.safephoto_browse_row1_video1);
                videoIcons[1] = itemView.findViewById(R.id.safephoto_browse_row1_video2);
                videoIcons[2] = itemView.findViewById(R.id.safephoto_browse_row1_video3);
                videoIcons[3] = itemView.findViewById(R.id.safephoto_browse_row1_video4);

                videoIcons[4] = itemView.findViewById(R.id.safephoto_browse_row2_video1);
                videoIcons[5] = itemView.findViewById(R.id.safephoto_browse_row2_video2);
                videoIcons[6] = itemView.findViewById(R.id.safephoto_browse_row2_video3);
                videoIcons[7] = itemView.findViewById(R.id.safephoto_browse_row2_video4);
            }

            // The remaining-count text belongs to the second line and overlays its last slot.
            moreText = itemView.findViewById(R.id.safephoto_browse_row2_more_shadow);
            row2Container = itemView.findViewById(R.id.safephoto_browse_row2);
        }
    }

    /**
     * Callbacks from the adapter: onEmptyChanged gets true when folders remain, and onMoreClick
     * receives a copy of that row's selected indices.
     */
    public interface BrowseListener {

        /**
         * notify photos empty or not
         *
         * @param hasContent true if photos is not empty
         */
        void onEmptyChanged(boolean hasContent);

        /**
         * notify selected photos number
         *
         * @param number selected photos number
         */
        void onCountChanged(int number);

        /**
         * notify photo single click event
         *
         * @param rowPosition   row position in RecyclerView
         * @param photoPosition photo position in Row
         */
        void onPhotoClick(int rowPosition, int photoPosition);

        /**
         * notify more button click event
         *
         * @param rowPosition row position
         */
        void onMoreClick(int rowPosition, ArrayList<Integer> selectedPositions);

        /**
         * notify long press event
         */
        void onLongPress();
    }
}

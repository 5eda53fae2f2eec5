/*
 * Adapter for the scan progress list, holding a fixed set of junk type rows. Each row shows a
 * spinner until markScanFinished is called for its type, and then it shows a check image. The
 * fragment calls markScanFinished when the presenter reports that a type has finished. That
 * changes the row's stored state and asks RecyclerView to rebind only that row.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscan;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.ui.junkclean.holder.JunkScanViewHolder;
import com.free.privacy.smart.clean.ui.junkclean.item.JunkTypeItem;
import com.free.privacy.smart.clean.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class JunkScanAdapter extends RecyclerView.Adapter {

    private static final String TAG = JunkScanAdapter.class.getSimpleName();
    private List<JunkTypeItem> items;

    /**
     * Six rows are created in a fixed order, and that order is the on-screen order. A LinkedList
     * makes items.get(position) walk the list, which is cheap at this size.
     */
    public JunkScanAdapter() {
        items = new LinkedList<>();

        items.add(new JunkTypeItem(JunkType.APP_CACHE, R.string.system_cache, R.mipmap.ic_system_cache));
        items.add(new JunkTypeItem(JunkType.APP_RESIDUAL, R.string.redisual_junk_files, R.mipmap.ic_junk_residual));
        items.add(new JunkTypeItem(JunkType.AD_CACHE, R.string.ad_junk, R.mipmap.ic_junk_ad));
        items.add(new JunkTypeItem(JunkType.OBSOLETE_APK, R.string.apk_clean, R.mipmap.ic_obsolete_apk));
        items.add(new JunkTypeItem(JunkType.GALLERY_THUMB, R.string.str_gallery_thumbs, R.mipmap.ic_scan_picture));
        items.add(new JunkTypeItem(JunkType.TMP_LOG, R.string.tmp_clean, R.mipmap.ic_temp_files));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new JunkScanViewHolder(inflater.inflate(R.layout.junk_scan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds only JunkScanViewHolder for every view
        // type.
        JunkScanViewHolder h = (JunkScanViewHolder) holder;
        JunkTypeItem item = items.get(position);
        h.mAppIcon.setImageResource(item.iconRes);
        h.mTitle.setText(item.titleRes);
        // Both branches set both views, because recycled holders keep the visibility of whatever
        // row they showed last. INVISIBLE rather than GONE keeps the space, so the row does not
        // change width when the spinner is swapped for the check.
        if (item.scanned) {
            h.mProgressBar.setVisibility(View.INVISIBLE);
            h.mYesImage.setVisibility(View.VISIBLE);
        } else {
            h.mProgressBar.setVisibility(View.VISIBLE);
            h.mYesImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Searches the rows in order, comparing the enum by identity, and marks only the first match.
     * After a match, index is that row's position. For example, OBSOLETE_APK stops the loop at
     * index 3.
     */
    public void markScanFinished(JunkType type) {
        int index;
        for (index = 0; index < items.size(); index++) {
            JunkTypeItem item = items.get(index);
            if (item.type == type) {
                item.scanned = true;
                break;
            }
        }
        LogUtils.Logger.debug(TAG, "onScanFinished index:" + index + ", type:" + type.name());
        // The non-null payload marks this as a partial update. The adapter does not override the
        // payload overload, so RecyclerView falls back to the full onBindViewHolder.
        // DefaultItemAnimator then reuses the same holder instead of cross-fading two copies.
        notifyItemChanged(index, new Object());
    }
}

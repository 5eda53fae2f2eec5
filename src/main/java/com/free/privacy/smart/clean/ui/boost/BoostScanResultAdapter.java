/*
 * Lists running apps, each with an icon, a name, a process count, a memory size and a checkbox
 * bound to its recommend flag. The list given to the constructor is the backing store, and addItem
 * inserts new entries at their sorted position. Whenever the list or a checkbox changes, the
 * adapter recounts the checked entries and reports the total, the checked count and the checked
 * size to the ItemSelectionListener.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostScanResultAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so changes made here are visible to the code that passed the
     * list in.
     */
    private ArrayList<RunningAppInfo> items;
    private ItemSelectionListener listener;

    public BoostScanResultAdapter(ArrayList<RunningAppInfo> items, ItemSelectionListener listener) {
        this.listener = listener;
        this.items = items;
        // Reports the starting totals at once, because the listener was assigned first.
        notifyCandidatesChanged();
    }

    public void addItem(final RunningAppInfo appInfo) {
        // Sorts a copy that includes the new entry by RunningAppInfo's natural order to find where
        // it belongs; the index fits items only if items is already in that order.
        List<RunningAppInfo> appInfoList = new ArrayList<>();
        appInfoList.addAll(items);
        appInfoList.add(appInfo);
        Collections.sort(appInfoList);
        // indexOf uses equals, so an entry equal to an earlier one gets that earlier index.
        // Example: with items [A, B] and a new C that sorts between them, the index is 1, items
        // becomes [A, C, B] and row 1 is inserted.
        final int index = appInfoList.indexOf(appInfo);
        // An index equal to the old size means an append, and the former last row is also rebound;
        // with two rows, row 2 is inserted and row 1 is refreshed.
        if (index >= items.size()){
            int originalSize = items.size();
            items.add(appInfo);
            notifyItemInserted(items.size() - 1);
            if (originalSize > 0) {
                notifyItemChanged(originalSize - 1);
            }
        }else {
            items.add(index, appInfo);
            notifyItemInserted(index);
        }
        appInfoList.clear();
        notifyCandidatesChanged();
    }

    /**
     * Returns the backing list itself, with checked and unchecked entries alike; each entry's
     * recommend flag holds its checkbox state.
     */
    public ArrayList<RunningAppInfo> getSelectedItems() {
        return items;
    }


    /**
     * Swapping the listener sends no report; the next one comes with the next add or checkbox
     * click.
     */
    public void setItemSelectionListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the layout view you have created for the list rows here
        View appView = inflater.inflate(R.layout.item_running_app, parent, false);
        return new AppViewHolder(appView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        final AppViewHolder viewHolder = (AppViewHolder) baseViewHolder;
        final RunningAppInfo appInfo = items.get(position);
        Context context = baseViewHolder.itemView.getContext();

        viewHolder.title.setText(appInfo.appName);

        String subTitle;
        // More than one pid uses the counted format; one pid or none uses the single-process text.
        if (appInfo.pidArray.length > 1) {
            subTitle = context.getResources().getString(R.string.running_process_info_format, appInfo.pidArray.length);
        } else {
            subTitle = context.getResources().getString(R.string.running_process_info_single);
        }
        viewHolder.subtitle.setText(subTitle);

        // memSize is multiplied by 1024 before formatting, the same scaling that
        // notifyCandidatesChanged applies to the checked total.
        String detail = SizeFormatter.formatSize(appInfo.memSize * 1024);
        viewHolder.detail.setText(detail);

        appInfo.loadIcon(viewHolder.icon);

        // The checkbox shows the recommend flag, and a click writes the new state back to that
        // same entry before recounting.
        viewHolder.checkBox.setChecked(appInfo.recommend);
        // A new listener is set on each bind so it refers to the entry currently shown in this
        // recycled holder.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.Logger.debug("BoostScanResultAdapter","onClick viewHolder.checkBox:" + viewHolder.checkBox.isChecked());
                appInfo.recommend = viewHolder.checkBox.isChecked();
                notifyCandidatesChanged();
            }
        });
    }

    /**
     * Counts checked entries and sums their memSize, then multiplies by 1024 in long arithmetic.
     * For example, with checked sizes 1000 and 500 in a list of 5, it reports total 5, selected 2
     * and 1536000; with no listener it only logs.
     */
    private void notifyCandidatesChanged() {
        if (listener != null) {
            int selectedCount = 0;
            long selectedSum = 0;
            for (RunningAppInfo info: items) {
                if (info.recommend) {
                    ++selectedCount;
                    selectedSum += info.memSize;
                }
            }
            listener.onCandidatesChanged(items.size(), selectedCount, selectedSum * 1024);
        }else {
            LogUtils.Logger.debug("BoostScanResultAdapter","onCandidatesChanged is null");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called after every add and every checkbox click with the list length, the checked count and
     * the checked size.
     */
    public interface ItemSelectionListener {
        void onCandidatesChanged(int total, int selected, long selectedSize);
    }

    /**
     * Looks up the row views once per holder so binding does not search for them again.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        final TextView title;
        final TextView subtitle;
        final TextView detail;
        final AppCompatCheckBox checkBox;

        AppViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.sub_title);
            detail = (TextView) itemView.findViewById(R.id.detail);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.check_mark);
        }
    }

}

/*
 * Tab bar that tracks one selected index and keeps the icons, labels and tab views in step with
 * it. A selection comes either from a tap on a tab view or from a ViewPager page change. The
 * parallel arrays icons, labels, tabs, selectedIcons, unselectedIcons and titles are indexed by
 * tab position and must be filled with matching lengths before either path runs. Both paths update
 * the views, store the new index and then notify the optional listener. Reselecting the current
 * tab does nothing.
 */
package com.free.privacy.smart.clean.ui.main.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Drawable resource ids per tab position: selectedIcons[i] is shown while tab i is selected
     * and unselectedIcons[i] otherwise.
     */
    protected int[] selectedIcons;
    protected int[] unselectedIcons;
    protected int[] titles;

    /**
     * Index of the selected tab, which starts at 0 as the int field default.
     */
    protected int selectedIndex;

    protected ImageView[] icons;
    protected TextView[] labels;
    protected View[] tabs;

    protected OnItemSelectedListener itemSelectedListener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        // Page swipes reuse setSelectedItem, so the listener fires for pager changes as well as
        // taps.
        setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (tabs != null && icons.length > 0) {
            for (int i = 0; i < icons.length; i++) {
                // The tapped tab is found by reference, comparing v against each stored tab view.
                if (tabs[i] == v) {

                    if (selectedIndex != i) {

                        // The previous tab's icon is reset only when the stored index is a valid
                        // position.
                        if (selectedIndex >= 0 && selectedIndex < icons.length) {
                            icons[selectedIndex].setImageResource(unselectedIcons[selectedIndex]);
                        }
                        icons[i].setImageResource(selectedIcons[i]);
                        tabs[selectedIndex].setSelected(false);
                        tabs[i].setSelected(true);
                        selectedIndex = i;

                        if (itemSelectedListener != null) {
                            itemSelectedListener.onItemSelected(selectedIndex);
                        }

                    } else {
                        // Tapping the tab that is already selected exits without touching views or
                        // notifying the listener.
                        return;
                    }

                    break;
                }
            }
        }
    }

    public void setSelectedItem(int index) {
        // Out-of-range indexes are ignored; for example, index 3 with three icons leaves the
        // selection unchanged.
        if (tabs != null && icons.length > 0 && index >= 0 && index < icons.length) {

            if (selectedIndex != index) {
                tabs[selectedIndex].setSelected(false);
                tabs[index].setSelected(true);
                icons[selectedIndex].setImageResource(unselectedIcons[selectedIndex]);
                // Unlike onClick, this path also sets the label text for both the old tab and the
                // new tab.
                labels[selectedIndex].setText(titles[selectedIndex]);
                icons[index].setImageResource(selectedIcons[index]);
                labels[index].setText(titles[index]);
                selectedIndex = index;

                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(selectedIndex);
                }

            }

        }
    }

    /**
     * Sets a listener that will be notified when an item in this bar is selected.
     *
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public int getSelectedItemIndex() {
        return selectedIndex;
    }

    protected BottomNavigationBar() {
        super(null);
    }

    /**
     * Listener for handling selection events on bottom navigation items.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}

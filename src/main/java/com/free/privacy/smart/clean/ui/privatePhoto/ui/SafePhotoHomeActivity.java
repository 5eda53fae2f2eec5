package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;
import com.free.privacy.smart.clean.ui.privatePhoto.util.SafePrefs;

/**
 * The vault's home: a Photo tab and a Video tab, each a SafePhotoHomeFragment. Select mode is
 * shared by both tabs, and back leaves it before it leaves the screen.
 */
public class SafePhotoHomeActivity extends AppCompatActivity {

    private final SafePhotoHomeFragment[] fragments = new SafePhotoHomeFragment[2];
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoVault.init(this);
        SafePrefs.init(this);
        setContentView(R.layout.safephoto_home);

        ViewPager viewPager = findViewById(R.id.safephoto_home_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public Fragment getItem(int position) {
                return SafePhotoHomeFragment.newInstance(position == 0 ? "Photo" : "Video");
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Also reached with the fragments the manager restored, so the array always holds
                // the fragments on screen.
                fragments[position] = (SafePhotoHomeFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.safephoto_photo : R.string.safephoto_video);
            }
        });
        ((TabLayout) findViewById(R.id.safephoto_home_tabs)).setupWithViewPager(viewPager);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        for (SafePhotoHomeFragment fragment : fragments) {
            fragment.setEditMode(selectMode);
        }
    }

    /**
     * The alert was dismissed: it goes from both tabs, and so does the selection.
     */
    public void clearSelection() {
        for (SafePhotoHomeFragment fragment : fragments) {
            fragment.hideAlert();
        }
        setSelectMode(false);
    }

    @Override
    public void onBackPressed() {
        if (selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }
}

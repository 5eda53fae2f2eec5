/*
 * Lets the user pick items from one device media folder of photos or videos, shown in a
 * four-column grid with selection always on. The caller passes the type, a folder index and any
 * positions already selected. Confirming returns the folder index and the chosen positions with
 * RESULT_OK, while the toolbar's home action finishes without setting a result. A select-all
 * toggle, the confirm label and the confirm button's clickability follow the adapter's state.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;
import com.free.privacy.smart.clean.ui.privatePhoto.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SafePhotoMoreFromAddActivity extends AppCompatActivity{

    private String fileType;
    /**
     * Items of the chosen folder, the same list the adapter shows.
     */
    private List<PhotoEntry> photoItems;

    private GridAdapter adapter;
    private AppCompatImageView selectAllButton;
    private View confirmButton;
    private TextView confirmButtonText;

    /**
     * Tracks only the select-all toggle; it starts false, so the first tap selects everything.
     */
    private boolean allSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.safephoto_add_more);

        Intent intent = getIntent();
        fileType = intent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) fileType = "Photo";

        Toolbar toolbar = findViewById(R.id.safephoto_add_more_toolbar);
        setSupportActionBar(toolbar);

        List<PhotoFolder> folders;
        if (TextUtils.equals(fileType, "Photo")) {
            folders = PhotoVault.getInstance().getMediaPhotoFolders();
        } else if (TextUtils.equals(fileType, "Video")){
            folders = PhotoVault.getInstance().getMediaVideoFolders();
        } else {
            return;
        }

        // Defaults to folder 0; the index must lie within the media folder list, or get throws.
        int folderIndex = intent.getIntExtra("BUNDLE_EXTRA_KEY_FOLDER_INDEX", 0);
        photoItems = folders.get(folderIndex).items;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(FileUtils.fileName(folders.get(folderIndex).folderPath));
        }

        // Positions come back under this same key on confirm, so the caller can reopen the picker
        // with its earlier choice. A missing list becomes empty, which gives the label a count of
        // zero.
        List<Integer> selectedPositions = intent.getIntegerArrayListExtra("BUNDLE_EXTRA_KEY_FILE_INDEX_LIST");
        if (selectedPositions == null) selectedPositions = new ArrayList<>();

        adapter = new GridAdapter(this, fileType, photoItems, selectedPositions, new GridAdapter.GridListener() {
            @Override
            public void onItemClick(int pos) {

            }

            @Override
            public void onLongPress() {

            }

            @Override
            public void onCountChanged(int selectCount) {
                // Confirm takes taps only while at least one item is selected. For example, a
                // count of 3 enables it and puts 3 in the label, and a count of 0 disables it.
                if (selectCount > 0) {
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setClickable(false);
                }
                updateConfirmText(selectCount);
            }

            @Override
            public void onEmptyChanged(boolean hasContent) {

            }
        });
        // Selection is on from the start because picking is the screen's only job.
        adapter.setSelectMode(true);

        RecyclerView recyclerView = findViewById(R.id.safephoto_add_more_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        confirmButton = findViewById(R.id.safephoto_add_more_activity_confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<PhotoEntry> selectedPhotos = adapter.getSelectedPhotos();
                // An empty selection keeps the screen open and returns nothing.
                if (!selectedPhotos.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("BUNDLE_EXTRA_KEY_FOLDER_INDEX", folderIndex);
                    intent.putIntegerArrayListExtra("BUNDLE_EXTRA_KEY_FILE_INDEX_LIST", adapter.getSelectedPositions());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        confirmButtonText = findViewById(R.id.safephoto_add_more_activity_confirm_button_text);
        updateConfirmText(selectedPositions.size());

        selectAllButton = findViewById(R.id.safephoto_add_more_select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag: true calls selectAll and shows ic_select2, false clears
                // the selection and shows ic_no_select2.
                allSelected = !allSelected;
                if (allSelected) {
                    adapter.selectAll();
                    selectAllButton.setImageResource(R.drawable.ic_select2);
                } else {
                    adapter.clearSelection();
                    selectAllButton.setImageResource(R.drawable.ic_no_select2);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the count into the format string, for example 0 before anything is picked.
     */
    private void updateConfirmText(int selectCount) {
        confirmButtonText.setText(getResources().getString(R.string.safephoto_add_more_confirm_button_text, selectCount));
    }

}

/*
 * Shows one folder from the vault's internal photo or video folders as a four-column grid, opened
 * with a type and a folder index. A tap opens SafePhotoDetailActivity, and a RESULT_OK from it
 * reloads the folder through refreshList. A long press or the toolbar menu item enters selection
 * mode, which shows the delete and unhide bar and changes the menu title; back or the same item
 * leaves it. Delete and unhide act on the adapter's selection after confirmation, then drop those
 * items from the grid.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;
import com.free.privacy.smart.clean.ui.privatePhoto.util.ConfirmDialogs;

import java.util.List;

public class SafePhotoMoreFromHomeActivity extends AppCompatActivity {

    private String fileType;
    /**
     * Index into the internal folder list, kept so that refreshList and the detail intents address
     * the same folder.
     */
    private int folderIndex;
    private GridAdapter adapter;
    /**
     * Mirrors the adapter's select mode; setSelectionMode is the only place that changes it.
     */
    private boolean selectionMode = false;
    /**
     * Stored by onCreateOptionsMenu; setSelectionMode needs it to retitle the select item.
     */
    private Menu optionsMenu;
    private View buttonsLayout, deleteButton, unhideButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.safephoto_home_more);

        Intent intent = getIntent();
        fileType = intent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");

        // A missing or empty type falls back to "Photo"; any other value besides "Photo" gets the
        // video title below.
        if (TextUtils.isEmpty(fileType)) fileType = "Photo";

        Toolbar toolbar = findViewById(R.id.safephoto_home_more_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (TextUtils.equals(fileType, "Photo")) {
                actionBar.setTitle(R.string.safephoto_photo);
            } else {
                actionBar.setTitle(R.string.safephoto_video);
            }
        }

        List<PhotoFolder> folders;
        if (TextUtils.equals(fileType, "Photo")) {
            folders = PhotoVault.getInstance().getInternalPhotoFolders();
        } else if (TextUtils.equals(fileType, "Video")){
            folders = PhotoVault.getInstance().getInternalVideoFolders();
        } else {
            // An unknown type returns before the adapter and buttons are created.
            return;
        }

        // Defaults to folder 0 and must be a valid index into the internal folder list.
        folderIndex = intent.getIntExtra("INTENT_EXTRA_KEY_FOLDER_INDEX", 0);

        adapter = new GridAdapter(this, fileType, folders.get(folderIndex).items, null/*all items are not selected*/, new GridAdapter.GridListener() {
            @Override
            public void onItemClick(int position) {
                Intent detail = new Intent(SafePhotoMoreFromHomeActivity.this, SafePhotoDetailActivity.class);
                detail.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
                detail.putExtra("INTENT_EXTRA_KEY_FOLDER_INDEX", folderIndex);
                detail.putExtra("INTENT_EXTRA_KEY_FILE_INDEX", position);
                // Request 1000 is the code that onActivityResult checks before reloading.
                startActivityForResult(detail, 1000);
            }

            @Override
            public void onLongPress() {
                // The guard skips redoing the mode switch on repeated long presses.
                if (!selectionMode) setSelectionMode(true);
            }

            @Override
            public void onCountChanged(int selectCount) {
                // Both buttons take taps only while something is selected.
                if (selectCount > 0) {
                    deleteButton.setClickable(true);
                    unhideButton.setClickable(true);
                } else {
                    deleteButton.setClickable(false);
                    unhideButton.setClickable(false);
                }
            }

            @Override
            public void onEmptyChanged(boolean hasContent) {
                // When the folder is left empty, both buttons are disabled.
                if (!hasContent) {
                    deleteButton.setClickable(false);
                    unhideButton.setClickable(false);
                }
            }
        });

        adapter.setSelectMode(false);

        RecyclerView recyclerView = findViewById(R.id.safephoto_home_more_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        buttonsLayout = findViewById(R.id.safephoto_home_more_activity_buttons);
        // Stays hidden until selection mode starts.
        buttonsLayout.setVisibility(View.GONE);
        /*delete button*/
        deleteButton = findViewById(R.id.safephoto_home_more_activity_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same list reference feeds the vault call and the later adapter removal.
                final List<PhotoEntry> selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    ConfirmDialogs.showDeleteConfirm(SafePhotoMoreFromHomeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // Vault work runs on the callback's thread. The grid update is posted
                            // to the main thread and happens only after deleteFiles returns.
                            PhotoVault.getInstance().deleteFiles(selected);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removePhotos(selected);
                                }
                            });
                        }
                    });
                }
            }
        });
        unhideButton = findViewById(R.id.safephoto_home_more_activity_unhide_button);
        unhideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<PhotoEntry> selected = adapter.getSelectedPhotos();
                if (!selected.isEmpty()) {
                    ConfirmDialogs.showUnhideConfirm(SafePhotoMoreFromHomeActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // Unhide follows the delete order: vault first, then removal from the
                            // grid on the main thread.
                            PhotoVault.getInstance().unhideFiles(selected);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.removePhotos(selected);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the detail screen reloads; other codes and cancelled
        // results leave the grid as it is.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            refreshList();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode and closes the screen only when nothing is being
        // selected.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.safephoto_home_more, menu);
        this.optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.safephoto_home_more_menu_select) {
            // The same menu item both enters and leaves selection mode.
            if (!selectionMode) {
                setSelectionMode(true);
            } else {
                setSelectionMode(false);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs optionsMenu, so it must run after onCreateOptionsMenu. True retitles the item to
     * cancel and shows the button bar; false restores the select title and hides the bar. Either
     * way the adapter is switched to match.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (this.selectionMode) {
            optionsMenu.findItem(R.id.safephoto_home_more_menu_select).setTitle(R.string.safephoto_cancel_text);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsMenu.findItem(R.id.safephoto_home_more_menu_select).setTitle(R.string.safephoto_select_text);
            buttonsLayout.setVisibility(View.GONE);
        }

        this.adapter.setSelectMode(selectionMode);
    }

    /**
     * Re-reads the vault's internal folders and gives the adapter the folder at the saved index;
     * that index must still fall within the list after the detail screen's changes.
     */
    public void refreshList() {
        List<PhotoFolder> folders;

        if (TextUtils.equals(fileType, "Photo")) {
            folders = PhotoVault.getInstance().getInternalPhotoFolders();
        } else if (TextUtils.equals(fileType, "Video")){
            folders = PhotoVault.getInstance().getInternalVideoFolders();
        } else {
            return;
        }

        this.adapter.setPhotos(folders.get(folderIndex).items);
    }
}

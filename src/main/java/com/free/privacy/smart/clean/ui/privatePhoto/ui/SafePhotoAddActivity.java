/*
 * Lists the device's folders of one media type, each with its item count. A tap hands that
 * folder's index to SafePhotoMoreFromAddActivity. When that screen returns OK with the folder
 * index and the picked file indexes, the matching entries are taken from this screen's folders
 * list and passed to PhotoVault.hideFiles. This screen then finishes with OK.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoEntry;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;
import com.free.privacy.smart.clean.ui.privatePhoto.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's media folders of one type. A folder opens SafePhotoMoreFromAddActivity, and
 * the items picked there are hidden in the vault.
 */
public class SafePhotoAddActivity extends AppCompatActivity {

    private List<PhotoFolder> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safephoto_add);

        // A missing or empty extra means "Photo", and any value other than "Photo" scans videos.
        final String fileType = TextUtils.isEmpty(getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"))
                ? "Photo" : getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A fresh scan; SafePhotoMoreFromAddActivity reads the same cached list by index.
        folders = TextUtils.equals(fileType, "Photo")
                ? PhotoVault.getInstance().scanMediaPhotos() : PhotoVault.getInstance().scanMediaVideos();
        // A null scan becomes an empty list, so the adapter and onActivityResult work on an empty
        // list instead of null.
        if (folders == null) folders = new ArrayList<>();

        List<String> names = new ArrayList<>();
        for (PhotoFolder folder : folders) {
            // Each row shows the folder's file name and its item count, e.g. a folder of 12 items
            // ends in " (12)". The row position equals the folder's index in folders, and that
            // index is what the click sends on.
            names.add(FileUtils.fileName(folder.folderPath) + " (" + folder.items.size() + ")");
        }
        ListView listView = findViewById(R.id.safephoto_add_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, SafePhotoMoreFromAddActivity.class);
            intent.putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType);
            intent.putExtra("BUNDLE_EXTRA_KEY_FOLDER_INDEX", position);
            startActivityForResult(intent, 1000);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The folder index falls back to 0 when the extra is absent. Each returned file index
            // points into that folder's items.
            List<PhotoEntry> items = folders.get(data.getIntExtra("BUNDLE_EXTRA_KEY_FOLDER_INDEX", 0)).items;
            List<PhotoEntry> selected = new ArrayList<>();
            for (int index : data.getIntegerArrayListExtra("BUNDLE_EXTRA_KEY_FILE_INDEX_LIST")) {
                selected.add(items.get(index));
            }
            PhotoVault.getInstance().hideFiles(selected);
            setResult(RESULT_OK);
            finish();
        }
    }
}

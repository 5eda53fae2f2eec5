/*
 * Shows one hidden photo or video full screen by loading its file with Glide. The item is picked
 * by a folder index and a file index from the intent, read against the vault's hidden photo or
 * video folders.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoFolder;
import com.free.privacy.smart.clean.ui.privatePhoto.PhotoVault;

import java.io.File;
import java.util.List;

/**
 * Full view of one hidden item, picked by folder and file index in the vault's hidden lists.
 */
public class SafePhotoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.safephoto_detail);

        Intent intent = getIntent();
        // Only "Video" selects the video folders; any other or missing type shows photos.
        List<PhotoFolder> folders = TextUtils.equals(intent.getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE"), "Video")
                ? PhotoVault.getInstance().getInternalVideoFolders() : PhotoVault.getInstance().getInternalPhotoFolders();
        // Both indexes default to 0 when absent, so then the first item of the first folder is
        // shown.
        String path = folders.get(intent.getIntExtra("INTENT_EXTRA_KEY_FOLDER_INDEX", 0))
                .items.get(intent.getIntExtra("INTENT_EXTRA_KEY_FILE_INDEX", 0)).path;
        Glide.with(this).load(new File(path)).into((ImageView) findViewById(R.id.safephoto_detail_image));
    }
}

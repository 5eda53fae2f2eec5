/*
 * Hides media files from public view, restores them, and keeps scanned folder lists of both hidden
 * and public media. A hidden photo moves under the private photo directory, where it keeps its
 * full original path plus a ".wehf" suffix. A hidden video is renamed in place with that suffix,
 * and its new path is recorded in a JSON meta list in the private video directory. Each hide or
 * unhide first updates the meta list, then rescans the hidden lists, and then brings the
 * MediaStore in step by deleting rows or asking for a scan. init must run before getInstance,
 * because the constructor reads the stored context.
 */
package com.free.privacy.smart.clean.ui.privatePhoto;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.free.privacy.smart.clean.ui.privatePhoto.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PhotoVault {

    private static final String TAG = "PhotoVault";
    private static PhotoVault instance = null;
    /**
     * Set by init from getApplicationContext, so this static field never holds on to a caller's
     * activity. The constructor, the queries and the broadcasts all read it.
     */
    private static Context appContext = null;

    private String photosDir = null;
    private String videosDir = null;
    /**
     * Cached results of the four scans. Each is null until its first get or scan, and its scan
     * method replaces it whole.
     */
    private List<PhotoFolder> internalPhotoFolders = null;
    private List<PhotoFolder> internalVideoFolders = null;
    private List<PhotoFolder> mediaPhotoFolders = null;
    private List<PhotoFolder> mediaVideoFolders = null;

    private PhotoVault() {
        final String photoCacheDir;
        // The base directory is a hidden folder named after the package on mounted external
        // storage, or else the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            photoCacheDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/." + appContext.getPackageName();
        } else {
            photoCacheDir = appContext.getFilesDir().getAbsolutePath();
        }
        FileUtils.ensureDir(photoCacheDir);

        // 创建存放照片的目录
        photosDir = photoCacheDir + "/.photos";
        FileUtils.ensureDir(photosDir);

        // 创建存放视频的目录
        videosDir = photoCacheDir + "/.videos";
        FileUtils.ensureDir(videosDir);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PhotoVault getInstance() {
        // The unlocked check skips locking once the instance exists. The second check stops two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (PhotoVault.class) {
                if (instance == null) {
                    instance = new PhotoVault();
                }
            }
        }
        return instance;
    }

    /**
     * Returns how many entries were hidden. Entries of any other type are skipped, and a failed
     * move leaves the entry uncounted and its MediaStore row in place.
     */
    public final int hideFiles(final List<PhotoEntry> entries) {
        final List<String> photosToDelete = new ArrayList<String>();
        final List<String> videosToDelete = new ArrayList<String>();
        final List<String> videosToAdd = new ArrayList<String>();
        int count = 0;
        for (final PhotoEntry entry : entries) {
            if (TextUtils.equals(entry.type, "Photo")) {
                // Example: with photosDir "<base>/.photos", "/sdcard/DCIM/a.jpg" moves to
                // "<base>/.photos/sdcard/DCIM/a.jpg.wehf".
                final String target = photosDir + entry.path + ".wehf";
                // The mirrored parent directories must exist before renameTo or the copy can
                // create the file.
                FileUtils.ensureDir(new File(target).getParentFile().getAbsolutePath());
                final File dst = new File(target);
                final File src = new File(entry.path);
                if (src.renameTo(dst)) {
                    photosToDelete.add(entry.path);
                    count++;
                } else {
                    // When the rename fails, the photo is copied instead and the original deleted.
                    // Either way its path is queued for removal from the MediaStore.
                    try {
                        FileUtils.copyFile(new File(entry.path), new File(target));
                        FileUtils.deleteFile(src);
                        photosToDelete.add(entry.path);
                        count++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(entry.type, "Video")) {
                // A video stays in its own directory, so "/sdcard/Movies/v.mp4" becomes
                // "/sdcard/Movies/v.mp4.wehf". Its new path is recorded because scanInternalVideos
                // reads only the meta list.
                final String target = entry.path + ".wehf";
                FileUtils.ensureDir(new File(target).getParentFile().getAbsolutePath());
                final File src = new File(entry.path);
                // Unlike photos, a video has no copy fallback, so a failed rename just skips it.
                if (src.renameTo(new File(target))) {
                    videosToDelete.add(entry.path);
                    videosToAdd.add(target);
                    count++;
                }
            }
        }

        // The meta list must be written before refresh, because scanInternalVideos rebuilds the
        // video folders from it.
        addToMeta(videosToAdd);
        refresh();
        // MediaStore rows are matched by the original paths, which no longer exist on disk.
        deleteFromMediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photosToDelete);
        deleteFromMediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videosToDelete);
        return count;
    }

    /**
     * Expects entries from the internal scans: photo paths under photosDir, and all paths ending
     * in the 5-character ".wehf". Returns how many entries were restored.
     */
    public final int unhideFiles(final List<PhotoEntry> entries) {
        final List<String> videosToDelete = new ArrayList<String>();
        int count = 0;
        for (final PhotoEntry entry : entries) {
            if (TextUtils.equals(entry.type, "Photo")) {
                // Reverses the hide mapping: "<base>/.photos/sdcard/DCIM/a.jpg.wehf" loses the
                // photosDir prefix and its last 5 characters, giving "/sdcard/DCIM/a.jpg".
                final String target = entry.path.substring(photosDir.length(), entry.path.length()
                        - 5);
                final File src = new File(entry.path);
                final File dst = new File(target);
                // The original directory may have been removed in the meantime, so it is created
                // again.
                FileUtils.ensureDir(dst.getParent());
                if (src.renameTo(dst)) {
                    // The scan request puts the restored file back into MediaStore queries.
                    notifyMediaScanner(target);
                    count++;
                } else {
                    try {
                        FileUtils.copyFile(src, dst);
                        FileUtils.deleteFile(src);
                        notifyMediaScanner(target);
                        count++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(entry.type, "Video")) {
                final String target = entry.path.substring(0, entry.path.length()
                        - 5);
                final File src = new File(entry.path);
                if (src.renameTo(new File(target))) {
                    // The meta list holds the ".wehf" path, so that is the path queued for
                    // removal.
                    videosToDelete.add(entry.path);
                    notifyMediaScanner(target);
                    count++;
                }
            }
        }

        removeFromMeta(videosToDelete);
        refresh();
        return count;
    }

    /**
     * Permanently deletes hidden entries and drops the video paths from the meta list. The cached
     * folder lists are left as they were, and no count is returned.
     */
    public final void deleteFiles(List<PhotoEntry> entries) {
        final List<String> videosToDelete = new ArrayList<String>();
        for (final PhotoEntry entry : entries) {
            if (TextUtils.equals(entry.type, "Photo")) {
                FileUtils.deleteFile(new File(entry.path));
            } else if (TextUtils.equals(entry.type, "Video")) {
                final File src = new File(entry.path);
                FileUtils.deleteFile(src);
                videosToDelete.add(entry.path);
            }
        }
        removeFromMeta(videosToDelete);
    }

    /**
     * Scans only on first use. Later calls return the cached list until a scan or refresh replaces
     * it.
     */
    public final List<PhotoFolder> getInternalPhotoFolders() {
        if (internalPhotoFolders == null) {
            scanInternalPhotos();
        }
        return internalPhotoFolders;
    }

    public final List<PhotoFolder> scanInternalPhotos() {
        // Every regular file anywhere under photosDir counts as a hidden photo. Its path keeps the
        // private prefix and the ".wehf" suffix.
        final List<File> images = FileUtils.listFilesRecursive(new File(photosDir));
        final List<PhotoEntry> photoFiles = new ArrayList<PhotoEntry>();
        for (final File image : images) {
            final PhotoEntry photoFile = new PhotoEntry(image.getAbsolutePath(), "Photo", image.lastModified());
            photoFiles.add(photoFile);
        }
        internalPhotoFolders = groupByFolder(photoFiles);
        return internalPhotoFolders;
    }

    public final List<PhotoFolder> getInternalVideoFolders() {
        if (internalVideoFolders == null) {
            scanInternalVideos();
        }
        return internalVideoFolders;
    }

    public final List<PhotoFolder> scanInternalVideos() {
        // If the meta list is missing or unparsable, this returns null and the cached list keeps
        // its previous value.
        final JSONArray jsonVideos = readMetaList();
        if (jsonVideos == null) {
            return null;
        }

        final List<PhotoEntry> videoEntries = new ArrayList<PhotoEntry>();
        for (int i = 0; i < jsonVideos.length(); i++) {
            final String path = jsonVideos.optString(i);
            // The meta list stores no times, so hidden videos get modified 0.
            final PhotoEntry videoEntry = new PhotoEntry(path, "Video", 0);
            videoEntries.add(videoEntry);
        }
        internalVideoFolders = groupByFolder(videoEntries);
        return internalVideoFolders;
    }

    /**
     * Rescans only the hidden lists; the MediaStore lists stay as cached.
     */
    public final void refresh() {
        scanInternalPhotos();
        scanInternalVideos();
    }

    public final List<PhotoFolder> getMediaPhotoFolders() {
        if (mediaPhotoFolders == null) {
            scanMediaPhotos();
        }
        return mediaPhotoFolders;
    }

    public final List<PhotoFolder> scanMediaPhotos() {
        // Newest-first order, together with groupByFolder keeping first-seen order, puts both the
        // folders and each folder's items newest first.
        final Cursor c = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        // A null cursor returns null and leaves the cache unchanged, so getMediaPhotoFolders can
        // return null.
        if (c == null) {
            return null;
        }

        final List<PhotoEntry> photoFiles = new ArrayList<PhotoEntry>();
        while (c.moveToNext()) {
            final String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
            // MediaStore gives DATE_MODIFIED in seconds, whereas scanInternalPhotos stores
            // milliseconds from File.lastModified.
            final long modified = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
            final PhotoEntry photoFile = new PhotoEntry(path, "Photo", modified);
            photoFiles.add(photoFile);
        }
        c.close();
        mediaPhotoFolders = groupByFolder(photoFiles);
        return mediaPhotoFolders;
    }

    public final List<PhotoFolder> getMediaVideoFolders() {
        if (mediaVideoFolders == null) {
            scanMediaVideos();
        }
        return mediaVideoFolders;
    }

    /**
     * Mirrors scanMediaPhotos, using the video table.
     */
    public final List<PhotoFolder> scanMediaVideos() {
        final Cursor c = appContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        if (c == null) {
            return null;
        }

        final List<PhotoEntry> videoFiles = new ArrayList<PhotoEntry>();
        while (c.moveToNext()) {
            final String path = c.getString(c.getColumnIndex(MediaStore.MediaColumns.DATA));
            final long modified = c.getLong(c.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
            final PhotoEntry videoFile = new PhotoEntry(path, "Video", modified);
            videoFiles.add(videoFile);
        }
        c.close();
        mediaVideoFolders = groupByFolder(videoFiles);
        return mediaVideoFolders;
    }

    /**
     * Entries in folders /a, /b, /a give two groups: /a with two items, then /b. Entries with a
     * null folder share the null key.
     */
    private static List<PhotoFolder> groupByFolder(final List<PhotoEntry> photoFiles) {
        final Map<String, PhotoFolder> groupByFolder = new LinkedHashMap<String, PhotoFolder>();
        for (final PhotoEntry photoFile : photoFiles) {
            PhotoFolder photoFolder = groupByFolder.get(photoFile.folder);
            if (photoFolder == null) {
                photoFolder = new PhotoFolder();
                groupByFolder.put(photoFile.folder, photoFolder);
                photoFolder.folderPath = photoFile.folder;
            }
            photoFolder.items.add(photoFile);
        }
        return new ArrayList<PhotoFolder>(groupByFolder.values());
    }

    /**
     * Returns null when the file is absent or its text does not parse as a JSON array.
     */
    private JSONArray readMetaList() {
        final String metaFile = videosDir + "/.meta";
        final File file = new File(metaFile);
        if (!file.exists()) {
            return null;
        }
        final String content = FileUtils.readText(file);
        try {
            return new JSONArray(content);
        } catch (final JSONException e) {
            return null;
        }
    }

    private void writeMetaList(final JSONArray list) {
        final String metaFile = videosDir + "/.meta";
        // Append is false, so the whole file is replaced by the full array.
        FileUtils.writeText(list.toString(), metaFile, false);
    }

    /**
     * New paths come first, followed by the old ones in their order; equal strings are not merged.
     */
    private void addToMeta(final List<String> paths) {
        final JSONArray newJsonArray = new JSONArray();
        for (final String path : paths) {
            newJsonArray.put(path);
        }
        final JSONArray oldJsonArray = readMetaList();
        if (oldJsonArray != null && oldJsonArray.length() > 0) {
            for (int i = 0; i < oldJsonArray.length(); i++) {
                newJsonArray.put(oldJsonArray.optString(i));
            }
        }
        writeMetaList(newJsonArray);
    }

    private void removeFromMeta(final List<String> paths) {
        final JSONArray oldJsonArray = readMetaList();
        // Without a readable meta list there is no video path to drop.
        if (oldJsonArray == null) {
            return;
        }
        final JSONArray newJsonArray = new JSONArray();
        for (int i = 0; i < oldJsonArray.length(); i++) {
            final String path = oldJsonArray.optString(i);
            // Matching is by exact string, so only paths recorded exactly as given are dropped.
            if (!paths.contains(path)) {
                newJsonArray.put(path);
            }
        }
        writeMetaList(newJsonArray);
    }

    private static void deleteFromMediaStore(final Uri uri, final List<String> paths) {
        // Null or empty lists do nothing, which also avoids an empty "in ()" clause.
        if (null != paths && !paths.isEmpty()) {
            // One placeholder per path; the paths are passed as selection arguments
            StringBuilder where = new StringBuilder();
            where.append("(");
            for (String path : paths) {
                // A length of 1 means only "(" has been written, so the first placeholder gets no
                // comma. Three paths give "(?, ?, ?)".
                if (where.length() > 1) {
                    where.append(", ");
                }
                where.append("?");
            }
            where.append(")");
            Log.e(TAG, "Delete: " + paths);
            appContext.getContentResolver()
                    .delete(uri, MediaStore.MediaColumns.DATA + " in " + where.toString(),
                            paths.toArray(new String[0]));
        }
    }

    private static void notifyMediaScanner(final String path) {
        appContext.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://"
                + path)));
    }
}

/*
 * Static helpers for the vault's file work: creating directories, walking a tree, taking a name
 * from a path, reading and writing whole text files, copying and deleting. Read and write failures
 * are logged and reported through return values, while copyFile throws.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static final String TAG = "FileUtils";
    public static int operationCount = 0;

    private FileUtils() {
    }

    /**
     * mkdirs also creates any missing parents; its result is ignored.
     */
    public static void ensureDir(final String dir) {
        final File fileDir = new File(dir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
    }

    /**
     * Returns a depth-first list of regular files only; the directories themselves are never
     * added. Order follows listFiles, which gives no sort.
     */
    public static List<File> listFilesRecursive(final File dir) {
        final List<File> files = new ArrayList<File>();
        for (final File entry : dir.listFiles()) {
            if (entry.isDirectory()) {
                files.addAll(listFilesRecursive(entry));
            } else {
                files.add(entry);
            }
        }
        return files;
    }

    /**
     * Returns the text after the last "/", so "a/b/c.jpg" gives "c.jpg". Because split drops
     * trailing empty strings, "a/b/" gives "b".
     */
    public static String fileName(final String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        if (filename.contains("/")) {
            final String[] arr = filename.split("/");
            return arr[arr.length - 1];
        }
        return filename;
    }

    /**
     * Lines are joined without separators, so two lines "[1," and "2]" read back as "[1,2]". On
     * failure, none of the text read so far is returned.
     */
    public static String readText(File file) {
        String text = "";
        try {
            InputStream inputStream = new FileInputStream(file.getPath());
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String receiveString = "";
            StringBuilder stringBuilder = new StringBuilder();
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
            }
            inputStream.close();
            text = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }
        return text;
    }

    /**
     * Synchronized on the class, so writes through this method never interleave. Returns the file,
     * or null when opening or writing fails.
     */
    public synchronized static File writeText(String text, String filename, boolean isAppend) {
        File file = new File(filename);
        Log.d(TAG, "writeToFile file=" + file);
        OutputStreamWriter outputStreamWriter;
        try {
            // With isAppend false the file is truncated first; with true, the text is added at its
            // end.
            outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file.getPath(), isAppend));
            outputStreamWriter.write(text);
            outputStreamWriter.close();
            Log.d(TAG, "writeToFile filename=" + filename + " file out=" + file);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks into a created or truncated destination. Any exception, even a
     * runtime one, is rethrown as IOException after both streams are closed.
     */
    public static void copyFile(File src, File dst) throws IOException {
        Log.d(TAG, "copy src=" + src.getPath() + " dst=" + dst.getPath());
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            inStream = new FileInputStream(src);
            outStream = new FileOutputStream(dst);

            byte[] buffer = new byte[1024];

            int length;
            while ((length = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, length);
            }

        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            if (inStream != null) inStream.close();
            if (outStream != null) outStream.close();
        }
    }

    /**
     * Returns false for null, a missing path or a directory; otherwise it returns the result of
     * delete.
     */
    public static boolean deleteFile(final File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }
}

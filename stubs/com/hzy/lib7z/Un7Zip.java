// Stand-in for the lib7z native 7-Zip extractor (an NDK library): the same call done in plain
// Java with commons-compress's SevenZFile (LZMA/LZMA2 through org.tukaani xz).
package com.hzy.lib7z;

import android.content.Context;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Un7Zip {

    /**
     * Extracts every entry of the 7z archive stored as the given asset into outDir, keeping the
     * archive's folder layout. The asset is first copied to a temporary file, because a 7z
     * archive is read with random access. Returns false if any step fails.
     */
    public static boolean extractAssets(Context context, String assetName, String outDir) {
        File archive = null;
        try {
            archive = File.createTempFile("un7zip", ".7z", context.getCacheDir());
            try (InputStream in = context.getAssets().open(assetName);
                 OutputStream out = new FileOutputStream(archive)) {
                copy(in, out);
            }
            try (SevenZFile sevenZFile = SevenZFile.builder().setFile(archive).get()) {
                SevenZArchiveEntry entry;
                while ((entry = sevenZFile.getNextEntry()) != null) {
                    File target = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        // An empty file has no data stream; it is only created.
                        if (entry.hasStream()) {
                            byte[] buffer = new byte[8192];
                            int count;
                            while ((count = sevenZFile.read(buffer)) != -1) {
                                out.write(buffer, 0, count);
                            }
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (archive != null) {
                archive.delete();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}

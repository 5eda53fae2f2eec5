/*
 * Formats byte counts and memory use as text. Both size formatters divide the value by 1024 each
 * time it exceeds 900, stepping through B, KB, MB, GB, TB and PB, then print two decimals below
 * 100 and none from 100 up.
 */
package com.free.privacy.smart.clean.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.free.privacy.smart.applock.R;

public class SizeFormatter {
    public static int getUsedMemoryPercent(ActivityManager.MemoryInfo info) {
        // Truncates toward zero: 4000 total and 1000 available give 3000 * 100 / 4000 = 75.
        return (int) ((info.totalMem - info.availMem) * 100f / info.totalMem);
    }

    public static String formatSize(long size) {
        String[] parts = splitSize(size);
        // Joins number and unit with no space, so 1,000,000 bytes becomes "0.95MB".
        return parts.length == 2 ? parts[0] + parts[1] : "";
    }

    public static String[] formatSizeParts(long size) {
        return splitSize(size);
    }

    public static String formatSizeWithSuffix(Context context, long size) {
        if (context == null) {
            return "";
        }
        int suffixRes;
        float fileSize = size;
        // Step up to the next unit once the value passes 900.
        suffixRes = R.string.byte_short;
        // The unit label comes from string resources, so its text follows the device locale.
        if (fileSize > 900f) {
            suffixRes = R.string.kilo_byte_short;
            fileSize = fileSize / 1024f;
        }
        if (fileSize > 900f) {
            suffixRes = R.string.mega_byte_short;
            fileSize = fileSize / 1024f;
        }
        if (fileSize > 900f) {
            suffixRes = R.string.giga_byte_short;
            fileSize = fileSize / 1024f;
        }
        if (fileSize > 900f) {
            suffixRes = R.string.tera_byte_short;
            fileSize = fileSize / 1024f;
        }
        if (fileSize > 900f) {
            suffixRes = R.string.peta_byte_short;
            fileSize = fileSize / 1024f;
        }
        String formatedSize = "";
        if (fileSize < 1f) {
            formatedSize = String.format("%.2f", fileSize);
        } else if (fileSize < 10f) {
            formatedSize = String.format("%.2f", fileSize);
        } else if (fileSize < 100f) {
            formatedSize = String.format("%.2f", fileSize);
        } else {
            formatedSize = String.format("%.0f", fileSize);
        }
        return context.getResources().getString(R.string.clean_file_size_suffix, formatedSize,
                context.getString(suffixRes));
    }

    private static String[] splitSize(long size) {
        float n = size;
        String suffix = "B";
        // For 1,000,000 bytes the first step gives 976.56 KB, which is still above 900, so a
        // second step gives 0.95 tagged MB; 950 bytes becomes 0.93 KB.
        if (n > 900f) {
            suffix = "KB";
            n = n / 1024f;
        }
        if (n > 900f) {
            suffix = "MB";
            n = n / 1024f;

        }
        if (n > 900f) {
            suffix = "GB";
            n = n / 1024f;

        }
        if (n > 900f) {
            suffix = "TB";
            n = n / 1024f;

        }
        if (n > 900f) {
            suffix = "PB";
            n = n / 1024f;

        }
        // The three branches below 100 print the same way; String.format uses the default locale,
        // so the decimal separator can be a comma.
        if (n < 1f)
            return new String[]{String.format("%.2f", n), suffix};
        if (n < 10f)
            return new String[]{String.format("%.2f", n), suffix};
        if (n < 100f)
            return new String[]{String.format("%.2f", n), suffix};
        return new String[]{String.format("%.0f", n), suffix};
    }
}

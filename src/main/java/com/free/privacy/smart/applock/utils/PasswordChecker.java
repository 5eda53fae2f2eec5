package com.free.privacy.smart.applock.utils;

import android.content.Context;

import com.free.privacy.smart.applock.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the lock secret, a pattern or a PIN, and checks an entry against it. A pattern is kept as
 * its dots' indexes in order, row * 3 + column, e.g. "0124".
 */
public class PasswordChecker {
    private static final String KEY_PATTERN = "lock_pattern";
    private static final String KEY_PIN = "lock_pin";

    public PasswordChecker(Context context) {
    }

    public static List<LockPatternView.Cell> stringToPattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }

    private static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        PrefsHelper.getInstance().putString(KEY_PATTERN, patternToString(pattern));
    }

    public void savePin(String pin) {
        PrefsHelper.getInstance().putString(KEY_PIN, pin);
    }

    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = PrefsHelper.getInstance().getString(KEY_PATTERN, null);
        return saved != null && pattern != null && saved.equals(patternToString(pattern));
    }

    public boolean checkPin(String pin) {
        String saved = PrefsHelper.getInstance().getString(KEY_PIN, null);
        return saved != null && saved.equals(pin);
    }
}

package com.free.privacy.smart.clean.data.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a history of the texts copied to the clipboard, newest first, in its own preferences file.
 * A text equal to the newest record is not recorded again.
 */
public class ClipboardMonitor implements ClipboardManager.OnPrimaryClipChangedListener {

    private static final ClipboardMonitor INSTANCE = new ClipboardMonitor();

    private ClipboardManager clipboardManager;
    private SharedPreferences prefs;

    public static ClipboardMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Safe to call again: the listener is registered once.
     */
    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("clipboard_records", Context.MODE_PRIVATE);
        clipboardManager = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.removePrimaryClipChangedListener(this);
        clipboardManager.addPrimaryClipChangedListener(this);
    }

    @Override
    public void onPrimaryClipChanged() {
        checkClipboard();
    }

    /**
     * Records the clipboard's current text.
     */
    public synchronized void checkClipboard() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || TextUtils.isEmpty(clip.getItemAt(0).getText())) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        List<String> records = getRecords();
        if (records.isEmpty() || !records.get(0).equals(text)) {
            records.add(0, text);
            save(records);
        }
    }

    public synchronized List<String> getRecords() {
        List<String> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs.getString("records", "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(array.optString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * Empties the history and the clipboard itself, so the text is not recorded again.
     */
    public synchronized void clear() {
        save(new ArrayList<String>());
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
    }

    private void save(List<String> records) {
        prefs.edit().putString("records", new JSONArray(records).toString()).apply();
    }
}

/*
 * Lists the clipboard records that the shared ClipboardMonitor holds and empties them on the clear
 * button. The monitor is set up and checked before its records are handed to the adapter.
 */
package com.free.privacy.smart.clean.ui.clipboardmanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.clipboard.ClipboardMonitor;

/**
 * Shows the clipboard history that ClipboardMonitor recorded, newest first, and clears it.
 */
public class ClipboardManagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipboard_manager);

        final ClipboardMonitor monitor = ClipboardMonitor.getInstance();
        monitor.init(this);
        monitor.checkClipboard();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, monitor.getRecords());
        ListView listView = findViewById(R.id.clipboard_list);
        // Shown whenever the adapter has no rows, including right after a clear.
        listView.setEmptyView(findViewById(R.id.clipboard_empty));
        listView.setAdapter(adapter);
        findViewById(R.id.clipboard_clear).setOnClickListener(v -> {
            // The monitor and the adapter are cleared separately; the adapter's clear also
            // refreshes the list, so the empty view appears.
            monitor.clear();
            adapter.clear();
        });
    }
}

/*
 * Shows the locked apps that LockInfoManager returns as a multiple-choice list and lets the user
 * flag or unflag each one as disguised. initData loads the list before initViews builds the
 * adapter from it, so that order must hold. A row's position is the index into lockInfos, because
 * the names are added in the same order. Each tap writes the new state straight to
 * LockInfoManager, with no save step. An intent with the action "unlock_from_self" turns off
 * needLock, both at creation and when the running activity receives a new intent.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the locked apps, disguised ones first; a tap disguises or undisguises one. A disguised
 * app's lock screen first shows the fake "has stopped" cover.
 */
public class DisguiseHomeActivity extends BaseActivity {
    private ListView listView;
    /**
     * Filled once in initData and not reloaded, so list positions stay valid for the activity's
     * lifetime.
     */
    private List<CommLockInfo> lockInfos;

    @Override
    public int getLayoutId() {
        return R.layout.activity_disguise_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Runs before the list is loaded, so a launch from the self-unlock screen already has
        // needLock off.
        handleIntent(getIntent());
        lockInfos = LockInfoManager.getInstance().getLockedByDisguise();
    }

    @Override
    protected void initViews() {
        listView = findViewById(R.id.disguise_list);
        List<String> names = new ArrayList<>();
        for (CommLockInfo info : lockInfos) {
            names.add(info.getAppName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // The checks are applied after the adapter is set; each row starts checked when its app is
        // disguised.
        for (int i = 0; i < lockInfos.size(); i++) {
            listView.setItemChecked(i, lockInfos.get(i).isDisguised());
        }
    }

    @Override
    protected void bindEvents() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In a choice mode, ListView toggles the item before calling this listener, so the
                // state read here is the one the tap just set: checked means disguise, unchecked
                // means undisguise.
                if (listView.isItemChecked(position)) {
                    LockInfoManager.getInstance().disguise(lockInfos.get(position));
                } else {
                    LockInfoManager.getInstance().undisguise(lockInfos.get(position));
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later intents here rather than in initData, so the action check
        // has to run again.
        handleIntent(intent);
    }

    /**
     * Coming back from the self-unlock screen must not ask for the password again.
     */
    private void handleIntent(Intent intent) {
        if (intent != null && "unlock_from_self".equals(intent.getAction())) {
            needLock = false;
        }
    }
}

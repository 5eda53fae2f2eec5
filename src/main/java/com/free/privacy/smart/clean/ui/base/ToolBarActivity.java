/*
 * Activity base that installs a Toolbar as the support action bar, sets its title and shows the Up
 * arrow. Home then finishes the activity unless it is stopped or already finishing.
 */
package com.free.privacy.smart.clean.ui.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class ToolBarActivity extends BaseActivity {

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * When getSupportActionBar returns null, the title and the Up arrow are left unset.
     */
    protected void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                // Uses the stopped flag from BaseActivity; when it is set, the default handling
                // runs instead.
                if (!isFinishing() && !stopped) {
                    finish();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}

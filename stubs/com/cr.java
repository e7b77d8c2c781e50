package com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's drawer toggle under its shrunk name, which no served package
 * holds: the action bar's home button opens and closes the drawer, and as the layout's listener it
 * keeps the button's description in step.
 */
public class cr implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int drawerImageRes;
    private final int openDescriptionRes;
    private final int closeDescriptionRes;
    private boolean open;

    public cr(Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescriptionRes, int closeDescriptionRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.drawerImageRes = drawerImageRes;
        this.openDescriptionRes = openDescriptionRes;
        this.closeDescriptionRes = closeDescriptionRes;
    }

    /** the drawer opened */
    @Override
    public void a(View drawerView) {
        open = true;
        a();
    }

    /** the drawer closed */
    @Override
    public void b(View drawerView) {
        open = false;
        a();
    }

    /** shows the drawer button on the action bar in the drawer's state */
    public void a() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(drawerImageRes);
            actionBar.setHomeActionContentDescription(open ? closeDescriptionRes : openDescriptionRes);
        }
    }

    /** the home button toggles the drawer */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (open) {
            drawerLayout.f(Gravity.LEFT);
        } else {
            drawerLayout.e(Gravity.LEFT);
        }
        return true;
    }

    public void a(Configuration newConfig) {
        a();
    }
}

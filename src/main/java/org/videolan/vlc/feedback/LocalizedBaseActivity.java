/*
 * Applies the application locale to resources both when the base context is attached and on every
 * getResources call, skipping it while no ApplicationState instance exists. onCreate runs a fixed
 * setup order for subclasses: set the layout from getLayoutId, then call initFromBundle with the
 * saved state, then call setUpViews.
 */
package org.videolan.vlc.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;

import unnamed.ApplicationState;
import unnamed.BaseActivity;

abstract class LocalizedBaseActivity extends BaseActivity {

    public abstract void initFromBundle(Bundle bundle);

    public abstract int getLayoutId();

    public abstract void setUpViews();

    @Override
    public void attachBaseContext(Context base) {
        Resources resources = base.getResources();
        if (ApplicationState.getInstance() != null)
            ApplicationState.applyLocale(resources,
                    ApplicationState.getInstance().getAppLocale());
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (ApplicationState.getInstance() != null)
            ApplicationState.applyLocale(resources,
                    ApplicationState.getInstance().getAppLocale());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the two hooks so both can look up views, and savedInstanceState
        // is null on a first launch.
        setContentView(getLayoutId());
        initFromBundle(savedInstanceState);
        setUpViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(final String permission) {
        // The version check short-circuits, so below API 23 the result is false and the superclass
        // method is not called.
        return Build.VERSION.SDK_INT >= 23 && super.shouldShowRequestPermissionRationale(permission);
    }
}

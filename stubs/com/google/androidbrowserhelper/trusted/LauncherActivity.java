// Stand-in for android-browser-helper's LauncherActivity: only the members that MainActivity uses.
package com.google.androidbrowserhelper.trusted;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public abstract class LauncherActivity extends Activity {

    protected abstract Uri getLaunchingUrl();

    protected TwaLauncher createTwaLauncher() {
        return new TwaLauncher(this);
    }

    protected boolean shouldLaunchImmediately() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldLaunchImmediately()) launchTwa();
    }

    protected void launchTwa() {
        // Unlike the library's launchTwa, there are no colors, splash screen or fallback strategy,
        // only the URL.
        createTwaLauncher().launch(getLaunchingUrl());
    }
}

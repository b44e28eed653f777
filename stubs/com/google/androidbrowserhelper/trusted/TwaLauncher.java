// Stand-in for android-browser-helper's TwaLauncher: starts the URL as a Trusted Web Activity.
package com.google.androidbrowserhelper.trusted;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TwaLauncher {
    private final Context context;
    private final String providerPackage;

    public TwaLauncher(Context context) {
        this(context, null);
    }

    public TwaLauncher(Context context, String providerPackage) {
        this.context = context;
        this.providerPackage = providerPackage;
    }

    /** Throws ActivityNotFoundException when no browser can take the URL. */
    public void launch(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        intent.setPackage(providerPackage);
        intent.putExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", true);
        context.startActivity(intent);
    }
}

package de.norvodor.teamchat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.androidbrowserhelper.trusted.LauncherActivity;
import com.google.androidbrowserhelper.trusted.TwaLauncher;

/**
 * Trusted Web Activity launcher for the hosted chat.  Shows a native status
 * screen first; if the browser launch fails, the user receives an explicit
 * error with a Chrome fallback.
 */
public class MainActivity extends LauncherActivity {

    /**
     * Bound to the main looper so openChat runs on the UI thread and may update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView status;

    @Override
    protected Uri getLaunchingUrl() {
        return Uri.parse("https://chat.example/?apk=3");
    }

    @Override
    protected TwaLauncher createTwaLauncher() {
        // Prefer the installed Chrome package, otherwise let the library
        // choose the browser.
        try {
            getPackageManager().getPackageInfo("com.android.chrome", 0);
            return new TwaLauncher(this, "com.android.chrome");
        } catch (PackageManager.NameNotFoundException ignored) {
            return super.createTwaLauncher();
        }
    }

    @Override
    protected boolean shouldLaunchImmediately() {
        // Do not launch during onCreate.  The local screen below is created
        // first, then openChat() starts the launch after a short delay.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show a native loading/error surface before any browser interaction.
        if (isFinishing()) return;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 24 dp to pixels, truncating; at density 2.75 this gives 66 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        root.setGravity(Gravity.CENTER);

        status = new TextView(this);
        status.setText("Team-Chat wird geöffnet …");
        status.setTextSize(20f);
        root.addView(status);

        Button retry = new Button(this);
        retry.setText("Erneut öffnen");
        retry.setOnClickListener(v -> openChat());
        root.addView(retry);

        Button open = new Button(this);
        open.setText("Im Browser öffnen");
        open.setOnClickListener(v -> {
            // Keep this URL identical to getLaunchingUrl, or the browser fallback opens a
            // different page than the launch.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.example/?apk=3"));
            // Limiting the intent to Chrome means a missing or unavailable Chrome raises
            // ActivityNotFoundException instead of opening another browser.
            intent.setPackage("com.android.chrome");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException error) {
                status.setText("Chrome ist nicht verfügbar. Bitte Chrome aktivieren und erneut versuchen.");
            }
        });
        root.addView(open);
        setContentView(root);

        // Launch after a short delay.  If this throws, the local error screen
        // above remains visible.
        handler.postDelayed(this::openChat, 250L);
    }

    private void openChat() {
        // Guards both the delayed post and the retry button, so nothing launches once the activity
        // is finishing.
        if (isFinishing()) return;
        // Reset the text so a retry after a failure shows the loading message again.
        status.setText("Team-Chat wird geöffnet …");
        try {
            launchTwa();
        } catch (RuntimeException error) {
            Log.e("TeamChatStart", "Browser launch failed", error);
            status.setText("Der App-Start ist fehlgeschlagen. Bitte ‚Im Browser öffnen‘ verwenden.");
        }
    }

    @Override
    protected void onDestroy() {
        // Drop the pending delayed openChat so it cannot run after destroy and touch the views of
        // a dead activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

/*
 * Robolectric tests for MainActivity as the app's launcher entry point. Each test starts the
 * activity through the package's launch intent, then moves the main looper's clock by hand so that
 * delayed launch work runs at an exact moment. Together they check the status screen, the chat URL
 * opened 250 ms after creation (through Chrome when it is installed, otherwise with no package
 * set), the error text and the retry path, the browser button, and that nothing opens once the
 * activity is finishing or destroyed. Started intents queue on the application shadow, and the
 * helpers read that queue in order.
 */
package de.norvodor.teamchat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Status text while a launch is pending; a retry also shows it again.
     */
    private static final String LOADING = "Team-Chat wird geöffnet …";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolving the launch intent first also proves that MainActivity is the launcher component.
     * setup() runs create, start and resume.
     */
    private MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Makes a package with Chrome's name look installed, so the launch paths that depend on Chrome
     * can be tested.
     */
    private void installChrome() {
        PackageInfo chrome = new PackageInfo();
        chrome.packageName = "com.android.chrome";
        shadowOf(app.getPackageManager()).installPackage(chrome);
    }

    /**
     * Advances the main looper's clock and runs every task that is due by then, so delayed posts
     * fire at a known time.
     */
    private static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Expects the content view's first child to be the root layout, whose children are the status
     * (0), retry (1) and browser (2) views; any other layout fails the cast.
     */
    private static TextView child(MainActivity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    /**
     * getNextStartedActivity removes the intent, so calls check launches in order. A null package
     * means no browser was chosen.
     */
    private void assertChatLaunched(String browserPackage) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://chat.example/?apk=3"), intent.getData());
        assertEquals(browserPackage, intent.getPackage());
    }

    @Test
    public void startShowsStatusScreen() {
        assertEquals("Team-Chat", app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
        MainActivity activity = start();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        TextView status = child(activity, 0);
        assertEquals(LOADING, status.getText());
        // A size of 20sp gives 20 × scaledDensity pixels, for example 20 px at a scale of 1.0.
        assertEquals(20 * metrics.scaledDensity, status.getTextSize(), 0.01);
        assertEquals("Erneut öffnen", child(activity, 1).getText());
        assertEquals("Im Browser öffnen", child(activity, 2).getText());
        LinearLayout root = (LinearLayout) status.getParent();
        assertEquals(Gravity.CENTER, root.getGravity());
        // A padding of 24dp in pixels, truncated by the int cast.
        assertEquals((int) (24 * metrics.density), root.getPaddingTop());
    }

    @Test
    public void opensChatAfter250msInChromeElseInTheSystemsBrowser() {
        start();
        waitMs(250);
        assertChatLaunched(null);

        installChrome();
        long created = SystemClock.uptimeMillis();
        start(); // moves the clock on by a few frames
        // Waits only until creation + 249 ms, whatever setup already used; if setup moved the
        // clock 48 ms, this waits 201 ms.
        waitMs(created + 249 - SystemClock.uptimeMillis());
        // peek leaves the queue as it is. The queue is empty here because the first launch was
        // already taken.
        assertNull(shadowOf(app).peekNextStartedActivity());
        waitMs(1);
        assertTrue(shadowOf(app).peekNextStartedActivity().getBooleanExtra("android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY", false));
        assertChatLaunched("com.android.chrome");
    }

    @Test
    public void failedLaunchShowsErrorAndRetryLaunchesAgain() {
        // startActivity now throws when no activity resolves the intent, and no browser is
        // installed.
        shadowOf(app).checkActivities(true);
        MainActivity activity = start();
        waitMs(250);
        assertEquals("Der App-Start ist fehlgeschlagen. Bitte ‚Im Browser öffnen‘ verwenden.",
                child(activity, 0).getText());
        assertFalse(ShadowLog.getLogsForTag("TeamChatStart").isEmpty());

        // The retry launches without any wait, as the assertion right after the click shows.
        shadowOf(app).checkActivities(false);
        child(activity, 1).performClick();
        assertEquals(LOADING, child(activity, 0).getText());
        assertChatLaunched(null);
    }

    @Test
    public void openInBrowserUsesChromeOrSaysItIsMissing() {
        installChrome();
        MainActivity activity = start();
        child(activity, 2).performClick();
        assertChatLaunched("com.android.chrome");

        shadowOf(app.getPackageManager()).removePackage("com.android.chrome");
        // With Chrome removed and checks on, the browser button fails and shows the message about
        // missing Chrome.
        shadowOf(app).checkActivities(true);
        child(activity, 2).performClick();
        assertEquals("Chrome ist nicht verfügbar. Bitte Chrome aktivieren und erneut versuchen.",
                child(activity, 0).getText());
    }

    @Test
    public void noLaunchOnceFinishingOrDestroyed() {
        // Covers a finish after setup and a full destroy; neither may launch after the delay.
        start().finish();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        waitMs(250);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

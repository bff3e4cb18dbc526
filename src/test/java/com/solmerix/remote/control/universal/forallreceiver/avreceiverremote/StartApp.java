/*
 * Launches the app the way a launcher would and reports what the user first sees. The storage
 * permissions are denied first, so the launcher activity resolved from the manifest's
 * MAIN/LAUNCHER filter has to ask for them. The test prints what was asked, grants both
 * permissions and replays the permission result to the activity. It then starts the activity that
 * the result launched and walks its window, printing each visible non-empty text. Nothing is
 * asserted, so only a crash anywhere on this path fails the run.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a launcher does, with Robolectric as the host: opens the MAIN/LAUNCHER
 * activity of the manifest, answers the storage prompt with Allow and prints the screen that
 * opens. Run it with the README's start command.
 */
public class StartApp extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Denied here, after the base class setup granted them, so the launcher activity finds
        // storage missing and requests it.
        shadowOf(app).denyPermissions(STORAGE);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only the first matching activity is used; with no match, get(0) throws.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        System.out.println("Launcher: " + launcherClass.getSimpleName() + ", asks for "
                + String.join(", ", shadowOf(splash).getLastRequestedPermission().requestedPermissions) + ": Allow");
        // Forgets the activities started so far, so the intent read below is the one the
        // permission result starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        // Request code 1, with one grant per entry of STORAGE in the same order.
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so children of a hidden or gone
     * group are never printed even when they are visible themselves; Buttons and EditTexts print
     * too, since they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

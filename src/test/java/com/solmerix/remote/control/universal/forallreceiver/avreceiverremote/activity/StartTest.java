/*
 * Tests the storage permission gate. Splash_screen asks for STORAGE on launch and routes on the
 * answer: a grant opens SaveRemoteActivity, a denial shows a toast and opens nothing, and both
 * finish the splash. Separately, MainActivity without the permission sends the user back to the
 * splash.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    /**
     * Denies first so the splash has to ask, then checks that it asked for exactly STORAGE before
     * feeding back the chosen answer with request code 1.
     */
    private Splash_screen launchAndAnswer(boolean allow) {
        shadowOf(app).denyPermissions(STORAGE);
        Splash_screen splash = Robolectric.setupActivity(Splash_screen.class);
        assertArrayEquals(STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Clears starts recorded during launch, so a later getNextStartedActivity sees only what
        // the answer triggered.
        shadowOf(app).clearNextStartedActivities();
        if (allow) {
            // Grants before the callback so the permission state agrees with the reported answer.
            shadowOf(app).grantPermissions(STORAGE);
        }
        int answer = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(1, STORAGE, new int[]{answer, answer});
        return splash;
    }

    @Test
    public void allowingStorageOpensTheSavedRemotes() {
        Splash_screen splash = launchAndAnswer(true);
        assertEquals(SaveRemoteActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void denyingStorageOpensNothing() {
        Splash_screen splash = launchAndAnswer(false);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertEquals("Please allow storage permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScreenBehindAFailedGateRelaunchesTheSplash() {
        // Only create() runs, so MainActivity decides before showing anything.
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Splash_screen.class.getName(), next.getComponent().getClassName());
        // The flags must equal exactly NEW_TASK | CLEAR_TASK, which replaces the whole task with
        // the splash; remote_list staying null shows the screen never built its list.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertNull(main.findViewById(R.id.remote_list));
        assertTrue(main.isFinishing());
    }
}

package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Opens saved AC remotes through the saved list and drives their buttons by touch, checking each
 * code the fake emitter records and the mode, fan and temperature text the screen shows. Remotes
 * are JSON maps from button or state names to codes. Three kinds are covered: plain names with
 * carrier-first cycle strings, typed raw remotes with minimum and maximum temperatures, and json
 * remotes keyed by the whole state. Pinning a shortcut and the not-working ticket screen are
 * checked as well.
 */
public class RemoteACActivityTest extends AppTestBase {

    /**
     * Saved under the fonts category, which the saved list opens in RemoteACActivity; Hall is the
     * name shown and 0 the index.
     */
    private static final String FILE = "fonts@Hall@0";

    private RemoteACActivity open(String remote) throws Exception {
        return openSaved(FILE, remote, RemoteACActivity.class);
    }

    /** Touches a button; returns the one pattern it sent, or null when it sent none. */
    private int[] press(Activity ac, int id) {
        // sent only grows, so its size before the touch marks where this press's pattern would
        // land.
        int before = sent.size();
        // The code goes out on the touch's ACTION_DOWN, so no click is needed; the event is at
        // time 0 and at position 0, 0.
        ac.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue("at most one code per press", sent.size() - before <= 1);
        // When nothing was sent, for example while the remote is off or when the button's code is
        // missing, the result is null.
        return sent.size() > before ? sent.get(before) : null;
    }

    private static String text(Activity ac, int id) {
        // Searches the whole window, so any view id of the screen can be read.
        return text(ac.getWindow().getDecorView(), id);
    }

    @Test
    public void plainRemoteSendsEachButtonsCodeAndPowersOff() throws Exception {
        RemoteACActivity ac = open("{\"Power On\":\"36000,1,2\",\"Power Off\":\"36000,3,4\","
                + "\"Cool Temp 27\":\"36000,5,6\",\"Cool Temp 26\":\"36000,7,8\",\"Dry\":\"36000,9,10\","
                + "\"Fan Low\":\"36000,11,12\",\"Swing 1\":\"36000,13,14\"}");
        assertNull("ignored while off", press(ac, R.id.id_tempture_up));

        // Codes given as a carrier followed by cycle counts reach the emitter in microseconds: 1
        // and 2 cycles at 36000 Hz are 27.8 and 55.6 us, rounded to 28 and 56.
        assertArrayEquals(micros(36000, 1, 2), press(ac, R.id.id_power));
        assertEquals(36000, (int) carriers.get(0));
        // Powering on shows Cool, Fan Medium and 26 as the starting state.
        assertEquals("Cool", text(ac, R.id.id_mode_view));
        assertEquals("Fan Medium", text(ac, R.id.id_speed_view));
        assertEquals("26", text(ac, R.id.id_tempture));

        // Up from 26 sends the code stored under Cool Temp 27, the current mode and the new
        // temperature joined into one name.
        assertArrayEquals(micros(36000, 5, 6), press(ac, R.id.id_tempture_up));
        assertEquals("27", text(ac, R.id.id_tempture));
        assertArrayEquals(micros(36000, 7, 8), press(ac, R.id.id_tempture_down));
        assertEquals("26", text(ac, R.id.id_tempture));
        assertArrayEquals(micros(36000, 9, 10), press(ac, R.id.id_mode));
        assertEquals("Dry", text(ac, R.id.id_mode_view));
        // The config holds only Fan Low, and that is the code the speed button sends.
        assertArrayEquals(micros(36000, 11, 12), press(ac, R.id.id_speed));
        assertArrayEquals(micros(36000, 13, 14), press(ac, R.id.id_swing));
        assertNull("no Swing 2 in the config", press(ac, R.id.id_swing));

        assertArrayEquals(micros(36000, 3, 4), press(ac, R.id.id_power));
        // After Power Off the temperature field reads Off.
        assertEquals("Off", text(ac, R.id.id_tempture));
        assertOneBannerAfterReturning(ac);
    }

    @Test
    public void typedRawRemoteClampsAtItsMaximumAndSkipsUnsupportedFans() throws Exception {
        // An empty raw key and a type of 1 make this a typed raw remote; its codes hold no carrier
        // and reach the emitter as the given numbers, unconverted.
        RemoteACActivity ac = open("{\"raw\":\"\",\"type\":\"1\",\"min Temp\":18,\"max Temp\":27,"
                + "\"Power On\":\"100,200\",\"Temp 26\":\"26,26\",\"Temp 27\":\"27,27\","
                + "\"Fan Auto\":\"\",\"Fan Low\":\"1,1\",\"Fan Medium\":\"2,2\",\"Fan High\":\"3,3\","
                + "\"swing auto\":\"\",\"swing up\":\"\",\"swing middle\":\"\",\"swing down\":\"\","
                + "\"Cool\":\"4,4\",\"Heat\":\"\",\"Auto\":\"\"}");
        assertArrayEquals(new int[]{100, 200}, press(ac, R.id.id_power));
        assertArrayEquals(new int[]{27, 27}, press(ac, R.id.id_tempture_up));
        // Up from 27 does not move past max Temp, so the Temp 27 code is sent again.
        assertArrayEquals("held at max Temp", new int[]{27, 27}, press(ac, R.id.id_tempture_up));
        assertEquals("27", text(ac, R.id.id_tempture));
        assertArrayEquals(new int[]{26, 26}, press(ac, R.id.id_tempture_down));
        // The speed starts at Fan Medium here too.
        assertArrayEquals("Medium is followed by High", new int[]{3, 3}, press(ac, R.id.id_speed));
        assertEquals("Fan High", text(ac, R.id.id_speed_view));
        // Power On went out at 38000 Hz and each of the four later codes at 40000 Hz.
        assertEquals(List.of(38000, 40000, 40000, 40000, 40000), carriers);
        // Every swing code is empty, so the swing button is hidden.
        assertEquals(View.GONE, ac.findViewById(R.id.id_swing).getVisibility());
    }

    @Test
    public void jsonRemoteSendsTheWholeStateKey() throws Exception {
        // With a json key present, each code is looked up by a name for the whole state rather
        // than by the button pressed.
        RemoteACActivity ac = open("{\"json\":\"\",\"Power On\":\"38000,1,2\",\"C27F1\":\"38000,3,4\","
                + "\"C26F1\":\"38000,5,6\"}");
        press(ac, R.id.id_power);
        // Up from 26 sends the code stored under C27F1 and down the one under C26F1, so the
        // looked-up name changes with the temperature.
        assertArrayEquals(micros(38000, 3, 4), press(ac, R.id.id_tempture_up));
        assertArrayEquals(micros(38000, 5, 6), press(ac, R.id.id_tempture_down));
    }

    @Test
    public void shortcutPinnedFromTheSavedListReopensTheRemote() throws Exception {
        RemoteACActivity ac = open("{\"Power On\":\"38000,1,2\"}");
        View shortcut = ac.findViewById(R.id.switch_button);
        // Opened from the saved list, the screen offers to pin a shortcut.
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        shortcut.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's button finish before the pinned shortcuts are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent intent = pinned.get(0).getIntent();
        // The shortcut's intent names the saved file, so the remote can be reloaded without going
        // through the list.
        assertEquals(FILE, intent.getStringExtra("file"));
        RemoteACActivity reopened = start(RemoteACActivity.class, intent);
        // Opened from the shortcut, the button to pin another one is hidden.
        assertEquals(View.GONE, reopened.findViewById(R.id.switch_button).getVisibility());
        assertArrayEquals(micros(38000, 1, 2), press(reopened, R.id.id_power));
    }

    @Test
    public void notWorkingSendsTheDescriptionThroughTheChooser() throws Exception {
        // An empty remote is enough to reach the not-working link.
        RemoteACActivity ac = open("{}");
        ac.findViewById(R.id.txt_notworking).performClick();
        AddTicketActivity ticket = follow(ac, AddTicketActivity.class);

        ticket.findViewById(R.id.btn_send).performClick();
        assertEquals("Please describe what is not working", ShadowToast.getTextOfLatestToast());
        // An empty description is refused with a toast, and no share is started.
        assertNull(shadowOf(ticket).getNextStartedActivity());

        ((EditText) ticket.findViewById(R.id.ed_description)).setText("no cooling");
        ticket.findViewById(R.id.btn_send).performClick();
        Intent chooser = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a plain send intent whose text includes the typed description.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("no cooling"));
    }
}

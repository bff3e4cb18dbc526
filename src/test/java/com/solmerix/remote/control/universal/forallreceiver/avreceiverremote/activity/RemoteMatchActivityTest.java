package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Walks the brand matching screen for one TV brand. Each test writes tv.zip with a Samsung entry
 * holding candidate remotes, opens it through the grid and the brand list, and presses test power
 * for each candidate. The screen sends the current candidate's power code and asks whether it
 * worked. No moves to the next candidate and wraps after the last one; Yes saves the candidate
 * under a typed name. NEC numbers and Pronto strings are turned into raw patterns before they are
 * sent.
 */
public class RemoteMatchActivityTest extends AppTestBase {

    /**
     * Carrier-first cycle strings; the second differs only in its last number, so the sent pattern
     * shows which remote is being tested.
     */
    private static final String REMOTE_1 = "{\"power\":\"38000,342,171,21,21\",\"mute\":\"38000,20,20,20\"}";
    private static final String REMOTE_2 = "{\"power\":\"38000,342,171,21,64\"}";

    private RemoteMatchActivity openSamsung(String... remotes) throws Exception {
        // Builds a JSON array with one object per remote, keyed by its index: two remotes give
        // [{"0":...},{"1":...}].
        StringBuilder array = new StringBuilder("[");
        for (int i = 0; i < remotes.length; i++) {
            array.append(i == 0 ? "" : ",").append("{\"").append(i).append("\":").append(remotes[i]).append("}");
        }
        writeZip("tv", "Samsung", array.append("]").toString());
        SelectCompanyActivity select = openTvBrands();
        // Opens the brand list from the grid with the TV type enabled, then taps the Samsung row.
        tapRow(select.findViewById(R.id.remote_list), "Samsung");
        return follow(select, RemoteMatchActivity.class);
    }

    private static void pressPower(RemoteMatchActivity match) {
        // The test power button sends on ACTION_DOWN, so a touch is used instead of a click.
        match.findViewById(R.id.id_test_power)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void powerSendsEachRemoteInTurnAndNoMovesOn() throws Exception {
        RemoteMatchActivity match = openSamsung(REMOTE_1, REMOTE_2);
        // The label counts from 1 with two digits, out of the number of remotes the brand holds.
        assertEquals("Test TV Remote (01/02)", text(match.getWindow().getDecorView(), R.id.testbutton));

        pressPower(match);
        assertEquals(38000, (int) carriers.get(0));
        assertArrayEquals(micros(38000, 342, 171, 21, 21), sent.get(0));
        // After a send, the question panel shows and names the brand and the remote number.
        assertEquals(View.VISIBLE, match.findViewById(R.id.layout_dailog).getVisibility());
        assertEquals("Samsung Remote 01 is working for your TV ?", text(match.getWindow().getDecorView(), R.id.txt_dialog));

        pressPower(match);
        // While the question is open, power sends nothing more.
        assertEquals(1, sent.size());

        match.findViewById(R.id.layout_dailog_no).performClick();
        assertEquals("Test TV Remote (02/02)", text(match.getWindow().getDecorView(), R.id.testbutton));
        pressPower(match);
        assertArrayEquals(micros(38000, 342, 171, 21, 64), sent.get(1));
        assertEquals("Samsung Remote 02 is working for your TV ?", text(match.getWindow().getDecorView(), R.id.txt_dialog));

        match.findViewById(R.id.layout_dailog_no).performClick();
        // No on the last remote shows a hint and wraps back to the first.
        assertEquals("Set device proper to sensor", ShadowToast.getTextOfLatestToast());
        assertEquals("Test TV Remote (01/02)", text(match.getWindow().getDecorView(), R.id.testbutton));

        // The arrows step between remotes directly: right goes to the next one and left back.
        match.findViewById(R.id.id_rightArrow).performClick();
        assertEquals("Test TV Remote (02/02)", text(match.getWindow().getDecorView(), R.id.testbutton));
        match.findViewById(R.id.id_leftArrow).performClick();
        assertEquals("Test TV Remote (01/02)", text(match.getWindow().getDecorView(), R.id.testbutton));
        assertOneBannerAfterReturning(match);
    }

    @Test
    public void generatedAndProntoCodesAreSentAsTheirPatterns() throws Exception {
        // The first remote is typed nec and gives its power code as a number; the second holds a
        // Pronto string.
        RemoteMatchActivity match = openSamsung("{\"type\":\"nec\",\"power\":551489775}",
                "{\"power\":\"0000 006D 0002 0000 0156 00AB 0015 0015\"}");

        pressPower(match);
        assertEquals(38000, (int) carriers.get(0));
        // 0x20DF10EF: leader, 32 bits MSB first, stop mark.
        int[] nec = sent.get(0);
        // 67 entries: two for the leader, a mark and a space for each of the 32 bits, and one stop
        // mark.
        assertEquals(67, nec.length);
        // A leader of 342 and 171 cycles, then each bit as a 21-cycle mark followed by a 21- or
        // 64-cycle space.
        assertArrayEquals(micros(38000, 342, 171, 21, 21, 21, 21, 21, 64), java.util.Arrays.copyOf(nec, 8));

        match.findViewById(R.id.layout_dailog_no).performClick();
        pressPower(match);
        // The Pronto frequency word gives 38028.9 Hz, which is sent as 38028; its burst words
        // 0156, 00AB and 0015 are hex for 342, 171 and 21 cycles.
        assertEquals(38028, (int) carriers.get(1));
        assertArrayEquals(micros(38028, 342, 171, 21, 21), sent.get(1));
    }

    @Test
    public void yesSavesTheWorkingRemoteUnderAName() throws Exception {
        RemoteMatchActivity match = openSamsung(REMOTE_1, REMOTE_2);
        pressPower(match);
        match.findViewById(R.id.layout_dailog_yes).performClick();
        RemotePairedActivity paired = follow(match, RemotePairedActivity.class);
        EditText name = paired.findViewById(R.id.ed_remote_name);
        // The name field starts filled with the brand and the type.
        assertEquals("Samsung Tv", name.getText().toString());

        name.setText(" ");
        paired.findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter remote name", ShadowToast.getTextOfLatestToast());
        // A blank name is refused, so no file is written for it.
        assertFalse(new File(app.getFilesDir(), "Favourites/objects@ @0").exists());
        assertNull(shadowOf(paired).getNextStartedActivity());

        name.setText("Living Room");
        paired.findViewById(R.id.btn_save).performClick();
        // The saved file name joins the category, the typed name and an index with @.
        File saved = new File(app.getFilesDir(), "Favourites/objects@Living Room@0");
        JSONObject remote = new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        // Both sides are parsed and printed again, so spacing in the stored text does not matter.
        assertEquals(new JSONObject(REMOTE_1).toString(), remote.toString());
        // Saving finishes the pairing screen and opens the saved list.
        assertTrue(paired.isFinishing());

        SaveRemoteActivity list = follow(paired, SaveRemoteActivity.class);
        assertEquals("Living Room", text(rows(list.findViewById(R.id.listSavedRemote)).get(0), R.id.txt_item));
    }
}

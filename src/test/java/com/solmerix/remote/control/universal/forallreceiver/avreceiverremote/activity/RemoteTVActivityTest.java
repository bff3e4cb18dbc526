package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens saved TV and set-top-box remotes from the saved list. The screen adds one button per key
 * of the remote's JSON, labelled with the key, and a click on it sends that key's code. Cycle
 * strings, rc5 codes and Pronto strings are each checked for the carrier and the microsecond
 * pattern the fake emitter records.
 */
public class RemoteTVActivityTest extends AppTestBase {

    /**
     * Assumes every child of layout_keys is a Button; any other view makes the cast fail.
     */
    private static List<String> keys(Activity screen) {
        LinearLayout layout = screen.findViewById(R.id.layout_keys);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            keys.add(((Button) layout.getChildAt(i)).getText().toString());
        }
        return keys;
    }

    private static void press(Activity screen, String key) {
        LinearLayout layout = screen.findViewById(R.id.layout_keys);
        // Finds the button by its label; for a label not shown, indexOf gives -1, getChildAt
        // returns null and the click throws.
        layout.getChildAt(keys(screen).indexOf(key)).performClick();
    }

    @Test
    public void eachKeyIsAButtonThatSendsItsCycleString() throws Exception {
        RemoteTVActivity tv = openSaved("objects@Living Room@0",
                "{\"power\":\"38000,342,171,21,21\",\"mute\":\"38000,342,171,21,64\",\"vol+\":\"40000,96,24\"}",
                RemoteTVActivity.class);
        // The buttons follow the key order of the saved JSON.
        assertEquals(Arrays.asList("power", "mute", "vol+"), keys(tv));

        press(tv, "power");
        press(tv, "vol+");
        // Each code goes out at the carrier given in its own string.
        assertEquals(Arrays.asList(38000, 40000), carriers);
        assertArrayEquals(micros(38000, 342, 171, 21, 21), sent.get(0));
        assertArrayEquals(micros(40000, 96, 24), sent.get(1));
    }

    @Test
    public void rc5KeysSendTheirCodesThroughTheGenerator() throws Exception {
        RemoteTVActivity tv = openSaved("objects@Bedroom TV@1",
                "{\"type\":\"rc5\",\"freq\":12,\"power\":12,\"mute\":13}", RemoteTVActivity.class);
        assertEquals(Arrays.asList("power", "mute"), keys(tv));

        press(tv, "power");
        press(tv, "mute");
        // RC5 codes go out at 36000 Hz.
        assertEquals(Arrays.asList(36000, 36000), carriers);
        int startMark = micros(36000, 32)[0]; // RC5 half bit: 32 cycles, 889 us
        assertEquals(startMark, sent.get(0)[0]);
        assertEquals(startMark, sent.get(1)[0]);
        // Both codes start with the same mark, but their different codes give different patterns.
        assertFalse(Arrays.equals(sent.get(0), sent.get(1)));
    }

    @Test
    public void aProntoKeyIsSentAtItsCarrier() throws Exception {
        RemoteTVActivity tv = openSaved("objects@Hall TV@2",
                "{\"power\":\"0000 006D 0002 0000 0156 00AB 0015 0015\"}", RemoteTVActivity.class);
        press(tv, "power");
        // Pronto carrier: 1 / (0x6D units of 0.241246 us) = 38028.9 Hz, sent as a whole number.
        assertEquals(1_000_000 / (0x6D * 0.241246), carriers.get(0), 1.0);
        // Uses the carrier actually sent, so the expected pattern matches however the carrier was
        // rounded.
        assertArrayEquals(micros(carriers.get(0), 342, 171, 21, 21), sent.get(0));
    }

    @Test
    public void aSetTopBoxOpensItsOwnScreenThatSendsToo() throws Exception {
        // The sounds category opens RemoteSTBActivity, built the same way from the remote's keys.
        RemoteSTBActivity stb = openSaved("sounds@Set Top Box@0",
                "{\"power\":\"38000,342,171,21,21\"}", RemoteSTBActivity.class);
        press(stb, "power");
        assertEquals(Arrays.asList(38000), carriers);
        assertArrayEquals(micros(38000, 342, 171, 21, 21), sent.get(0));
    }
}

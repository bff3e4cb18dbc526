package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.ActivityBootstrap;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.RemoteModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the home grid of device types. Before any code zip exists, only some types are enabled,
 * and tapping a disabled type does nothing. Once tv.zip is written and the screen resumes, tapping
 * TV opens the brand list with the type's id and icon name and finishes the grid. A second test
 * checks that the share icon wraps a Play Store link in a chooser.
 */
public class MainActivityTest extends AppTestBase {

    @Test
    public void theGridEnablesDownloadedTypesAndOpensTheBrandsOfOne() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        List<String> keys = new ArrayList<>();
        List<String> enabled = new ArrayList<>();
        // Reads the list the app stored under remoteListKey, in the order the grid shows it, so
        // index 1 below is TV.
        for (RemoteModel remote : new ActivityBootstrap(app).getList(AppUtils.remoteListKey)) {
            keys.add(remote.getKey());
            if (remote.isEnabled()) {
                enabled.add(remote.getKey());
            }
        }
        assertEquals(List.of("ac", "tv", "stb", "dvd", "camera", "project", "av", "fan", "wifidevice"), keys);
        // With no zips in external storage, only these two types start enabled.
        assertEquals(List.of("fan", "wifidevice"), enabled);

        RecyclerView grid = main.findViewById(R.id.remote_list);
        assertEquals("TV", text(rows(grid).get(1), R.id.txt_item));
        rows(grid).get(1).performClick();
        // A disabled type starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        writeZip("tv", "Samsung", "[]");
        // The extra pause and resume make the screen look at the zips again; without it the TV row
        // stays disabled even though its zip now exists.
        controller.pause().resume();
        rows(grid).get(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCompanyActivity.class.getName(), next.getComponent().getClassName());
        // The brand list is told which type it serves through the id and imagename extras.
        assertEquals("tv", next.getStringExtra("id"));
        assertEquals("ic_tv", next.getStringExtra("imagename"));
        // Opening the brand list also finishes the grid.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theShakingIconSharesTheStoreLink() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The share icon sends nothing itself; it starts a chooser.
        main.findViewById(R.id.ivRemoveAds).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }
}

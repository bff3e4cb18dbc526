package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.MainActivity;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.SaveRemoteActivity;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.SelectCompanyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Runs the app under Robolectric with the storage permission granted, as a user allows it, and a
 * fake IR emitter that records every transmit.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final List<Integer> carriers = new ArrayList<>();
    protected final List<int[]> sent = new ArrayList<>();

    @Before
    public void setUpDevice() {
        shadowOf(app).grantPermissions(STORAGE);
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class,
                new IConsumerIrService.Default() {
                    @Override
                    public boolean hasIrEmitter() {
                        return true;
                    }

                    @Override
                    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
                        carriers.add(carrierFrequency);
                        sent.add(pattern);
                    }
                });
    }

    @After
    public void removeEmitter() {
        Map<String, ?> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        services.remove(Context.CONSUMER_IR_SERVICE);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Leaves the screen and comes back to it, as a user does, and checks that one banner is left. */
    protected static void assertOneBannerAfterReturning(Activity screen) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
        org.junit.Assert.assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    /** The brand list of the TV type, opened from the grid as a user does with tv.zip there. */
    protected SelectCompanyActivity openTvBrands() {
        // The first resume seeds the grid; the next one enables the types whose zip is there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().pause().resume().get();
        rows(main.findViewById(R.id.remote_list)).get(1).performClick();
        return follow(main, SelectCompanyActivity.class);
    }

    /** Saves one remote and opens it from the saved list, as a user taps its row. */
    protected <T extends Activity> T openSaved(String file, String remote, Class<T> screen) throws Exception {
        writeFavourite(file, remote);
        SaveRemoteActivity saved = start(SaveRemoteActivity.class, new Intent(app, SaveRemoteActivity.class));
        rows(saved.findViewById(R.id.listSavedRemote)).get(0).performClick();
        return follow(saved, screen);
    }

    protected static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, R.id.txt_item));
        }
        return texts;
    }

    /** Taps the row that shows the given text. */
    protected static void tapRow(RecyclerView list, String label) {
        for (View row : rows(list)) {
            if (text(row, R.id.txt_item).equals(label)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** The rows of a list as laid out on a phone screen. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Writes the code zip of one device type, with one entry per brand. */
    protected void writeZip(String type, String brand, String remotes) throws Exception {
        File zip = new File(app.getExternalFilesDir(null), "Remotes/" + type + ".zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(brand + ".json"));
            out.write(remotes.getBytes(StandardCharsets.UTF_8));
        }
    }

    protected File writeFavourite(String fileName, String remote) throws Exception {
        File file = new File(app.getFilesDir(), "Favourites/" + fileName);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), remote.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** What the emitter receives for a pattern in carrier cycles: microseconds at the carrier. */
    protected static int[] micros(int carrier, int... cycles) {
        int[] result = new int[cycles.length];
        for (int i = 0; i < cycles.length; i++) {
            result[i] = (int) Math.round(cycles[i] * 1_000_000.0 / carrier);
        }
        return result;
    }
}

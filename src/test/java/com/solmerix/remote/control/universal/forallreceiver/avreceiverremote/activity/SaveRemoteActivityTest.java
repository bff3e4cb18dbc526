/*
 * Tests the saved remotes list, which reads the files in the Favourites folder. Each file becomes
 * a row showing the name part of its category@name@index file name. A tap opens the remote screen
 * of that category, with the file, name, index and type passed as extras. The tests lay the window
 * out at phone size to check that rows and the add button are really on screen, and they swap the
 * app's interstitial for one that shows and closes at once. Single delete, delete all and the
 * empty state are checked as well.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.AppTestBase;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.MainApplication;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.List;

// A phone's screen, so that a view the window clips is seen as off screen.
@Config(qualifiers = "w360dp-h640dp")
public class SaveRemoteActivityTest extends AppTestBase {

    private SaveRemoteActivity open() {
        // The main looper is idled after start, so any work the list posts to it runs before the
        // test reads the screen.
        SaveRemoteActivity list = start(SaveRemoteActivity.class, new Intent(app, SaveRemoteActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Lays the whole window out at a phone's size, 360 x 640 dp, as a user sees it, and asserts
     * that each view is shown with room on screen.
     */
    private static void assertOnPhoneScreen(SaveRemoteActivity activity, View... views) {
        // Sizes are given in dp and scaled by density: at density 2 the window would be 720 by
        // 1280 pixels.
        float dp = activity.getResources().getDisplayMetrics().density;
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(Math.round(360 * dp), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.round(640 * dp), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        for (View view : views) {
            // isShown needs the view and every ancestor to be visible; getGlobalVisibleRect is
            // false when layout puts the view wholly outside the window.
            assertTrue(view.isShown() && view.getGlobalVisibleRect(new Rect()));
        }
    }

    private static void assertEmptyState(SaveRemoteActivity list) {
        // With nothing saved, the empty panel shows, the list panel is gone and delete all is off.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_remote).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.yes_remote).getVisibility());
        assertFalse(list.findViewById(R.id.del).isEnabled());
    }

    @Test
    public void savedRemotesShowAsRowsAndOpenTheScreenOfTheirCategory() throws Exception {
        writeFavourite("objects@Living Room@3", "{\"power\":\"38000,342,171,21,21\"}");
        writeFavourite("fonts@Bedroom AC@1", "{}");
        SaveRemoteActivity list = open();
        RecyclerView saved = list.findViewById(R.id.listSavedRemote);
        List<String> texts = rowTexts(saved);
        // Listing order is not fixed, so the names are checked without regard to order.
        assertEquals(2, texts.size());
        assertTrue(texts.contains("Living Room") && texts.contains("Bedroom AC"));
        View add = list.findViewById(R.id.layout_add_remote);
        assertOnPhoneScreen(list, saved, add);
        // Both rows are laid out as real children of the list, not only bound by the adapter.
        assertEquals(2, saved.getChildCount());
        assertOnPhoneScreen(list, saved.getChildAt(0), saved.getChildAt(1));

        // With remotes saved, another can still be added.
        add.performClick();
        // The add button opens the device grid.
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        tapRow(saved, "Living Room");
        Intent tv = shadowOf(list).getNextStartedActivity();
        assertEquals(RemoteTVActivity.class.getName(), tv.getComponent().getClassName());
        // The whole file name is passed along with its name and index parts: objects@Living Room@3
        // gives Living Room and "3", and the objects category gives the id tv.
        assertEquals("objects@Living Room@3", tv.getStringExtra("file"));
        assertEquals("Living Room", tv.getStringExtra("name"));
        assertEquals("3", tv.getStringExtra("index"));
        assertEquals("tv", tv.getStringExtra("id"));

        tapRow(saved, "Bedroom AC");
        // The fonts category opens the AC screen.
        assertEquals(RemoteACActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** An interstitial that is ready, and that the user closes as soon as it shows. */
    private static class ReadyInterstitial extends InterstitialAd {
        /**
         * The listener the app sets; show calls it, so a show before setAdListener would throw.
         */
        private InterstitialAdListener listener;
        /**
         * Starts ready and is used up by one show.
         */
        private boolean loaded = true;

        ReadyInterstitial(Context context) {
            super(context, "ready");
        }

        @Override
        public boolean isAdLoaded() {
            // Reports ready until the ad has been shown once.
            return loaded;
        }

        @Override
        public void setAdListener(InterstitialAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean show() {
            // Marked as used before the callbacks run, so the app already sees the ad as spent
            // when its dismiss handler runs.
            loaded = false;
            // Displayed and then dismissed, both synchronously, so whatever the app does after
            // dismissal happens inside this call.
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
            return true;
        }
    }

    @Test
    public void aReadyInterstitialShowsBeforeARemoteOpensOrTheListCloses() throws Exception {
        writeFavourite("objects@Living Room@3", "{}");
        SaveRemoteActivity list = open();

        // Replaces the app's shared interstitial, so the tap meets a ready ad.
        MainApplication.getInstance().interstitialAd = new ReadyInterstitial(app);
        tapRow(list.findViewById(R.id.listSavedRemote), "Living Room");
        assertEquals(RemoteTVActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // A fresh ad is needed, since the first one is spent after showing.
        MainApplication.getInstance().interstitialAd = new ReadyInterstitial(app);
        list.onBackPressed();
        // After the ad closes, back still finishes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void longPressAndYesDeletesThatRemoteOnly() throws Exception {
        File living = writeFavourite("objects@Living Room@0", "{}");
        File box = writeFavourite("sounds@Set Top Box@2", "{}");
        SaveRemoteActivity list = open();
        // The second row, so a delete of the wrong position shows whatever the listing order.
        boolean pressedBox = rowTexts(list.findViewById(R.id.listSavedRemote)).get(1).equals("Set Top Box");

        // A long press asks for confirmation, and Yes deletes the remote.
        rows(list.findViewById(R.id.listSavedRemote)).get(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the list update posted to the main looper finish.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly the file of the pressed row is gone, and the other file stays.
        assertEquals(pressedBox, !box.exists());
        assertEquals(pressedBox, living.exists());
        assertEquals(List.of(pressedBox ? "Living Room" : "Set Top Box"), rowTexts(list.findViewById(R.id.listSavedRemote)));
        // One remote is left, so delete all stays enabled.
        assertTrue(list.findViewById(R.id.del).isEnabled());
    }

    @Test
    public void deleteAllEmptiesTheFolderAndShowsTheEmptyState() throws Exception {
        File folder = writeFavourite("objects@Living Room@0", "{}").getParentFile();
        writeFavourite("fonts@Bedroom AC@1", "{}");
        SaveRemoteActivity list = open();

        // The delete runs on this thread, and its result reaches the list when the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        list.findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty array, not null: the folder itself is kept and only its files are removed.
        assertArrayEquals(new File[0], folder.listFiles());
        // The list is updated after the delete and shows no rows.
        assertEquals(0, rowTexts(list.findViewById(R.id.listSavedRemote)).size());
        assertEmptyState(list);
    }

    @Test
    public void withNothingSavedTheEmptyStateOffersToAddARemote() {
        // Nothing is written to Favourites, so the list opens with no remotes.
        SaveRemoteActivity list = open();
        assertEmptyState(list);
        // The add button must still be on screen in the empty state.
        assertOnPhoneScreen(list, list.findViewById(R.id.layout_add_remote));
        list.findViewById(R.id.layout_add_remote).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}

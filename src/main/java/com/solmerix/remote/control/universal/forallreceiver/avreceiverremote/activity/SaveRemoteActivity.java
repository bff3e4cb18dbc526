/*
 * Lists the remotes saved as files in the Favourites folder of the app's private storage, and lets
 * the user open one, delete one or delete all of them, with banner and interstitial ads around
 * those actions. loadRemotes rebuilds the remotes list from the file names on each resume and
 * after a delete-all, binds it to a new adapter and switches between the empty and non-empty
 * layouts. Tapping an item or pressing back may first show the interstitial held by
 * MainApplication. The remote screen is then started, or the activity finished, only from the ad's
 * dismissed or error callback. Each remote screen is chosen by the category read from the file
 * name, and the saved fields are passed to it as intent extras.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.MainApplication;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.adapter.SavedRemoteAdapter;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener.OnItemClickListener;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener.OnItemLongClickListener;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.SavedRemote;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SaveRemoteActivity extends AppCompatActivity
{
    /**
     * Fb Banner ad
     */
    private AdView adView;
    /**
     * Set to the remote being opened just before its screen starts; being static, it is shared by
     * all instances and outlives this activity.
     */
    public static SavedRemote selectedRemote;

    ImageView deleteButton;
    LinearLayout addRemoteLayout, yesRemoteLayout, noRemoteLayout;
    RecyclerView recyclerView;
    /**
     * Backing list for the adapter; single deletes and item taps index into it by adapter
     * position, so its order must match the rows on screen.
     */
    ArrayList<SavedRemote> remotes = new ArrayList<>();
    SavedRemoteAdapter adapter;

    @Override
    protected void onDestroy()
    {
        // The banner is only created in onResume, so it is still null if the activity never got
        // that far.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both gates return before setContentView, so on an early exit no layout is inflated and
        // the view fields stay null.
        if (!AppUtils.hasPermissions(this))
        {
            AppUtils.relaunch(SaveRemoteActivity.this);
            return;
        }
        if (AppUtils.isDeviceBlocked())
        {
            AppUtils.relaunch(SaveRemoteActivity.this);
            return;
        }
        setContentView(R.layout.activity_save_remote);

        // Only obtains the analytics instance; no event is logged here.
        FirebaseAnalytics.getInstance(this);

        initViews();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Requests an interstitial ahead of time so one may be ready by the time the user taps an
        // item or presses back.
        if (!MainApplication.getInstance().isInterstitialAdLoaded())
        {
            MainApplication.getInstance().loadInterstitialAd();
        }
        // The list is rebuilt on every resume under the same gates as onCreate, so coming back
        // from the add-remote screen shows any file written to the folder meanwhile.
        if (AppUtils.hasPermissions(this))
        {
            if (!AppUtils.isDeviceBlocked())
            {
                loadRemotes();
            }
        }
        // A new banner is built and added to the placeholder on every resume, not once per
        // activity; it takes the place of the one before, which is destroyed.
        if (adView != null)
        {
            adView.destroy();
        }
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout frameLayout = this.findViewById(R.id.fl_adplaceholder);
        // Clears the placeholder so the banner destroyed above is not left attached beside the new
        // one.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd();
    }

    private void initViews()
    {

        ImageView back = findViewById(R.id.id_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Goes through the overridden onBackPressed, so the in-screen back arrow gets the
                // same interstitial handling as the system back.
                onBackPressed();
            }
        });

        addRemoteLayout = findViewById(R.id.layout_add_remote);
        addRemoteLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This screen is not finished here, so it resumes and reloads its list when the
                // user returns.
                Intent intent = new Intent(SaveRemoteActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        recyclerView = findViewById(R.id.listSavedRemote);
        yesRemoteLayout = findViewById(R.id.yes_remote);
        noRemoteLayout = findViewById(R.id.no_remote);

        deleteButton = findViewById(R.id.del);
        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SaveRemoteActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure want to delete all remotes ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Deletion runs in DeleteAllTask only after the user confirms; choosing No
                        // just closes the dialog.
                        new DeleteAllTask().execute();
                    }
                });

                builder.setNegativeButton("No",null);
                builder.show();
            }
        });
    }

    /**
     * Deletes every saved remote file off the UI thread; onPreExecute and onPostExecute run on the
     * UI thread, so the dialog and views are only touched there.
     */
    public class DeleteAllTask extends AsyncTask<Void,Void,Void>
    {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SaveRemoteActivity.this);
            progressDialog.setMessage("Please Wait...");
            // Not cancelable, so the user cannot act on the list while the files are being
            // removed.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Same Favourites path as loadRemotes and the single-item delete; all three must point
            // at the same folder.
            File directory = getFilesDir();
            String folderName = "/Favourites/";
            String folderPath = directory.getAbsolutePath() + folderName;
            File folder = new File(folderPath);
            // Creating the folder when missing means a first run lists no entries and deletes
            // nothing.
            if (!folder.exists())
                folder.mkdir();

            File[] files = folder.listFiles();
            for (int i=0; i < files.length; i++)
            {
                // Removes each direct entry of the folder; File.delete removes a directory only
                // when it is empty.
                files[i].delete();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checked first so a dialog that is already closed is left alone.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
            // Reloads from disk, so the list shows whatever files actually remain rather than
            // assuming the folder is empty.
            loadRemotes();

            // Applies the same visibility and button state that loadRemotes has just set.
            if (remotes.size() != 0)
            {
                yesRemoteLayout.setVisibility(View.VISIBLE);
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
                noRemoteLayout.setVisibility(View.GONE);
            }
            else
            {
                deleteButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
                yesRemoteLayout.setVisibility(View.GONE);
                noRemoteLayout.setVisibility(View.VISIBLE);
            }
            // Shown whatever each delete() call returned.
            Toast.makeText(SaveRemoteActivity.this, "All Remote Deleted Successfully", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRemotes()
    {

        // Cleared and refilled in place rather than replaced, so the field keeps the same list
        // object across reloads.
        if (remotes != null) {
            remotes.clear();
        }
        File directory = getFilesDir();
        String folderName = "/Favourites/";
        String folderPath = directory.getAbsolutePath() + folderName;
        File folder = new File(folderPath);
        // Created on first use so listFiles has a directory to read.
        if (!folder.exists())
            folder.mkdir();

        File[] files = folder.listFiles();

        for (int i=0; i < files.length; i++)
        {
            // Each file becomes one entry; its category and icon come from a keyword anywhere in
            // the name, checked top to bottom with the first match winning, and a name matching
            // none gets neither from this chain.
            SavedRemote remote = new SavedRemote();

            // The file name tells which kind of remote was saved
            if (files[i].getName().contains("animations"))
            {
                remote.setCategory("av");
                remote.setImageName("ic_speaker");
            }
            else if (files[i].getName().contains("controls"))
            {
                remote.setCategory("camera");
                remote.setImageName("ic_camera");
            }
            else if (files[i].getName().contains("fonts"))
            {
                remote.setCategory("ac");
                remote.setImageName("ic_ac");
            }
            else if (files[i].getName().contains("objects"))
            {
                remote.setCategory("tv");
                remote.setImageName("ic_tv");
            }
            else if (files[i].getName().contains("proj"))
            {
                // Matches on the substring "proj", so any name containing it is treated as a
                // projector remote unless an earlier keyword already matched.
                remote.setCategory("project");
                remote.setImageName("ic_projector");
            }
            else if (files[i].getName().contains("sounds"))
            {
                remote.setCategory("stb");
                remote.setImageName("ic_set_top_box");
            }
            else if (files[i].getName().contains("customs"))
            {
                remote.setCategory("dvd");
                remote.setImageName("iv_dvd");
            }

            // Name and index come from fields split on '@': for "a@Living Room@7" the segments are
            // ["a", "Living Room", "7"], so the name is "Living Room" and the index is "7", the
            // last segment.
            String[] segments=files[i].getName().split("@");
            String index=segments[segments.length-1];
            Log.e("filename","==>"+index);
            remote.setIndex(index);
            remote.setName(segments[1]);
            // The full file name is kept so a single delete can find this file again.
            remote.setFile(files[i].getName());

            remotes.add(remote);
        }
        // Reverses the order listFiles returned, which java.io.File does not define, so rows
        // appear in that listing order backwards.
        Collections.reverse(remotes);

        // Each view is null-checked before use, so this runs without error even when the views
        // were never looked up.
        if (remotes.size() != 0)
        {
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.VISIBLE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.GONE);
            }
            if (deleteButton != null) {
                deleteButton.setEnabled(true);
                deleteButton.setAlpha(1.0f);
            }
        }
        else
        {
            if (deleteButton != null)
            {
                deleteButton.setAlpha(0.5f);
                deleteButton.setEnabled(false);
            }
            if (yesRemoteLayout != null) {
                yesRemoteLayout.setVisibility(View.GONE);
            }
            if (noRemoteLayout != null) {
                noRemoteLayout.setVisibility(View.VISIBLE);
            }
        }
        // A fresh adapter is built on every load, so both item listeners are attached again below.
        adapter = new SavedRemoteAdapter(this, remotes);
        if (recyclerView != null)
        {
            if (adapter != null)
            {
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
                dividerItemDecoration.setDrawable(ContextCompat.getDrawable(SaveRemoteActivity.this, R.drawable.horizontal_divider));
                // Adds the divider only once; without this check each reload would stack another
                // decoration.
                if (recyclerView.getItemDecorationCount() == 0) {
                    recyclerView.addItemDecoration(dividerItemDecoration);
                }
                recyclerView.setAdapter(adapter);

                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Sets the shared AppUtils flag before opening, whether or not an ad is
                        // shown first.
                        AppUtils.showShortcutButton = true;
                        openRemoteAt(position);
                    }
                });

                adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position)
                    {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SaveRemoteActivity.this);
                        builder.setMessage("Do you want to delete?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                                File directory = getFilesDir();
                                String folderName = "/Favourites/";
                                String folderPath = directory.getAbsolutePath() + folderName;
                                File folder = new File(folderPath);
                                if (!folder.exists())
                                {
                                    folder.mkdir();
                                }

                                File[] files = folder.listFiles();
                                for (int i = 0; i < files.length; i++)
                                {
                                    // Compares stored file names ignoring case and deletes every
                                    // file in the folder that matches.
                                    if (files[i].getName().equalsIgnoreCase(remotes.get(position).getFile()))
                                    {
                                        files[i].delete();
                                    }
                                }
                                // Removed by position only after the file loop, so
                                // remotes.get(position) above still refers to the entry that was
                                // long-pressed.
                                remotes.remove(position);

                                if (remotes.size() != 0)
                                {
                                    if (yesRemoteLayout != null) {
                                        yesRemoteLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (noRemoteLayout != null) {
                                        noRemoteLayout.setVisibility(View.GONE);
                                    }
                                    if (deleteButton != null) {
                                        deleteButton.setEnabled(true);
                                        deleteButton.setAlpha(1.0f);
                                    }
                                }
                                else
                                {
                                    if (deleteButton != null)
                                    {
                                        deleteButton.setAlpha(0.5f);
                                        deleteButton.setEnabled(false);
                                    }
                                    if (yesRemoteLayout != null) {
                                        yesRemoteLayout.setVisibility(View.GONE);
                                    }
                                    if (noRemoteLayout != null) {
                                        noRemoteLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Redraws all rows after the removal and the layout switch.
                                adapter.notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();
                            }
                        });

                        builder.create();
                        builder.show();
                    }
                });
            }
        }
    }

    /**
     * With no network or no ready interstitial the remote opens at once; otherwise the ad is shown
     * and the remote opens only from the dismissed or error callback.
     */
    private void openRemoteAt(int position)
    {
        if (AppUtils.isNetworkAvailable(SaveRemoteActivity.this))
        {
            if (!MainApplication.getInstance().isInterstitialAdLoaded())
            {
                // In every branch the remote is read from the list only when the screen is about
                // to open, not when the tap arrives.
                selectedRemote = remotes.get(position);
                startRemoteActivity(selectedRemote);
            }
            else
            {
                // Replaces any earlier listener on the shared interstitial, so this tap's
                // callbacks decide what opens next.
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        // The used ad is dropped and a new one requested before opening, so a
                        // later tap or back press can show a fresh ad.
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().loadInterstitialAd();
                        selectedRemote = remotes.get(position);
                        startRemoteActivity(selectedRemote);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // On an ad error the remote still opens, and the ad reference is left in
                        // place.
                        selectedRemote = remotes.get(position);
                        startRemoteActivity(selectedRemote);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                MainApplication.getInstance().showInterstitialAd();
            }
        }
        else
        {
            selectedRemote = remotes.get(position);
            startRemoteActivity(selectedRemote);
        }
    }

    /**
     * Only acts when the current interstitial has not loaded: it replaces the ad and listens
     * again, so every dismissal starts another load; an error requests one more ad without a
     * listener, so failures don't retry endlessly.
     */
    private void reloadInterstitialAd()
    {
        // Reads the current ad object directly, so interstitialAd must be non-null when this is
        // called; here it is only called from dismissal callbacks.
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded())
        {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd=null;
            MainApplication.getInstance().loadInterstitialAd();
            // Attaches to whatever object loadInterstitialAd has just stored in interstitialAd.
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    reloadInterstitialAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    MainApplication.getInstance().loadInterstitialAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, it is shown and finishing is left to the dismissed or error callback;
        // otherwise the screen finishes at once.
        if (MainApplication.getInstance().isInterstitialAdLoaded())
        {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad)
                {
                    Log.e("TAG", "--> "+"onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    // Replaces the shown ad, when it is no longer loaded, before the screen
                    // closes.
                    reloadInterstitialAd();
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    Log.e("TAG", "--> "+"onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad)
                {
                    Log.e("TAG", "--> "+"onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    Log.e("TAG", "--> "+"onLoggingImpression");
                }
            });
            MainApplication.getInstance().showInterstitialAd();
        }
        else
        {
            finish();
        }
    }

    /**
     * Picks the remote screen from the category, compared ignoring case, so "camera" set in
     * loadRemotes matches "CAMERA"; a category outside these seven starts nothing.
     */
    void startRemoteActivity(SavedRemote remote_)
    {
        Intent searchedIntent = null;

        if (remote_.getCategory().equalsIgnoreCase("ac"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteACActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("tv"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteTVActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("project"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemotePROJActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("stb"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteSTBActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("dvd"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteDVDActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("CAMERA"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteCAMERActivity.class);
        }
        else if (remote_.getCategory().equalsIgnoreCase("av"))
        {
            searchedIntent = new Intent(SaveRemoteActivity.this, RemoteAVActivity.class);
        }
        if (searchedIntent != null)
        {
            // The category is sent twice, under "id" and "categoryname"; for a "tv" remote both
            // hold "tv" and RemoteTVActivity is started.
            searchedIntent.putExtra("index", remote_.getIndex());
            searchedIntent.putExtra("id", remote_.getCategory());
            searchedIntent.putExtra("name", remote_.getName());
            searchedIntent.putExtra("file", remote_.getFile());
            searchedIntent.putExtra("imagename", remote_.getImageName());
            searchedIntent.putExtra("categoryname", remote_.getCategory());
            startActivity(searchedIntent);
        }
    }

}

/*
 * Shows a three-column grid of remote types and opens company selection for the tapped one; it
 * also runs interstitial and banner ads and a download engine. onCreate relaunches through
 * AppUtils when storage permission is missing or the device is blocked; otherwise it builds the
 * views, starts the ads and points downloads at the "Remotes" folder. onResume runs the same two
 * checks and then rebuilds the list from the stored copy, enabling each type by whether its zip
 * exists in that folder. The shared state is the remotes list, the static instance and the
 * download listener, which onDestroy unregisters. On back press the application's interstitial is
 * shown, and the screen closes only after it is dismissed or fails.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.MainApplication;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.adapter.RemoteAdapter;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.ActivityBootstrap;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.RemoteModel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;

import downloader.library.core.DownloadEngine;
import downloader.library.core.config.DownloadConfigBuilder;
import downloader.library.core.listener.DownloadListener;
import downloader.library.core.listener.DownloadObserver;

import java.io.File;
import java.util.ArrayList;

/**
 * onCreate must run setupViews before onResume calls loadRemotes, because the adapter is attached
 * to the grid that setupViews finds.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Set only by setupViews, so it stays null when onCreate took the relaunch path.
     */
    RecyclerView remoteList;
    RemoteAdapter remoteAdapter;

    /* display names, keys and icon names of all remote types */
    String deviceNames[];
    /**
     * Keys line up by index with deviceNames and deviceIcons; each key also names the zip that
     * isRemoteDownloaded looks for, e.g. "dvd" means Remotes/dvd.zip.
     */
    String deviceKeys[];
    /**
     * Icon names are stored on each RemoteModel and passed on as the "imagename" extra when a
     * remote is tapped.
     */
    String deviceIcons[];

    /**
     * Created anew on each loadRemotes call; it reads and writes the list under
     * AppUtils.remoteListKey.
     */
    ActivityBootstrap remoteStore;
    /**
     * Overwritten on every tap with the key at AppUtils.selectedPosition.
     */
    String selectedType = "";
    /**
     * Replaced by the stored list each time loadRemotes runs, so this initial empty list is only a
     * placeholder before the first resume.
     */
    ArrayList<RemoteModel> remotes = new ArrayList<>();
    ImageView shareButton;


    // Used to load the 'native-lib' library on application startup.
    static {
        // Runs once when the class is first loaded; if the library can't be found, the class fails
        // to initialise with UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }


    /**
     * Registered with DownloadEngine at the end of a successful onCreate and removed in onDestroy;
     * it stays null when onCreate relaunched instead.
     */
    DownloadListener downloadListener;

    DownloadConfigBuilder downloadConfig;


    /**
     * Fills the three lookup arrays with nine entries each, in the same order, so index i in every
     * array describes one remote type.
     */
    public MainActivity() {
        deviceNames = new String[]
                {
                        "AC",
                        "TV",
                        "Set-Top Box",
                        "DVD Player",
                        "Camera",
                        "Projector",
                        "A/V Receiver",
                        "Fan",
                        "Wifi Device"
                };

        deviceKeys = new String[]
                {
                        "ac",
                        "tv",
                        "stb",
                        "dvd",
                        "camera",
                        "project",
                        "av",
                        "fan",
                        "wifidevice",
                };

        deviceIcons = new String[]
                {
                        "ic_ac",
                        "ic_tv",
                        "ic_set_top_box",
                        "iv_dvd",
                        "ic_camera",
                        "ic_projector",
                        "ic_speaker",
                        "ic_fan",
                        "ic_wifi",// wifi
                };
        new DownloadObserver() {};
    }

    /**
     * Set at the end of a successful onCreate; onDestroy clears it only when it still points to
     * this screen.
     */
    public static MainActivity instance;


    /*
     * function is called when activity resumes.
     * */
    @Override
    protected void onResume() {

        super.onResume();
        // Asks the application to load its interstitial ahead of time, so onBackPressed has an ad
        // to show.
        if(!MainApplication.getInstance().isInterstitialAdLoaded())
        {
            MainApplication.getInstance().loadInterstitialAd();
        }

        // These are the same checks as in onCreate, so loadRemotes only runs after setupViews has
        // created the grid; since it runs on each resume, the enabled flags are refreshed after a
        // download.
        if (AppUtils.hasPermissions(this)) {
            if (!AppUtils.isDeviceBlocked()) {
                loadRemotes();
            }
        }


    }


    /*
     * function is called when permission result comes,
     * If a permission is denied permanently, a dialog offers to open the app settings.
     * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Handles the storage request with code 1 that this method itself may repeat.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty permissions array means the request was interrupted, so there is nothing to
        // judge.
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        // When grantResults is empty the flag stays true and no dialog or new request follows.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // Each denied permission is sorted: if a rationale can be shown, both storage
            // permissions are requested again with code 1; if it is still not granted and no
            // rationale is allowed, it counts as permanently denied.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                } else {
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);

                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // The dialog can't be dismissed by tapping outside it; only the button labelled "Ok"
            // acts, while "Cancel" just closes the dialog.
            if (somePermissionsForeverDenied) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                alertDialogBuilder.setTitle("Permissions Required")
                        .setMessage("Please allow permission for storage.")
                        .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The package URI opens this app's own details page in system
                                // settings, where the user can grant storage by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Null when onCreate relaunched before creating the listener, so there is nothing to
        // remove.
        if (downloadListener != null) {
            DownloadEngine.removeListener(downloadListener);

        }
        // The ad listeners and the static field hold this screen; a newer one keeps its own.
        if (instance == this) {
            instance = null;
            UnityAds.setListener(null);
            UnityBanners.setBannerListener(null);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When either check fails, no layout, ads, instance or download engine are set up here;
        // onResume then skips loadRemotes through the same checks.
        if (!AppUtils.hasPermissions(this))
        {
            AppUtils.relaunch(MainActivity.this);

        } else {
            if (AppUtils.isDeviceBlocked()) {
                AppUtils.relaunch(MainActivity.this);

            } else {
                setContentView(R.layout.activity_main);

                // The game id and test mode flag come from MainApplication; the interstitial and
                // banner placements used below come from there too.
                UnityAds.initialize(MainActivity.this, MainApplication.unityGameId, MainApplication.unityTestMode);

                // Every callback is empty, so ad events cause no action on this screen.
                UnityAds.setListener(new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsReady(String placementId) {

                    }

                    @Override
                    public void onUnityAdsStart(String placementId) {

                    }

                    @Override
                    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                    }
                });

                // If the SDK is already initialised, both ads are requested at once and the
                // interstitial is tried after 100 ms; otherwise the load is requested after 100 ms
                // and the show and banner load follow after a further 100 ms, 200 ms in all.
                if(UnityAds.isInitialized())
                {
                    UnityAds.load(MainApplication.interstitialPlacementId);
                    UnityBanners.loadBanner(MainActivity.this, MainApplication.bannerPlacementId);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showUnityAd();

                        }
                    }, 100);

                }else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UnityAds.load(MainApplication.interstitialPlacementId);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showUnityAd();
                                    UnityBanners.loadBanner(MainActivity.this, MainApplication.bannerPlacementId);

                                }
                            }, 100);
                        }
                    }, 100);
                }

                // The loaded banner view is removed before it is added, so a repeated callback
                // with a view this layout already holds doesn't make addView reject a view that
                // has a parent.
                UnityBanners.setBannerListener(new IUnityBannerListener() {
                    @Override
                    public void onUnityBannerLoaded(String placementId, View view) {
                        ((ViewGroup) findViewById(R.id.bannerAdLayout)).removeView(view);
                        ((ViewGroup) findViewById(R.id.bannerAdLayout)).addView(view);
                    }

                    @Override
                    public void onUnityBannerUnloaded(String placementId) {

                    }

                    @Override
                    public void onUnityBannerShow(String placementId) {

                    }

                    @Override
                    public void onUnityBannerClick(String placementId) {

                    }

                    @Override
                    public void onUnityBannerHide(String placementId) {

                    }

                    @Override
                    public void onUnityBannerError(String message) {

                    }
                });

                // These calls run straight away, alongside the delayed ones; showUnityAd does
                // nothing until the placement is ready, so early calls are harmless.
                UnityBanners.loadBanner(MainActivity.this, MainApplication.bannerPlacementId);
                UnityAds.load(MainApplication.interstitialPlacementId);
                showUnityAd();

                // Set only after the ad listeners are installed, matching the listeners that
                // onDestroy clears when instance is this.
                instance = this;

                setupViews();

                setupBackButton();

                downloadConfig = new DownloadConfigBuilder(MainActivity.this);
                // Downloads go to the "Remotes" folder that isRemoteDownloaded checks, with 7
                // retries and a timeout of 25000.
                downloadConfig.setDirectory(getExternalFilesDir(null).getAbsolutePath() + "/Remotes");
                downloadConfig.setRetryCount(7);
                downloadConfig.setSpeedLimit(0);
                downloadConfig.setEnabled(true);
                downloadConfig.setTimeout(25000);
                // The built config must be passed to init before any listener is added to the
                // engine.
                DownloadEngine.init(downloadConfig.build());


                downloadListener = new DownloadListener() {};


                if (downloadListener != null)
                    DownloadEngine.addListener(downloadListener);

            }
        }
    }


    /**
     * Builds or refreshes the list of remote types, saves it back, and attaches a new adapter.
     */
    private void loadRemotes() {

        remoteStore = new ActivityBootstrap(MainActivity.this);
        remotes = remoteStore.getList(AppUtils.remoteListKey);

        // The first run (nothing stored) creates nine entries from the arrays, and only "fan" and
        // "wifidevice" start enabled; e.g. the entry for "tv" starts disabled until tv.zip is
        // present.
        if (remotes.size() == 0) {
            for (int i = 0; i < deviceNames.length; i++) {
                RemoteModel remote = new RemoteModel();
                if (deviceKeys[i].equalsIgnoreCase("fan")) {
                    remote.setEnabled(true);
                } else if (deviceKeys[i].equalsIgnoreCase("wifidevice")) {
                    remote.setEnabled(true);
                } else {
                    remote.setEnabled(false);
                }
                remote.setIcon(deviceIcons[i]);
                remote.setKey(deviceKeys[i]);
                remote.setName(deviceNames[i]);

                remotes.add(remote);
            }

            remoteStore.saveList(AppUtils.remoteListKey, remotes);
        } else {
            // On later runs each stored entry is checked in place: seven types follow their zip
            // file, while "fan" and "wifidevice" end up enabled either way.
            for (int i = 0; i < remotes.size(); i++) {

                RemoteModel remote = remotes.get(i);

                String type = remote.getKey();

                // A stored entry with a null key throws inside this block; the exception is
                // printed and the entry keeps its old flag.
                try {
                    if (type.equalsIgnoreCase("tv")) {
                        // For example, "tv" is enabled only if
                        // getExternalFilesDir(null)/Remotes/tv.zip exists.
                        if (isRemoteDownloaded("tv") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("stb")) {
                        if (isRemoteDownloaded("stb") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("ac")) {
                        if (isRemoteDownloaded("ac") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("camera")) {
                        if (isRemoteDownloaded("camera") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);

                    } else if (type.equalsIgnoreCase("av")) {
                        if (isRemoteDownloaded("av") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("project")) {
                        if (isRemoteDownloaded("project") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("dvd")) {
                        if (isRemoteDownloaded("dvd") == false)
                            remote.setEnabled(false);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("fan")) {
                        if (isRemoteDownloaded("fan") == false)
                            remote.setEnabled(true);
                        else
                            remote.setEnabled(true);
                    } else if (type.equalsIgnoreCase("wifidevice")) {
                        if (isRemoteDownloaded("wifidevice") == false)
                            remote.setEnabled(true);
                        else
                            remote.setEnabled(true);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


                remotes.remove(i);
                remotes.add(i, remote);

            }

            // Saving here keeps the stored flags equal to what the files on disk showed on this
            // resume.
            remoteStore.saveList(AppUtils.remoteListKey, remotes);
        }

        // The callback ignores its argument and indexes deviceKeys and remotes by
        // AppUtils.selectedPosition, so the stored list must keep the same order as the arrays.
        remoteAdapter = new RemoteAdapter(MainActivity.this, remotes, new RemoteAdapter.OnRemoteSelectedListener() {
            @Override
            public void onRemoteSelected(RemoteModel remote) {
                selectedType = deviceKeys[AppUtils.selectedPosition];

                openCompanySelection(selectedType, remotes.get(AppUtils.selectedPosition).getIcon());

            }

        });

        // Null only if setupViews never ran; the adapter is still built but not shown.
        if (remoteList != null) {
            remoteList.setAdapter(remoteAdapter);
        }


    }

    /*Function calls when a back button is pressed*/
    @Override
    public void onBackPressed() {


             // If the application reports that it showed its interstitial, closing waits for the
             // ad's dismiss or error callback; otherwise the screen closes at once.
             if (MainApplication.getInstance().showInterstitialAd()) {
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial ad displayed callback
                        Log.e("TAG", "--> onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        reloadAd();
                        // reloadAd runs before finish, so a new ad is requested while the
                        // application object outlives this screen.
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        Log.e("TAG", "--> onAdLoaded");

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        Log.e("TAG", "--> onAdClicked");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        Log.e("TAG", "--> onLoggingImpression");
                    }
                });
            } else {

                finish();
            }
    }

    /**
     * Acts only when the current interstitial isn't loaded: it detaches the old listener and drops
     * the reference, asks the application for a new ad and attaches its own listener to it.
     */
    private void reloadAd() {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            // The application's loadInterstitialAd must have put a new ad into interstitialAd by
            // now, because it is used right away.
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // After each dismissal another load is requested through here; an error requests
                    // one more ad without this listener, so failures don't retry endlessly.
                    reloadAd();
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

    /**
     * The on-screen back control goes through onBackPressed, so it takes the same ad-then-finish
     * path as the system back key.
     */
    private void setupBackButton() {
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Passes the type key as "id" and the icon name as "imagename" to SelectCompanyActivity
     * through AppUtils.launch; a NullPointerException on the way is printed and no screen opens.
     */
    public void openCompanySelection(String id, String iconName) {


        try {
            Intent intent = new Intent(MainActivity.this, SelectCompanyActivity.class);
            intent.putExtra("id", id);

            intent.putExtra("imagename", iconName);
            AppUtils.launch(this, intent, true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    private void setupViews() {
        remoteList = findViewById(R.id.remote_list);
        // With three columns, the nine types fill three rows of three.
        remoteList.setLayoutManager(new GridLayoutManager(MainActivity.this, 3));

        // shareButton opens a share chooser with a store link for this app.
        shareButton = findViewById(R.id.ivRemoveAds);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        // A repeat count of 0 plays the shake once each time the views are set up.
        animation.setRepeatCount(0);
        shareButton.startAnimation(animation);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, MainActivity.this.getResources().getString(R.string.app_name));
                        // The text uses the app name in lower case, and the next line adds a store
                        // link built from this app's package name.
                        String shareBody = "Download this amazing " + MainActivity.this.getString(R.string.app_name).toLowerCase() + " app from play store" + "\n\n" + "\n";
                        shareBody = shareBody + "https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName() + "\n\n";

                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        // The chooser lets the user pick the sharing app; any exception while
                        // building or starting it is printed and ignored.
                        MainActivity.this.startActivity(Intent.createChooser(intent, "choose one"));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
    }

    /**
     * Checks only that the zip exists, not its size or contents; e.g. "av" gives
     * getExternalFilesDir(null)/Remotes/av.zip, the same folder the download config in onCreate
     * uses.
     */
    public boolean isRemoteDownloaded(String keyAppend) {

        String filePath = getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/Remotes/" + keyAppend + ".zip";

        File file = new File(filePath);
        Log.e("file path", "path==>" + filePath);
        Log.e("file resent", "path==>" + file.exists());

        return file.exists();


    }

    /**
     * Shows the interstitial only when its placement reports ready; otherwise the call does
     * nothing and doesn't retry.
     */
    private void showUnityAd() {
        if(UnityAds.isReady(MainApplication.interstitialPlacementId))
        {
            UnityAds.show(MainActivity.this,MainApplication.interstitialPlacementId);
        }
    }


}

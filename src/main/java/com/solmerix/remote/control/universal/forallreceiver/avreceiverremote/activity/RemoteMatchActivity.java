/*
 * Steps through a list of candidate infrared code sets for one brand and device type, fires each
 * candidate's power code through the phone's IR transmitter, and asks whether the device
 * responded. onCreate checks permissions, then runs setupHeader, bindViews and setupRemote in that
 * order; setupRemote reads the intent extras, loads the first code set and wires the power button,
 * arrows and yes/no dialog. The handlers share currentIndex (the 1-based candidate shown),
 * selectedIndex (the 0-based candidate last sent), deviceCount and busy, which blocks the power
 * button and arrows while the dialog is up. A yes answer opens RemotePairedActivity with the
 * chosen index, and the rest of the code manages interstitial and banner ads around the screen.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lib.ircode.protocol.generator.IrCodeGenerator;
import lib.infrared.core.IrManager;
import lib.infrared.core.pattern.IrEncoder;
import lib.infrared.core.pattern.IrProtocol;
import lib.infrared.core.pattern.IrSignal;
import lib.infrared.core.transmit.IrCommand;
import lib.infrared.core.transmit.IrDevice;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.MainApplication;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteMatchActivity extends AppCompatActivity
{
    /**
     * Set in setupRemote and cleared in onDestroy only while it still points at this activity, so
     * a newer instance is not wiped by an older one being destroyed.
     */
    public static RemoteMatchActivity instance;
    Animation slideDownAnimation, slideUpAnimation;
    ImageView blastIcon, moreAppIcon;
    IrCodeGenerator irCodeGenerator;
    private Handler handler;
    Boolean
                     adPending            = true;
    /**
     * 1-based number of the candidate shown on the test button, kept between 1 and deviceCount by
     * the arrows, the power handler and the dialog buttons.
     */
    int              currentIndex         = 1;
    /**
     * True from the moment a code is sent until the dialog is answered; while set, the power
     * button and both arrows ignore input.
     */
    boolean          busy                 = false;
    ImageView        leftArrow, remoteIcon, rightArrow;
    /**
     * The inner object of the last loaded code set, replaced by every loadRemoteData call and read
     * by the send methods.
     */
    JSONObject       remoteData;
    /**
     * Number of entries in the loaded JSON array, refreshed on every load; it stays 0 if the first
     * load fails.
     */
    int              deviceCount;
    TextView         testButton, headerText, dialogText, dialogYesButton, dialogNoButton;
    LinearLayout     dialogLayout, powerLayout;
    Vibrator         vibrator;
    TextView         remoteLabel;
    /**
     * 0-based index of the code set last sent, which is what the yes button hands on as "index".
     */
    int              selectedIndex;
    /**
     * Used only by sendRawCommand; sendCycles declares a local with the same name that takes its
     * value from the code string instead.
     */
    private int      carrierFrequency = 40000;
    /**
     * Built in setupRemote from the detected IR device; sendCycles and sendGeneratedCommand need
     * it, so they must not run before setupRemote.
     */
    IrEncoder        irEncoder;
    private IrManager irManager;
    String remoteName = "", typeLabel = "";
    private AdView   bannerAd;

    /**
     * If the shared interstitial is already loaded, this only reveals the animated icon; otherwise
     * it drops the ad, requests a new one and attaches a listener that shows or hides the icons as
     * that ad moves through its states.
     */
    private void loadInterstitial()
    {
        if (MainApplication.getInstance().interstitialAd != null)
        {
            if (MainApplication.getInstance().interstitialAd.isAdLoaded())
            {
                if (moreAppIcon != null)
                {
                    moreAppIcon.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                // The old ad's listener is cleared before the reference is dropped, so its
                // callbacks no longer reach this activity's views.
                MainApplication.getInstance().interstitialAd.setAdListener(null);
                MainApplication.getInstance().interstitialAd = null;
                MainApplication.getInstance().loadInterstitialAd();
                // The listener goes onto whatever loadInterstitialAd just stored in the shared
                // field, so that call must leave a new ad object there before it returns.
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener()
                {
                    @Override
                    public void onAdClicked(Ad ad)
                    {
                        if (moreAppIcon != null)
                        {
                            // Both icons are hidden under a check of moreAppIcon alone, because
                            // setupHeader assigns both views together.
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad)
                    {
                        try
                        {
                            if (moreAppIcon != null)
                            {
                                moreAppIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Ad ad, AdError error)
                    {
                        try
                        {
                            if (moreAppIcon != null)
                            {
                                blastIcon.setVisibility(View.GONE);
                                moreAppIcon.setVisibility(View.GONE);
                            }
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                        // After a failed load, another ad is requested; that new ad gets no
                        // listener from this method, so the icon is not revealed when it loads.
                        MainApplication.getInstance().loadInterstitialAd();

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad)
                    {
                        if (moreAppIcon != null)
                        {
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);
                        }
                        // Dismissal restarts the cycle: loadInterstitial either reveals the icon
                        // for an ad that is ready or swaps in and listens to a fresh one.
                        loadInterstitial();
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad)
                    {
                        if (moreAppIcon != null)
                        {
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad)
                    {

                    }
                });
            }
        }
    }

    /**
     * Does the same swap as loadInterstitial but with a listener that touches no views, which
     * suits the onBackPressed path where the activity is finishing. Unlike loadInterstitial there
     * is no null check, so the shared ad must exist when this is called.
     */
    private void reloadInterstitial()
    {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded())
        {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener()
            {
                @Override
                public void onAdClicked(Ad ad)
                {

                }

                @Override
                public void onAdLoaded(Ad ad)
                {

                }

                @Override
                public void onError(Ad ad, AdError error)
                {
                    // A failed load requests one more ad, without this listener, so errors don't
                    // loop.
                    MainApplication.getInstance().loadInterstitialAd();
                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    // Each dismissal of the newly loaded ad repeats the swap, so a fresh ad is
                    // always requested after one is shown.
                    reloadInterstitial();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad)
                {

                }

                @Override
                public void onLoggingImpression(Ad ad)
                {

                }
            });
        }
    }

    public RemoteMatchActivity()
    {
        // A Handler created with no arguments binds to the looper of the thread that constructs
        // the activity.
        handler = new Handler();
        adPending = true;
        remoteName = "";
        typeLabel = "";
    }

    /**
     * Sets the title from the "id" extra, hooks the back arrow to onBackPressed, and wires the
     * animated icon that offers an interstitial.
     */
    private void setupHeader()
    {
        ImageView backButton = findViewById(R.id.id_back);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        TextView heading = findViewById(R.id.id_header);
        // The "id" extra must be present, since a null value throws at the first equalsIgnoreCase;
        // an unknown type leaves the layout's own title. Any text set here is later overwritten by
        // setupRemote, which writes the name and type label into this same header view.
        String deviceType = getIntent().getStringExtra("id");

        if (deviceType.equalsIgnoreCase("tv"))
        {
            heading.setText("Select TV");
        }
        else if (deviceType.equalsIgnoreCase("stb"))
        {
            heading.setText("Select Set-Top Box");
        }
        else if (deviceType.equalsIgnoreCase("ac"))
        {
            heading.setText("Select AC");
        }
        else if (deviceType.equalsIgnoreCase("camera"))
        {
            heading.setText("Select Camera");
        }
        else if (deviceType.equalsIgnoreCase("av"))
        {
            heading.setText("");
        }
        else if (deviceType.equalsIgnoreCase("project"))
        {
            heading.setText("Select Projector");
        }
        else if (deviceType.equalsIgnoreCase("dvd"))
        {
            heading.setText("Select DVD");
        }

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        moreAppIcon = findViewById(R.id.iv_more_app);
        blastIcon = findViewById(R.id.iv_blast);
        // With ads allowed, the icon starts hidden but already animating, and loadInterstitial
        // reveals it once an ad is loaded; the cast requires the drawable resource to be an
        // AnimationDrawable.
        if (AppUtils.canShowAds(this))
        {

            moreAppIcon.setVisibility(View.GONE);
            moreAppIcon.setBackgroundResource(R.drawable.animation_list_filling);
            AnimationDrawable animationDrawable = (AnimationDrawable) moreAppIcon.getBackground();
            animationDrawable.start();
        }
        // A tap swaps the animated icon for the blast animation and tries to show the
        // interstitial; the blastIcon background from the layout must also be an AnimationDrawable
        // for the cast to succeed.
        moreAppIcon.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                adPending = false;
                moreAppIcon.setVisibility(View.GONE);
                blastIcon.setVisibility(View.VISIBLE);
                AnimationDrawable animationDrawable = (AnimationDrawable) blastIcon.getBackground();
                animationDrawable.start();
                if (MainApplication.getInstance().showInterstitialAd())
                {
                    // The listener on the shown ad hides both icons on every event except an
                    // impression, and after an error or a dismissal it calls loadInterstitial to
                    // request the next ad.
                    MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener()
                    {
                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            try
                            {
                                if (moreAppIcon != null)
                                {
                                    blastIcon.setVisibility(View.GONE);
                                    moreAppIcon.setVisibility(View.GONE);
                                }
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError error)
                        {
                            try
                            {
                                if (moreAppIcon != null)
                                {
                                    blastIcon.setVisibility(View.GONE);
                                    moreAppIcon.setVisibility(View.GONE);
                                }

                                loadInterstitial();
                            }
                            catch (NullPointerException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);
                            loadInterstitial();


                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            blastIcon.setVisibility(View.GONE);
                            moreAppIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoggingImpression(Ad ad)
                        {

                        }
                    });
                }
                else
                {
                    // When no ad could be shown, both icons are hidden at once, so the blast
                    // animation is not left running.
                    blastIcon.setVisibility(View.GONE);
                    moreAppIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Must run after setContentView, because every view here is looked up in the inflated layout;
     * the dialog starts hidden and is only shown by the power handler.
     */
    private void bindViews()
    {
        testButton = findViewById(R.id.testbutton);
        remoteIcon = findViewById(R.id.id_remote_icon);
        remoteLabel = findViewById(R.id.id_remote_icon_lable);
        headerText = findViewById(R.id.id_header);
        dialogText = findViewById(R.id.txt_dialog);
        powerLayout = findViewById(R.id.id_test_power);
        dialogYesButton = findViewById(R.id.layout_dailog_yes);
        dialogNoButton = findViewById(R.id.layout_dailog_no);
        dialogLayout = findViewById(R.id.layout_dailog);
        dialogLayout.setVisibility(View.GONE);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_up);
        // The two slide animations are loaded once and reused each time the dialog is shown or
        // hidden.
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.app_bottom_down);

        leftArrow = findViewById(R.id.id_leftArrow);
        rightArrow = findViewById(R.id.id_rightArrow);

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

    }

    /**
     * Maps the "id" extra to an icon and type label, loads the first code set, prepares the IR
     * transmitter and attaches every listener that drives the test loop.
     */
    private void setupRemote()
    {
        int iconId = 0;
        String deviceType = getIntent().getStringExtra("id");

        // Example: "stb" gives the ic_set_top_box drawable and the label "STB", so the label reads
        // "<name> STB". An unknown type leaves iconId at 0 and the label empty, and getIdentifier
        // also returns 0 for a missing drawable, so the icon from the layout stays.
        if (deviceType.equalsIgnoreCase("tv"))
        {
            iconId = getResources().getIdentifier("ic_tv", "drawable", getApplicationContext().getPackageName());
            typeLabel = "Tv";
        }
        else if (deviceType.equalsIgnoreCase("stb"))
        {
            iconId = getResources().getIdentifier("ic_set_top_box", "drawable", getApplicationContext().getPackageName());
            typeLabel = "STB";
        }
        else if (deviceType.equalsIgnoreCase("ac"))
        {
            iconId = getResources().getIdentifier("ic_ac", "drawable", getApplicationContext().getPackageName());
            typeLabel = "AC";
        }
        else if (deviceType.equalsIgnoreCase("camera"))
        {
            iconId = getResources().getIdentifier("ic_camera", "drawable", getApplicationContext().getPackageName());
            typeLabel = "Camera";
        }
        else if (deviceType.equalsIgnoreCase("av"))
        {
            iconId = getResources().getIdentifier("ic_speaker", "drawable", getApplicationContext().getPackageName());
            typeLabel = "AV Receiver";
        }
        else if (deviceType.equalsIgnoreCase("project"))
        {
            iconId = getResources().getIdentifier("ic_projector", "drawable", getApplicationContext().getPackageName());
            typeLabel = "Projector";
        }
        else if (deviceType.equalsIgnoreCase("dvd"))
        {
            iconId = getResources().getIdentifier("iv_dvd", "drawable", getApplicationContext().getPackageName());
            typeLabel = "DVD";
        }
        else if (deviceType.equalsIgnoreCase("fan"))
        {
            iconId = getResources().getIdentifier("ic_fan", "drawable", getApplicationContext().getPackageName());
            typeLabel = "Fan";
        }
        else if (deviceType.equalsIgnoreCase("wifidevice"))
        {
            iconId = getResources().getIdentifier("ic_wifi", "drawable", getApplicationContext().getPackageName());
            typeLabel = "Wifi Device";
        }
        if (iconId != 0)
        {
            remoteIcon.setImageResource(iconId);
        }
        remoteLabel.setText(getIntent().getStringExtra("name") + " " + typeLabel);
        headerText.setText(getIntent().getStringExtra("name") + " " + typeLabel);
        // The first code set (array entry 0, key "0") is loaded now so that remoteData and
        // deviceCount are filled before the counter text is built below.
        loadRemoteData(getIntent().getStringExtra("filename"), 0, 0);

        irManager = new IrManager(getApplication());
        // The static instance is assigned only here, so it stays null when onCreate returns early.
        instance = this;

        // The detected device is registered with the manager and also used to build the encoder,
        // so raw and encoded commands target the same transmitter.
        IrDevice irDevice = irManager.detectDevice();
        irManager.setDevice(irDevice);

        irEncoder = new IrEncoder(irDevice);

        // Numbers below 10 get a leading zero. Example: candidate 3 of 12 gives "Remote 03" and
        // "(03/12)", and 12 of 12 gives "(12/12)". If deviceCount is 0 the total reads "00". The
        // handlers below repeat this block each time the shown index changes.
        String deviceCountString;
        if (deviceCount > 9)
        {
            deviceCountString = "" + deviceCount;

        }
        else
        {
            deviceCountString = "0" + deviceCount;
        }
        if (currentIndex > 9)
        {
            remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
        }
        else
        {
            remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
            testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
        }

        // Consumes every touch but acts only on ACTION_DOWN while not busy. It refreshes the
        // labels from currentIndex, vibrates for 100 ms, loads code set currentIndex-1, sends its
        // power code and raises the dialog.
        powerLayout.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {

                if (busy)
                    return true;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    String deviceCountString;
                    if (deviceCount > 9)
                    {
                        deviceCountString = "" + deviceCount;

                    }
                    else
                    {
                        deviceCountString = "0" + deviceCount;
                    }
                    if (currentIndex > 9)
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
                    }
                    else
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
                    }
                    vibrator.vibrate(100);
                    // At the last candidate currentIndex is left as it is; otherwise it moves one
                    // forward after sending. Example: with 5 sets and currentIndex 2, set 1 is
                    // sent, selectedIndex becomes 1 and currentIndex becomes 3, while the button
                    // and dialog still read "Remote 02" because their text was set before the
                    // increment.
                    if (currentIndex == deviceCount)
                    {
                        busy = true;
                        dialogText.setText(remoteName + " is working for your " + getIntent().getStringExtra("type") + " ?");
                        dialogLayout.startAnimation(slideUpAnimation);
                        dialogLayout.setVisibility(View.VISIBLE);
                        loadRemoteData(getIntent().getStringExtra("filename"), currentIndex - 1, currentIndex - 1);

                        selectedIndex = currentIndex - 1;
                        try
                        {
                            // AC code sets are read from the "Power Off" key, and a "raw" key
                            // sends them as plain durations at the fixed 40000 Hz. Other sets use
                            // "power": with a "type" key it is an integer fed to a protocol
                            // generator, otherwise a cycle string. A missing key or a null "type"
                            // extra throws inside the try, so nothing is sent but the dialog still
                            // appears.
                            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC"))
                            {
                                if (remoteData.has("raw"))
                                {
                                    sendRawCommand(remoteData.getString("Power Off"));
                                }
                                else
                                {
                                    sendCycles(remoteData.getString("Power Off"));
                                }

                            }
                            else
                            {
                                if (remoteData.has("type"))
                                {
                                    sendGeneratedCommand(remoteData.getInt("power"));

                                }
                                else
                                {
                                    sendCycles(remoteData.getString("power"));
                                }

                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        loadRemoteData(getIntent().getStringExtra("filename"), currentIndex - 1, currentIndex - 1);
                        selectedIndex = currentIndex - 1;
                        try
                        {
                            if (getIntent().getStringExtra("type").equalsIgnoreCase("AC"))
                            {
                                if (remoteData.has("raw"))
                                {
                                    sendRawCommand(remoteData.getString("Power Off"));
                                }
                                else
                                {
                                    sendCycles(remoteData.getString("Power Off"));
                                }

                            }
                            else
                            {
                                if (remoteData.has("type"))
                                {
                                    sendGeneratedCommand(remoteData.getInt("power"));

                                }
                                else
                                {
                                    sendCycles(remoteData.getString("power"));
                                }

                            }

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        currentIndex++;
                    }
                    busy = true;
                    dialogText.setText(remoteName + " is working for your " + getIntent().getStringExtra("type") + " ?");
                    dialogLayout.startAnimation(slideUpAnimation);
                    dialogLayout.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });

        // With one candidate, or none loaded, there is nothing to the right, so the right arrow
        // starts dimmed and unclickable.
        if (currentIndex == deviceCount || deviceCount == 0)
        {
            rightArrow.setClickable(false);
            rightArrow.setAlpha(0.5f);
        }
        else
        {
            rightArrow.setClickable(true);
            rightArrow.setAlpha(1.0f);
        }

        // Hands on the accepted 0-based index and typeLabel as "type", rather than the incoming
        // "type" extra. currentIndex is set to selectedIndex+1, so after a power press advanced
        // it, returning to this screen shows the accepted remote again. Example: accepting set 1
        // restores currentIndex 2.
        dialogYesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent pairedActivity = new Intent(RemoteMatchActivity.this, RemotePairedActivity.class);
                pairedActivity.putExtra("index", selectedIndex);
                pairedActivity.putExtra("id", getIntent().getStringExtra("id"));
                pairedActivity.putExtra("imagename", getIntent().getStringExtra("imagename"));
                pairedActivity.putExtra("name", getIntent().getStringExtra("name"));
                pairedActivity.putExtra("type", typeLabel);
                pairedActivity.putExtra("filename", getIntent().getStringExtra("filename"));

                startActivity(pairedActivity);
                dialogLayout.startAnimation(slideDownAnimation);
                dialogLayout.setVisibility(View.GONE);
                busy = false;
                currentIndex = selectedIndex + 1;
            }
        });

        // The labels are rebuilt from currentIndex, which the power handler has already advanced,
        // so after a rejection the button offers the next candidate.
        dialogNoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String deviceCountString;
                if (deviceCount > 9)
                {
                    deviceCountString = "" + deviceCount;

                }
                else
                {
                    deviceCountString = "0" + deviceCount;
                }
                if (currentIndex > 9)
                {
                    remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
                    testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
                }
                else
                {
                    remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
                    testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
                }
                dialogLayout.startAnimation(slideDownAnimation);
                dialogLayout.setVisibility(View.GONE);
                busy = false;

                // The last remote was rejected too: start over from the first one
                if (selectedIndex == deviceCount - 1)
                {
                    Toast.makeText(RemoteMatchActivity.this, "Set device proper to sensor", Toast.LENGTH_SHORT).show();
                    currentIndex = 1;
                    if (deviceCount > 9)
                    {
                        deviceCountString = "" + deviceCount;

                    }
                    else
                    {
                        deviceCountString = "0" + deviceCount;
                    }
                    if (currentIndex > 9)
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
                    }
                    else
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
                    }

                }
            }
        });

        // The arrows only change which candidate is shown and send nothing; the new button text
        // triggers the TextWatcher below, which updates both arrows.
        leftArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (busy)
                    return;
                if (currentIndex != 1)
                {

                    currentIndex--;
                    String deviceCountString;
                    if (deviceCount > 9)
                    {
                        deviceCountString = "" + deviceCount;

                    }
                    else
                    {
                        deviceCountString = "0" + deviceCount;
                    }
                    if (currentIndex > 9)
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
                    }
                    else
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
                    }
                }
            }
        });

        // setOnClickListener makes a view clickable, so the left arrow is disabled only after its
        // listener is attached; it starts dimmed because currentIndex begins at 1.
        leftArrow.setClickable(false);
        leftArrow.setAlpha(0.5f);

        rightArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (busy)
                    return;
                // Moving stops at deviceCount, so currentIndex never goes past the last loaded
                // set.
                if (currentIndex != deviceCount)
                {
                    currentIndex++;
                    String deviceCountString;
                    if (deviceCount > 9)
                    {
                        deviceCountString = "" + deviceCount;

                    }
                    else
                    {
                        deviceCountString = "0" + deviceCount;
                    }
                    if (currentIndex > 9)
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote " + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (" + currentIndex + "/" + deviceCountString + ")");
                    }
                    else
                    {
                        remoteName = getIntent().getStringExtra("name") + " Remote 0" + currentIndex;
                        testButton.setText("Test " + getIntent().getStringExtra("type") + " Remote (0" + currentIndex + "/" + deviceCountString + ")");
                    }
                }
            }
        });

        // Enables or disables the arrows whenever the shown remote changes
        testButton.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads currentIndex at the moment the text changes; in the power handler the text
                // is set before the increment, so the arrows match the index the button shows.
                if (currentIndex == 1)
                {
                    leftArrow.setClickable(false);
                    leftArrow.setAlpha(0.5f);
                }
                else
                {
                    leftArrow.setClickable(true);
                    leftArrow.setAlpha(1.0f);
                }

                if (currentIndex == deviceCount)
                {
                    rightArrow.setClickable(false);
                    rightArrow.setAlpha(0.5f);
                }
                else
                {
                    rightArrow.setClickable(true);
                    rightArrow.setAlpha(1.0f);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }

    /**
     * Removes spaces, splits on commas and parses each token as an int, then transmits the list
     * directly at the 40000 Hz field frequency without going through irEncoder. Example: "9000,
     * 4500, 560" becomes [9000, 4500, 560]. Any token that is not an integer throws
     * NumberFormatException, which is logged, and nothing is sent.
     */
    public void sendRawCommand(final String button)
    {

        try
        {

            String buttonArray[] = button.replace(" ", "").split(",");

            int words[] = new int[buttonArray.length];
            for (int i = 0; i < buttonArray.length; i++)
            {

                words[i] = Integer.parseInt(buttonArray[i]);
            }
            final IrCommand irCommand = new IrCommand(carrierFrequency, words);
            irManager.transmit(irCommand);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
        }

    }

    /**
     * The commandCode comes from "power". "rc5" and "rc6" (ignoring case) take their
     * first generator argument from "freq"; any other type falls through to NEC.
     */
    public void sendGeneratedCommand(final int commandCode)
    {

        // Each branch wraps the generator's frequency and pattern in a Cycles signal and encodes
        // it through irEncoder for the detected device. The NEC branch passes a fixed 32 where the
        // others read "freq". A missing "type" or "freq" key throws JSONException, which is
        // caught, so nothing is transmitted.
        try
        {
            if (remoteData.getString("type").equalsIgnoreCase("rc5"))
            {
                irCodeGenerator = IrCodeGenerator.Rc5Generator.encode(remoteData.getInt("freq"), commandCode);
                IrSignal irSignal = new IrSignal(IrProtocol.Cycles, irCodeGenerator.frequency, irCodeGenerator.pattern);
                IrCommand irCommand = irEncoder.encode(irSignal);
                irManager.transmit(irCommand);
            }
            else if (remoteData.getString("type").equalsIgnoreCase("rc6"))
            {
                irCodeGenerator = IrCodeGenerator.Rc6Generator.encode(remoteData.getInt("freq"), commandCode);
                IrSignal irSignal = new IrSignal(IrProtocol.Cycles, irCodeGenerator.frequency, irCodeGenerator.pattern);
                IrCommand irCommand = irEncoder.encode(irSignal);
                irManager.transmit(irCommand);
            }
            else
            {
                irCodeGenerator = IrCodeGenerator.NecGenerator.encode(32, commandCode);
                IrSignal irSignal = new IrSignal(IrProtocol.Cycles, irCodeGenerator.frequency, irCodeGenerator.pattern);
                IrCommand irCommand = irEncoder.encode(irSignal);
                irManager.transmit(irCommand);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * When showInterstitialAd returns true, finishing waits for the ad to be dismissed or to fail;
     * if neither callback arrives, the activity stays open. Without an ad, it finishes at once.
     */
    @Override
    public void onBackPressed()
    {
        if (MainApplication.getInstance().showInterstitialAd())
        {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener()
            {
                @Override
                public void onAdClicked(Ad ad)
                {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onError(Ad ad, AdError error)
                {
                    finish();

                }

                @Override
                public void onInterstitialDismissed(Ad ad)
                {
                    // A replacement ad is requested before finishing, so the shared interstitial
                    // is ready for the next screen.
                    reloadInterstitial();
                    finish();
                }

                @Override
                public void onInterstitialDisplayed(Ad ad)
                {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                    Log.e("TAG", "--> onLoggingImpression");

                }
            });
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The permission and device checks relaunch and return before setContentView, so no views
        // are bound and instance stays null on those paths.
        if (!AppUtils.hasPermissions(this))
        {
            AppUtils.relaunch(this);
            return;
        }
        if (AppUtils.isDeviceBlocked())
        {
            AppUtils.relaunch(this);
            return;
        }

        setContentView(R.layout.activity_remote_match);
        // The returned instance is not kept; the call only initialises analytics for this context.
        FirebaseAnalytics.getInstance(this);

        // setupRemote reads testButton, the dialog views and the arrows assigned in bindViews, so
        // it must stay last.
        setupHeader();
        bindViews();
        setupRemote();
    }

    @Override
    protected void onDestroy()
    {
        if (bannerAd != null)
        {
            bannerAd.destroy();
        }
        if (instance == this)
        {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * A new banner AdView is created on each resume, in place of the one before, which is
     * destroyed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        // Makes sure a shared interstitial has been requested before loadInterstitial checks
        // whether it is loaded.
        if (!MainApplication.getInstance().isInterstitialAdLoaded())
        {
            MainApplication.getInstance().loadInterstitialAd();
        }
        if (AppUtils.canShowAds(this))
        {
            loadInterstitial();
        }
        else
        {
            // moreAppIcon is assigned in setupHeader, so this relies on onCreate having completed
            // its setup.
            moreAppIcon.setVisibility(View.GONE);
        }
        if (bannerAd != null)
        {
            bannerAd.destroy();
        }
        // The placement id comes from a string resource; clearing the container first leaves
        // exactly one banner view in it.
        bannerAd = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    /**
     * After any conversion, the first comma field is the carrier frequency in Hz and the rest is
     * the pattern. Example: "38000,342,171,21" gives frequency 38000 and words [342, 171, 21].
     * Spaces are not stripped here as they are in sendRawCommand, so a token such as " 171" fails
     * to parse; that exception, like an empty string failing on the first field, is caught and
     * nothing is sent.
     */
    public void sendCycles(String cycle)
    {
        try
        {
            // Codes in hex form are converted to comma separated cycle values first
            if (cycle.startsWith("0000 "))
            {
                cycle = AppUtils.prontoToPattern(cycle);
            }

            String buttonArray[] = cycle.split(",");

            // The first value is the carrier frequency, the rest is the pattern
            List<String> buttonList = new ArrayList<>();
            for (int i = 0; i < buttonArray.length; i++)
            {
                if (i != 0)
                {
                    buttonList.add(buttonArray[i]);
                }

            }
            // This local frequency applies only to this call; the field used by sendRawCommand is
            // left unchanged.
            int carrierFrequency = Integer.parseInt(buttonArray[0]);
            String[] buttonSecondArray = buttonList.toArray(new String[buttonList.size()]);
            int[] words = new int[buttonSecondArray.length];
            for (int i = 0; i < buttonSecondArray.length; i++)
            {

                words[i] = Integer.parseInt(buttonSecondArray[i]);
            }
            IrSignal irSignal = new IrSignal(IrProtocol.Cycles, carrierFrequency, words);
            // Unlike sendRawCommand, the signal goes through irEncoder, which turns the cycle
            // counts into a command for the detected device.
            IrCommand irCommand = irEncoder.encode(irSignal);
            irManager.transmit(irCommand);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole array on every call, takes entry index and then that entry's child keyed by
     * j as a string; every caller passes the same value for both. Example: index 2 reads
     * array[2]["2"].
     */
    private void loadRemoteData(String fileName, int index, int j)
    {
        try
        {
            JSONArray remoteArray = AppUtils.loadRemoteArray(this, fileName, getIntent().getStringExtra("id"));
            JSONObject object = remoteArray.getJSONObject(index);
            String key = String.valueOf(j);
            remoteData = object.getJSONObject(key);
            // deviceCount is updated only after the lookup succeeds; on any failure, remoteData
            // and deviceCount keep their previous values and the exception is only printed.
            deviceCount = remoteArray.length();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

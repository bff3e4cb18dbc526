/*
 * Shows a searchable, sorted list of device brands for the category named by the launching
 * intent's "id" extra, and wraps that screen with Facebook Audience Network ads. onCreate first
 * checks permissions and a device check, then calls setupHeader, initViews and setupSearch in that
 * order; setupSearch needs the RecyclerView and EditText that initViews finds. The interstitial ad
 * object is held on MainApplication and shared, and each setAdListener call here replaces the
 * listener an earlier call attached. The "more app" button appears once an interstitial has
 * loaded, and tapping it shows the ad. Back navigation shows an ad when one is available before
 * returning to MainActivity, and each resume swaps in a new banner.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.MainApplication;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.adapter.RemoteAdapter;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SelectCompanyActivity extends AppCompatActivity {

    /**
     * Static and set by initViews; onDestroy clears these only while this instance still owns
     * them.
     */
    public static RecyclerView recyclerView;
    public static TextView noDataView;
    /**
     * Assigned in onCreate only after the permission and device checks pass.
     */
    public static SelectCompanyActivity instance;
    /**
     * Copied in onCreate from the intent extras "id" and "imagename"; each is null if its extra is
     * absent.
     */
    public static String deviceType, imageName;
    ImageView moreAppButton, blastButton, clearButton;
    RemoteAdapter adapter;
    EditText searchEditText;
    /**
     * Stays true until the more-app button is tapped; onResume calls showInterstitialAd only while
     * it is true, so after a tap, resuming no longer reattaches that listener.
     */
    Boolean adEnabled = true;
    /**
     * Holds the full sorted brand list; search builds new filtered lists from it and never changes
     * it.
     */
    ArrayList<String> deviceNames = new ArrayList<>();
    private AdView adView;
    /**
     * Matched with indexOf, so character order and duplicates don't matter; the set includes the
     * space character, so spaces cannot be typed into the search field.
     */
    private String blockedChars = "π!ŸŒœ~`₹€@\"$%^&*()_#-+=|\\ ';:,.?/ <>[]{}¢£¤¥¦§¨`©ª«¬®ˉ°±²³´µ¶¸¹º»¼½½¿ÀÁÂÃÄÅÆÇÈÉÊËÌÍÎÏÐÑÒÓÔÕÖ×ØÙÚÛÜÝÞßäåæçèéêëìíîïðñòóôõö÷øùúûüýþÿ";
    // Rejects input that holds any of the blocked characters
    private InputFilter searchFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Each inserted character is tested, so a typed "!" and a pasted "a!" are both dropped.
            // A deletion inserts nothing, so it is kept and still deletes.
            for (int i = start; i < end; i++) {
                if (blockedChars.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            // Returning null tells the framework to keep the inserted text unchanged.
            return null;
        }
    };

    /**
     * Does nothing while MainApplication holds no ad object. If it holds one that hasn't loaded,
     * the old one is dropped and a new request made, and the attached listener shows the more-app
     * button on load and hides both buttons on display, click or error. If the ad has already
     * loaded, the button is shown at once. Dismissal calls this method again, so a new request
     * starts after each ad that is shown.
     */
    private void showInterstitialAd() {
        if (MainApplication.getInstance().interstitialAd != null) {
            if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
                MainApplication.getInstance().interstitialAd.setAdListener(null);
                MainApplication.getInstance().interstitialAd = null;
                // The next line dereferences interstitialAd right away, so this call has to leave
                // a new, non-null ad object on MainApplication.
                MainApplication.getInstance().loadInterstitialAd();
                MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        if (moreAppButton != null) {
                            blastButton.setVisibility(View.GONE);
                            moreAppButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        if (moreAppButton != null) {
                            blastButton.setVisibility(View.GONE);
                            moreAppButton.setVisibility(View.GONE);
                        }
                        showInterstitialAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        try {
                            if (moreAppButton != null) {
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                            }

                            // This requests another ad without attaching this listener, so a
                            // second failure does not come back here.
                            MainApplication.getInstance().loadInterstitialAd();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        try {
                            if (moreAppButton != null) {
                                moreAppButton.setVisibility(View.VISIBLE);
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        if (moreAppButton != null) {
                            blastButton.setVisibility(View.GONE);
                            moreAppButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            } else {

                if (moreAppButton != null) {
                    moreAppButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Does the same drop-and-request as showInterstitialAd, but its listener touches no views, so
     * it can run after this screen has finished. Unlike showInterstitialAd it reads interstitialAd
     * without a null check, so the shared ad object must exist when it is called.
     */
    private void loadInterstitialAd() {
        if (!MainApplication.getInstance().interstitialAd.isAdLoaded()) {
            MainApplication.getInstance().interstitialAd.setAdListener(null);
            MainApplication.getInstance().interstitialAd = null;
            MainApplication.getInstance().loadInterstitialAd();
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal starts another request, so the app keeps trying to hold a loaded
                    // ad; an error requests one more without this listener, so it doesn't loop.
                    loadInterstitialAd();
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
     * The title depends on "id". The ids "fan" and "wifidevice", and any other id, leave the title
     * the layout defines. The back arrow goes through onBackPressed, so it follows the same ad
     * path as the system back key.
     */
    private void setupHeader() {
        ImageView back = findViewById(R.id.id_back);
        TextView tvHeader = findViewById(R.id.id_header);
        String id = getIntent().getStringExtra("id");
        if (id.equalsIgnoreCase("tv")) {
            tvHeader.setText("Select TV");
        } else if (id.equalsIgnoreCase("stb")) {
            tvHeader.setText("Select Set-Top Box");
        } else if (id.equalsIgnoreCase("ac")) {
            tvHeader.setText("Select AC");
        } else if (id.equalsIgnoreCase("camera")) {
            tvHeader.setText("Select Camera");
        } else if (id.equalsIgnoreCase("av")) {
            tvHeader.setText("Select AV Receiver");
        } else if (id.equalsIgnoreCase("project")) {
            tvHeader.setText("Select Projector");
        } else if (id.equalsIgnoreCase("dvd")) {
            tvHeader.setText("Select DVD");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        moreAppButton = findViewById(R.id.iv_more_app);
        blastButton = findViewById(R.id.iv_blast);
        // With ads allowed, the button starts hidden until an ad loads. The cast below needs
        // animation_list_filling to be an animation-list drawable. With ads off, onResume hides
        // the button instead.
        if (AppUtils.canShowAds(this)) {

            moreAppButton.setVisibility(View.GONE);
            moreAppButton.setBackgroundResource(R.drawable.animation_list_filling);
            // Get the background, which has been compiled to an AnimationDrawable object.
            AnimationDrawable frameAnimation = (AnimationDrawable) moreAppButton.getBackground();
            // Start the animation.
            frameAnimation.start();
        }
        moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag first keeps onResume from calling showInterstitialAd again
                // when the user comes back from the ad.
                adEnabled = false;
                if (moreAppButton != null) {
                    blastButton.setVisibility(View.VISIBLE);
                    moreAppButton.setVisibility(View.GONE);
                }
                // Nothing here sets the blast button's background, so the layout must give it an
                // animation-list drawable for this cast to work.
                AnimationDrawable frameAnimation = (AnimationDrawable) blastButton.getBackground();
                frameAnimation.start();
                // On a true result a listener is attached that hides both buttons on each event
                // and calls showInterstitialAd after dismissal or an error to start the next
                // request; on false both buttons are hidden at once.
                if (MainApplication.getInstance().showInterstitialAd()) {
                    MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            if (moreAppButton != null) {
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            if (moreAppButton != null) {
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                            }
                            showInterstitialAd();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            try {
                                if (moreAppButton != null) {
                                    blastButton.setVisibility(View.GONE);
                                    moreAppButton.setVisibility(View.GONE);
                                }
                                showInterstitialAd();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                if (moreAppButton != null) {

                                    blastButton.setVisibility(View.GONE);
                                    moreAppButton.setVisibility(View.GONE);
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            if (moreAppButton != null) {
                                blastButton.setVisibility(View.GONE);
                                moreAppButton.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                } else {
                    if (moreAppButton != null) {
                        blastButton.setVisibility(View.GONE);
                        moreAppButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The search cursor stays hidden until the field is tapped; setupSearch's click listener turns
     * it on.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.remote_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEditText = findViewById(R.id.ed_search);
        searchEditText.setCursorVisible(false);
        noDataView = findViewById(R.id.nodata);
        clearButton = findViewById(R.id.id_cross);
    }

    private void setupSearch() {
        // Filters run in array order: inserted text containing a blocked character is dropped
        // first, then the result is capped at 20 characters.
        searchEditText.setFilters(new InputFilter[]{searchFilter, new InputFilter.LengthFilter(20)});
        String id = getIntent().getStringExtra("id");
        Log.e("MMMMMM", "id: " + id);
        // The same ids as the header plus "fan" and "wifidevice". Any other id leaves deviceNames
        // as the empty list from its initializer, so no rows are shown. Each array is copied into
        // a new ArrayList, so the sort below reorders the copy and not the AppUtils array.
        if (id.equalsIgnoreCase("tv")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.tvBrands));
        } else if (id.equalsIgnoreCase("stb")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.setTopBoxBrands));
        } else if (id.equalsIgnoreCase("ac")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.acBrands));
        } else if (id.equalsIgnoreCase("camera")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.cameraBrands));
        } else if (id.equalsIgnoreCase("av")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.solmeRixBrands));
        } else if (id.equalsIgnoreCase("project")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.projectorBrands));
        } else if (id.equalsIgnoreCase("dvd")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.dvdBrands));
        } else if (id.equalsIgnoreCase("fan")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.fanBrands));
        } else if (id.equalsIgnoreCase("wifidevice")) {
            deviceNames = new ArrayList<>(Arrays.asList(AppUtils.wifiDeviceBrands));
        }

        // Natural String order is case-sensitive: uppercase letters sort before lowercase, so
        // "Zeta" comes before "acme".
        Collections.sort(deviceNames);
        adapter = new RemoteAdapter(this, deviceNames);

        recyclerView.setAdapter(adapter);

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) SelectCompanyActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Both callbacks rebuild the list. beforeTextChanged sees the old text and onTextChanged
        // the new, and the later call wins. Typing "n" after "so" first filters by "so", then by
        // "son".
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                try {
                    ArrayList<String> filteredList = new ArrayList<String>();
                    for (String dt : deviceNames) {
                        // A case-insensitive substring test, so "ON" matches "Sony". An empty
                        // query matches every brand, because contains("") is always true, so
                        // clearing the field brings back the full list.
                        if (dt.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredList.add(dt);
                        }
                    }
                    adapter.updateList(filteredList);
                } catch (Exception ex) {

                    // Any failure while filtering is shown as a long toast with the exception
                    // message, and the adapter keeps its previous list.
                    Toast.makeText(SelectCompanyActivity.this.getApplicationContext(),
                            ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    ArrayList<String> filteredList = new ArrayList<String>();
                    for (String dt : deviceNames) {
                        if (dt.toLowerCase().contains(s.toString().toLowerCase())) {
                            filteredList.add(dt);
                        }
                    }
                    adapter.updateList(filteredList);
                } catch (Exception ex) {

                    Toast.makeText(SelectCompanyActivity.this.getApplicationContext(),
                            ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, and the empty query restores every brand.
                searchEditText.setText("");
            }
        });
    }

    /**
     * super is never called; leaving always means starting MainActivity with a slide animation and
     * finishing this screen. When an ad is shown, that step waits for dismissal or an error.
     * Dismissal also calls the private loadInterstitialAd to request the next ad.
     */
    @Override
    public void onBackPressed() {
        if (MainApplication.getInstance().showInterstitialAd()) {
            MainApplication.getInstance().interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadInterstitialAd();
                    startActivity(new Intent(SelectCompanyActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    startActivity(new Intent(SelectCompanyActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
                    finish();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });

        } else {
            startActivity(new Intent(SelectCompanyActivity.this, MainActivity.class));
            overridePendingTransition(R.anim.app_left_in, R.anim.app_right_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a relaunch, returning early skips setContentView and all setup, so no views or
        // static fields are set.
        if (!AppUtils.hasPermissions(this)) {
            AppUtils.relaunch(this);
            return;
        }
        if (AppUtils.isDeviceBlocked()) {
            AppUtils.relaunch(this);
            return;
        }
        // The keyboard starts hidden, in line with the search cursor being hidden until the field
        // is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_select_company);
        FirebaseAnalytics.getInstance(this);
        deviceType = getIntent().getStringExtra("id");
        imageName = getIntent().getStringExtra("imagename");
        // Set before the setup calls, so anything they trigger can already reach this screen
        // through the static field.
        instance = this;
        setupHeader();
        initViews();
        setupSearch();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The static fields let go of this screen, unless a newer one has taken them.
        if (instance == this) {
            instance = null;
            recyclerView = null;
            noDataView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes sure a shared interstitial request exists on every resume, before
        // showInterstitialAd checks its state.
        if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
            MainApplication.getInstance().loadInterstitialAd();
        }
        if (AppUtils.canShowAds(this)) {
            // The listener is reattached only until the more-app button is first tapped.
            if (adEnabled) {
                showInterstitialAd();
            }
        } else {
            // Needs setupHeader to have run, since moreAppButton is found there.
            moreAppButton.setVisibility(View.GONE);
        }
        // Each resume creates a new banner in place of the one before, which is destroyed. The
        // field keeps only the newest, and that is the one onDestroy releases.
        if (adView != null) {
            adView.destroy();
        }
        // The placement id comes from the fb_banner_placement string resource, and the banner is
        // 50dp high.
        adView = new AdView(this, getResources().getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
        // Removing the views first keeps exactly one banner in the container, since the old one
        // was destroyed above.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd();

    }
}

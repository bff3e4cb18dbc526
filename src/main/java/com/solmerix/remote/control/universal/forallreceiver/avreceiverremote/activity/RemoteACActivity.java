/*
 * Drives an air-conditioner infrared remote screen. onCreate loads a per-remote JSON config and
 * wires the buttons, and onTouch routes each press to the power, mode, fan, swing or temperature
 * handler; every handler but power acts only while powerOn is true. Each handler picks one of
 * three config layouts: "raw" (typed when it also has "type", with option lists collected by
 * loadRemoteConfig), "json" (keys built from mode, temperature and fan codes) or a plain key
 * table. It then transmits the stored pattern through sendKey/sendPattern or sendCommand to
 * IrManager. The handlers share the index fields, temperature and the three codes, which turnOn
 * partly resets. Banner and interstitial ads are handled in onResume, onBackPressed and
 * reloadInterstitialAd.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteACActivity extends AppCompatActivity implements
  View.OnTouchListener {
 private FirebaseAnalytics analytics;
 /**
  * Built in onCreate from the detected IrDevice; only sendPattern's non-"raw" path uses it, to
  * turn Cycles signals into commands.
  */
 IrEncoder signalEncoder;
 private AdView adBanner;

 /**
  * Created in onCreate, started in every onResume and stopped in onDestroy; the null tests there
  * cover an onCreate that returned early.
  */
 private IrManager irManager;
 /**
  * Stays null until loadRemoteConfig succeeds; its top-level keys ("raw", "type", "json") decide
  * which branch every handler takes.
  */
 JSONObject remoteData = null;
 Vibrator vibrator;

 /**
  * Flipped only by the power button in onTouch; mode, fan, swing and temperature presses are
  * ignored while it is false.
  */
 Boolean powerOn = false;

 ImageView powerButton, tempUpButton, tempDownButton, modeButton, speedButton,
   swingButton;

 TextView temperatureText, switchButton, swingText, modeText, speedText,
   headerText;
 LinearLayout offLayout;

 /**
  * For "json" configs a key is built as modeCode + tempCode + fanCode, e.g. "C" + 26 + "F1" gives
  * "C26F1"; each of the three is changed by its own handler and reused by the others.
  */
 int tempCode = 26;
 String fanCode = "F1";
 String modeCode = "C";

 /**
  * In typed "raw" configs the indexes point into the option lists. Elsewhere they are step
  * counters where 0 means before the first step and the last step resets them. temperature starts
  * at 26 to match what turnOn shows.
  */
 private int modeIndex = 0, temperature = 26, fanIndex = 0, swingIndex = 0;
 ImageView tempIcon;
 /**
  * Overwritten from "min Temp" and "max Temp" in typed "raw" configs and used only there as clamp
  * bounds.
  */
 int minTemp = 18, maxTemp = 30;
 /**
  * Filled once by loadRemoteConfig, in a fixed order, with the key names whose values are
  * non-empty; the names are later used both as config keys and as display text.
  */
 ArrayList<String> fanOptions = new ArrayList<>(), swingOptions = new ArrayList<>(), modeOptions = new ArrayList<>();

 /**
  * Both results are used only in onCreate, when AppUtils.isDeviceBlocked() is true.
  */
 public native String unimplementData();

 public native String unimplementedStringFromJNI();

 /**
  * Reloads only when the shared interstitial is not already loaded. The old listener is cleared
  * before the instance is dropped. The new listener reloads after every dismissal; an error
  * requests one more ad without it, so failures don't retry endlessly.
  */
 private void reloadInterstitialAd() {
  if (!MainApplication.getInstance()
    .interstitialAd.isAdLoaded()) {
   MainApplication.getInstance()
     .interstitialAd.setAdListener(null);
   MainApplication.getInstance().interstitialAd = null;
   MainApplication.getInstance()
     .loadInterstitialAd();
   // interstitialAd was set to null just above, so this line needs loadInterstitialAd to have
   // assigned a new instance.
   MainApplication.getInstance()
     .interstitialAd.setAdListener(new InterstitialAdListener() {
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

 /**
  * Called from onCreate; later in onCreate the same view gets a new click listener, which replaces
  * this one, and both call onBackPressed.
  */
 private void setupBackButton() {
  findViewById(R.id.id_back).setOnClickListener(
    new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      onBackPressed();
     }
    });
 }

 /**
  * Builds the shortcut from SaveRemoteActivity.selectedRemote, not from this activity's intent
  * extras; the extras "index", "id", "name" and "file" are the ones a relaunch reads back, and
  * onCreate uses "name" and "file".
  */
 private void createShortcut() {
  // Resolves the remote's icon by drawable name at runtime; getIdentifier returns 0 when no such
  // drawable exists.
  int image = this.getResources()
    .getIdentifier(SaveRemoteActivity.selectedRemote.getImageName(),
      "drawable",
      getApplicationContext().getPackageName());
  // Before Android O the legacy launcher INSTALL_SHORTCUT broadcast is used; from O on the pinning
  // request goes through ShortcutManager.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
   Intent intent = new Intent(this, RemoteACActivity.class);
   intent.putExtra("index", SaveRemoteActivity.selectedRemote.getIndex());
   intent.putExtra("id", SaveRemoteActivity.selectedRemote.getCategory());
   intent.putExtra("name", SaveRemoteActivity.selectedRemote.getName());
   intent.putExtra("file", SaveRemoteActivity.selectedRemote.getFile());

   Intent addIntent = new Intent(
     "com.android.launcher.action.INSTALL_SHORTCUT");
   addIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
   addIntent.putExtra("android.intent.extra.shortcut.NAME",
     SaveRemoteActivity.selectedRemote.getName());
   // Asks the launcher not to add a second shortcut with the same name and intent.
   addIntent.putExtra("duplicate", false);
   addIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
     Intent.ShortcutIconResource.fromContext(this, image));
   sendBroadcast(addIntent);
   Toast.makeText(this, "Shortcut create successfully",
     Toast.LENGTH_SHORT).show();
  } else {
   Intent i = new Intent(this, RemoteACActivity.class);
   i.setAction(Intent.ACTION_CREATE_SHORTCUT);
   i.putExtra("index", SaveRemoteActivity.selectedRemote.getIndex());
   i.putExtra("id", SaveRemoteActivity.selectedRemote.getCategory());
   i.putExtra("name", SaveRemoteActivity.selectedRemote.getName());
   i.putExtra("file", SaveRemoteActivity.selectedRemote.getFile());

   ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
   if (shortcutManager.isRequestPinShortcutSupported()) {

    // The remote's name is both the shortcut id and its label, so two remotes with the same name
    // share one id.
    ShortcutInfo pinShortcutInfo =
      new ShortcutInfo.Builder(this, SaveRemoteActivity.selectedRemote.getName()).setIntent(
        i)
        .setIcon(
          Icon.createWithResource(this, image))
        .setShortLabel(SaveRemoteActivity.selectedRemote.getName())
        .build();

    // No callback intent is given, so the app learns nothing about whether the user accepted; the
    // println below only records that the request was made.
    shortcutManager.requestPinShortcut(pinShortcutInfo, null);
    System.out.println("added_to_homescreen");
   } else {
    System.out.println("failed_to_add");
   }
  }
 }

 /**
  * Only configs that have both "raw" and "type" fill the option lists. Because getInt and
  * getString throw on a missing key, the first absent key stops parsing and leaves the lists as
  * far as they got. E.g. only "Fan Low" and "Fan High" non-empty gives fanOptions [Fan Low, Fan
  * High].
  */
 private void loadRemoteConfig(String filename) {
  try {
   remoteData = AppUtils.loadJson(this, filename);
   if (remoteData != null) {
    if (remoteData.has("raw")) {
     if (remoteData.has("type")) {
      minTemp = remoteData.getInt("min Temp");
      maxTemp = remoteData.getInt("max Temp");

      if (!remoteData.getString("Fan Auto")
        .equalsIgnoreCase(""))
       fanOptions.add("Fan Auto");
      if (!remoteData.getString("Fan Low")
        .equalsIgnoreCase(""))
       fanOptions.add("Fan Low");
      if (!remoteData.getString("Fan Medium")
        .equalsIgnoreCase(""))
       fanOptions.add("Fan Medium");
      if (!remoteData.getString("Fan High")
        .equalsIgnoreCase(""))
       fanOptions.add("Fan High");

      if (!remoteData.getString("swing auto")
        .equalsIgnoreCase(""))
       swingOptions.add("swing auto");
      if (!remoteData.getString("swing up")
        .equalsIgnoreCase(""))
       swingOptions.add("swing up");
      if (!remoteData.getString("swing middle")
        .equalsIgnoreCase(""))
       swingOptions.add("swing middle");
      if (!remoteData.getString("swing down")
        .equalsIgnoreCase(""))
       swingOptions.add("swing down");

      if (!remoteData.getString("Cool")
        .equalsIgnoreCase(""))
       modeOptions.add("Cool");
      if (!remoteData.getString("Heat")
        .equalsIgnoreCase(""))
       modeOptions.add("Heat");
      if (!remoteData.getString("Auto")
        .equalsIgnoreCase(""))
       modeOptions.add("Auto");

      // Must run after onCreate has found swingButton, which is why onCreate calls this method
      // after its findViewById calls.
      if (swingOptions.size() == 0) {
       swingButton.setVisibility(View.GONE);
      } else {
       swingButton.setVisibility(View.VISIBLE);
      }
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * These wrappers go through sendKey, which silently skips keys the config lacks or leaves empty.
  */
 public void sendFanAuto() {
  sendKey("Fan Auto");
 }

 public void sendFanHigh() {
  sendKey("Fan High");
 }

 public void sendFanLow() {
  sendKey("Fan Low");
 }

 public void sendFanMedium() {
  sendKey("Fan Medium");
 }

 public void sendAutoMode() {
  sendKey("Auto");
 }

 public void sendCoolMode() {
  sendKey("Cool");
 }

 /**
  * Typed "raw": the index steps and wraps past the last option, and the option's value goes to
  * sendCommand. E.g. options [Fan Auto, Fan Low, Fan Medium, Fan High] with fanIndex 2 after
  * turnOn sends "Fan High" (3) and then wraps to "Fan Auto" (0). An empty list makes get(0) throw,
  * and the catch below swallows it.
  */
 public void Fan(View view) {

  try {
   if (remoteData != null) {
    if (remoteData.has("raw")) {
     if (remoteData.has("type")) {
      fanIndex++;
      if (fanIndex > (fanOptions.size() - 1)) {
       fanIndex = 0;
      }
      sendCommand(remoteData.getString(fanOptions.get(fanIndex)));
      speedText.setText(fanOptions.get(fanIndex));
     } else {
      // Steps 1 to 4 send Low, Medium, High, then Auto, and step 4 resets to 0 so the next press
      // starts again at Low.
      fanIndex++;
      if (fanIndex == 1) {
       sendFanLow();
       speedText.setText("Fan Low");
      }
      if (fanIndex == 2) {
       sendFanMedium();
       speedText.setText("Fan Medium");
      }
      if (fanIndex == 3) {
       sendFanHigh();
       speedText.setText("Fan High");
      }
      if (fanIndex == 4) {
       sendFanAuto();
       speedText.setText("Fan Auto");
       fanIndex = 0;
      }
     }
    } else if (remoteData.has("json")) {
     // Same four steps, but each one sets fanCode and sends the combined key with the current mode
     // and temperature, e.g. the second step gives "C26F2".
     fanIndex++;
     if (fanIndex == 1) {
      fanCode = "F1";

      sendKey(modeCode + tempCode + fanCode);

      speedText.setText("Fan Low");
     }
     if (fanIndex == 2) {
      fanCode = "F2";

      sendKey(modeCode + tempCode + fanCode);

      speedText.setText("Fan Medium");
     }
     if (fanIndex == 3) {
      fanCode = "F3";

      sendKey(modeCode + tempCode + fanCode);
      speedText.setText("Fan High");
     }
     if (fanIndex == 4) {
      fanCode = "F4";

      sendKey(modeCode + tempCode + fanCode);
      speedText.setText("Fan Auto");
      fanIndex = 0;
     }
    } else {
     fanIndex++;
     if (fanIndex == 1) {
      sendFanLow();
      speedText.setText("Fan Low");
     }
     if (fanIndex == 2) {
      sendFanMedium();
      speedText.setText("Fan Medium");
     }
     if (fanIndex == 3) {
      sendFanHigh();
      speedText.setText("Fan High");
     }
     if (fanIndex == 4) {
      sendFanAuto();
      speedText.setText("Fan Auto");
      fanIndex = 0;
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 public void sendDryMode() {
  sendKey("Dry");
 }

 public void sendFanMode() {
  sendKey("Fan");
 }

 public void sendHeatMode() {
  sendKey("Heat");
 }

 /**
  * Typed "raw": cycles modeOptions the same way Fan cycles fanOptions; turnOn sets modeIndex to 0
  * there, so the first press sends the second option, e.g. "Heat" for [Cool, Heat, Auto]. The
  * other layouts use fixed step chains.
  */
 public void Mode(View view) {

  try {
   if (remoteData != null) {
    if (remoteData.has("raw")) {
     if (remoteData.has("type")) {
      modeIndex++;
      if (modeIndex > (modeOptions.size() - 1)) {
       modeIndex = 0;
      }
      sendCommand(remoteData.getString(modeOptions.get(modeIndex)));
      modeText.setText(modeOptions.get(modeIndex));
     } else {
      // turnOn sets modeIndex to 1 for this layout, so the first press after power-on lands on
      // step 2 (Heat); step 3 (Auto) resets to 0.
      modeIndex++;
      if (modeIndex == 1) {
       sendCoolMode();
       modeText.setText("Cool");
      }
      if (modeIndex == 2) {
       sendHeatMode();
       modeText.setText("Heat");
      }
      if (modeIndex == 3) {
       sendAutoMode();
       modeText.setText("Auto");
       modeIndex = 0;
      }
     }
    } else if (remoteData.has("json")) {
     // Two steps only: Cool ("C") and Heat ("H"), and Heat resets. After turnOn the first press
     // gives Heat, the next one Cool, e.g. "C26F1" becomes "H26F1".
     modeIndex++;
     if (modeIndex == 1) {
      modeCode = "C";
      sendKey(modeCode + tempCode + fanCode);
      modeText.setText("Cool");
     }
     if (modeIndex == 2) {
      modeCode = "H";
      sendKey(modeCode + tempCode + fanCode);
      modeText.setText("Heat");
      modeIndex = 0;
     }
    } else {
     // Five steps, Cool, Dry, Fan, Heat, Auto, with Auto resetting; as above, turnOn's modeIndex
     // of 1 makes the first press send Dry.
     modeIndex++;
     if (modeIndex == 1) {
      sendCoolMode();
      modeText.setText("Cool");
     }
     if (modeIndex == 2) {
      sendDryMode();
      modeText.setText("Dry");
     }
     if (modeIndex == 3) {
      sendFanMode();
      modeText.setText("Fan");
     }
     if (modeIndex == 4) {
      sendHeatMode();
      modeText.setText("Heat");
     }
     if (modeIndex == 5) {
      sendAutoMode();
      modeText.setText("Auto");
      modeIndex = 0;
     }

    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * swingText is never updated here and stays hidden; typed "raw" configs cycle swingOptions
  * starting from the index turnOn chose.
  */
 public void Swing(View view) {
  try {
   if (remoteData != null) {
    if (remoteData.has("raw")) {
     if (remoteData.has("type")) {
      swingIndex++;
      if (swingIndex > (swingOptions.size() - 1))
       swingIndex = 0;

      sendCommand(remoteData.getString(swingOptions.get(swingIndex)));
      Log.e("swing Opt", "opt==>" + swingOptions.get(swingIndex));
     } else {
      // Alternates "Swing Off" and "Swing On".
      swingIndex++;
      if (swingIndex == 1)
       sendKey("Swing Off");
      if (swingIndex == 2) {
       sendKey("Swing On");
       swingIndex = 0;
      }
     }
    } else {
     // This branch serves both "json" and plain configs and alternates "Swing 1" and "Swing 2".
     swingIndex++;
     if (swingIndex == 1)
      sendKey("Swing 1");
     if (swingIndex == 2) {
      sendKey("Swing 2");
      swingIndex = 0;
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Typed "raw" sends the value stored under "Temp N" for the new temperature. E.g. at 18 with
  * minTemp 18, the value drops to 17, is clamped back to 18 and "Temp 18" is sent again.
  */
 public void TempDown(View view) {
  try {
   if (remoteData != null) {
    if (remoteData.has("raw")) {
     if (remoteData.has("type")) {
      temperature--;
      if (temperature <= minTemp) {
       temperature = minTemp;
      }
      sendCommand(remoteData.getString("Temp " + (temperature)));
      temperatureText.setText("" + temperature);
     } else {
      // Untyped "raw" sends the relative "Temp Down" key before the value changes; the floor is
      // 18, and the chain below only updates the text for 18 to 30.
      sendKey("Temp Down");
      temperature--;

      if (temperature <= 17) {
       temperature = 18;
      }

      if (temperature == 18) {
       temperatureText.setText("18");
      }

      if (temperature == 19) {
       temperatureText.setText("19");
      }

      if (temperature == 20) {
       temperatureText.setText("20");
      }

      if (temperature == 21) {
       temperatureText.setText("21");
      }

      if (temperature == 22) {
       temperatureText.setText("22");
      }

      if (temperature == 23) {
       temperatureText.setText("23");
      }

      if (temperature == 24) {
       temperatureText.setText("24");
      }

      if (temperature == 25) {
       temperatureText.setText("25");
      }

      if (temperature == 26) {
       temperatureText.setText("26");
      }

      if (temperature == 27) {
       temperatureText.setText("27");
      }

      if (temperature == 28) {
       temperatureText.setText("28");
      }

      if (temperature == 29) {
       temperatureText.setText("29");
      }

      if (temperature == 30) {
       temperatureText.setText("30");
      }
     }
    } else if (remoteData.has("json")) {
     // Each step in 18 to 30 stores the new value in tempCode and sends the combined key, e.g. 26
     // down to 25 with mode "C" and fan "F1" sends "C25F1".
     temperature--;
     if (temperature <= 17) {
      temperature = 18;
     }

     if (temperature == 18) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("18");
     }

     if (temperature == 19) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("19");
     }

     if (temperature == 20) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("20");
     }

     if (temperature == 21) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("21");
     }

     if (temperature == 22) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("22");
     }

     if (temperature == 23) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("23");
     }

     if (temperature == 24) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("24");
     }

     if (temperature == 25) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("25");
     }

     if (temperature == 26) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("26");
     }

     if (temperature == 27) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("27");
     }

     if (temperature == 28) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("28");
     }

     if (temperature == 29) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("29");
     }

     if (temperature == 30) {
      tempCode = temperature;

      sendKey(modeCode + tempCode + fanCode);
      temperatureText.setText("30");
     }
    } else {
     // Plain configs always send "Cool Temp N", whatever mode is shown.
     temperature--;

     if (temperature <= 17) {
      temperature = 18;
     }

     if (temperature == 18) {
      sendKey("Cool Temp 18");
      temperatureText.setText("18");
     }

     if (temperature == 19) {
      sendKey("Cool Temp 19");
      temperatureText.setText("19");
     }

     if (temperature == 20) {
      sendKey("Cool Temp 20");
      temperatureText.setText("20");
     }

     if (temperature == 21) {
      sendKey("Cool Temp 21");
      temperatureText.setText("21");
     }

     if (temperature == 22) {
      sendKey("Cool Temp 22");
      temperatureText.setText("22");
     }

     if (temperature == 23) {
      sendKey("Cool Temp 23");
      temperatureText.setText("23");
     }

     if (temperature == 24) {
      sendKey("Cool Temp 24");
      temperatureText.setText("24");
     }

     if (temperature == 25) {
      sendKey("Cool Temp 25");
      temperatureText.setText("25");
     }

     if (temperature == 26) {
      sendKey("Cool Temp 26");
      temperatureText.setText("26");
     }

     if (temperature == 27) {
      sendKey("Cool Temp 27");
      temperatureText.setText("27");
     }

     if (temperature == 28) {
      sendKey("Cool Temp 28");
      temperatureText.setText("28");
     }

     if (temperature == 29) {
      sendKey("Cool Temp 29");
      temperatureText.setText("29");
     }

     if (temperature == 30) {
      sendKey("Cool Temp 30");
      temperatureText.setText("30");
     }
    }
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Mirrors TempDown. Typed "raw" clamps at maxTemp, e.g. 30 becomes 31, is set back to 30 and
  * "Temp 30" is sent again.
  */
 public void TempUp(View view) {
  try {
   if (remoteData.has("raw")) {
    if (remoteData.has("type")) {
     temperature++;
     if (temperature >= maxTemp + 1) {
      temperature = maxTemp;
     }
     sendCommand(remoteData.getString("Temp " + (temperature)));
     temperatureText.setText("" + temperature);
    } else {
     // "Temp Up" is sent first; the cap to 30 below runs after the display chain, so a press at 30
     // shows nothing new and leaves 30.
     sendKey("Temp Up");
     temperature++;
     if (temperature == 18) {
      temperatureText.setText("18");
     }

     if (temperature == 19) {
      temperatureText.setText("19");
     }

     if (temperature == 20) {
      temperatureText.setText("20");
     }

     if (temperature == 21) {
      temperatureText.setText("21");
     }

     if (temperature == 22) {
      temperatureText.setText("22");
     }

     if (temperature == 23) {
      temperatureText.setText("23");
     }

     if (temperature == 24) {
      temperatureText.setText("24");
     }

     if (temperature == 25) {
      temperatureText.setText("25");
     }

     if (temperature == 26) {
      temperatureText.setText("26");
     }

     if (temperature == 27) {
      temperatureText.setText("27");
     }

     if (temperature == 28) {
      temperatureText.setText("28");
     }

     if (temperature == 29) {
      temperatureText.setText("29");
     }

     if (temperature == 30) {
      temperatureText.setText("30");
     }

     if (temperature >= 31) {
      temperature = 30;
     }
    }
   } else if (remoteData.has("json")) {
    // The cap comes after the chain here too, so at 30 a press reaches 31, sends nothing and
    // returns to 30; values below 18 also send nothing.
    temperature++;
    if (temperature == 18) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("18");
    }

    if (temperature == 19) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("19");
    }

    if (temperature == 20) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("20");
    }

    if (temperature == 21) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("21");
    }

    if (temperature == 22) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("22");
    }

    if (temperature == 23) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("23");
    }

    if (temperature == 24) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("24");
    }

    if (temperature == 25) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("25");
    }

    if (temperature == 26) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("26");
    }

    if (temperature == 27) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("27");
    }

    if (temperature == 28) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("28");
    }

    if (temperature == 29) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("29");
    }

    if (temperature == 30) {
     tempCode = temperature;

     sendKey(modeCode + tempCode + fanCode);
     temperatureText.setText("30");
    }

    if (temperature >= 31) {
     temperature = 30;
    }
   } else {
    // Same pattern as the "json" branch, but sends "Cool Temp N".
    temperature++;

    if (temperature == 18) {
     sendKey("Cool Temp 18");
     temperatureText.setText("18");
    }

    if (temperature == 19) {
     sendKey("Cool Temp 19");
     temperatureText.setText("19");
    }

    if (temperature == 20) {
     sendKey("Cool Temp 20");
     temperatureText.setText("20");
    }

    if (temperature == 21) {
     sendKey("Cool Temp 21");
     temperatureText.setText("21");
    }

    if (temperature == 22) {
     sendKey("Cool Temp 22");
     temperatureText.setText("22");
    }

    if (temperature == 23) {
     sendKey("Cool Temp 23");
     temperatureText.setText("23");
    }

    if (temperature == 24) {
     sendKey("Cool Temp 24");
     temperatureText.setText("24");
    }

    if (temperature == 25) {
     sendKey("Cool Temp 25");
     temperatureText.setText("25");
    }

    if (temperature == 26) {
     sendKey("Cool Temp 26");
     temperatureText.setText("26");
    }

    if (temperature == 27) {
     sendKey("Cool Temp 27");
     temperatureText.setText("27");
    }

    if (temperature == 28) {
     sendKey("Cool Temp 28");
     temperatureText.setText("28");
    }

    if (temperature == 29) {
     sendKey("Cool Temp 29");
     temperatureText.setText("29");
    }

    if (temperature == 30) {
     sendKey("Cool Temp 30");
     temperatureText.setText("30");
    }

    if (temperature >= 31) {
     temperature = 30;
    }
   }

  } catch (JSONException e) {
   e.printStackTrace();
  }
 }

 // Carrier frequency used for the typed raw patterns sent by sendCommand
 private int carrierFrequency = 40000;

 /**
  * The layout of the stored value depends on the config. "raw" values are bare interval lists sent
  * at a fixed 38000. Other values carry the carrier frequency as the first field and are encoded
  * from Cycles. Any parse or transmit failure is logged, and nothing is sent.
  */
 public void sendPattern(String pattern) {
  if (remoteData.has("raw")) {
   try {
    // Spaces and double quotes are removed before splitting, e.g. "\"9000, 4500\"" becomes [9000,
    // 4500].
    pattern = pattern.replace(" ", "");
    pattern = pattern.replace("\"", "");
    String[] patternArray = pattern.split(",");
    int[] pattern_intArray = new int[patternArray.length];

    for (int i = 0; i < patternArray.length; i++) {
     pattern_intArray[i] = Integer.parseInt(patternArray[i]);
    }

    IrCommand irCommand = new IrCommand(38000, pattern_intArray);

    irManager.transmit(irCommand);
   } catch (Exception e) {
    e.printStackTrace();
   }
  } else {
   try {
    // A value starting with "0000 " is treated as Pronto and converted by
    // AppUtils.prontoToPattern; the converted string then goes through the same comma split.
    if (pattern.startsWith("0000 ")) {
     pattern = AppUtils.prontoToPattern(pattern);
    }
    // Field 0 is the carrier frequency and the rest are intervals, e.g. "38000,342,171" gives
    // 38000 and [342, 171].
    String[] patternArray = pattern.split(",");
    String carrierFreqString = "";
    List<String> intervalArray = new ArrayList<String>();
    for (int i = 0; i < patternArray.length; i++) {
     if (i == 0)
      carrierFreqString = patternArray[i];
     else
      intervalArray.add(patternArray[i]);
    }
    int carrierFreq = Integer.parseInt(carrierFreqString);

    String[] intervalStringArray =
      intervalArray.toArray(new String[intervalArray.size()]);
    int[] pattern_intArray = new int[intervalStringArray.length];

    for (int i = 0; i < intervalStringArray.length; i++) {
     pattern_intArray[i] = Integer.parseInt(intervalStringArray[i]);
    }

    IrSignal irSignal =
      new IrSignal(IrProtocol.Cycles, carrierFreq, pattern_intArray);

    IrCommand irCommand = signalEncoder.encode(irSignal);
    irManager.transmit(irCommand);
   } catch (Exception e) {
    e.printStackTrace();
   }
  }
 }

 /**
  * Used by the typed "raw" handlers with a value read straight from the config. Spaces are removed
  * and the comma list is parsed to ints, then transmitted at carrierFrequency. A bad number aborts
  * before transmit.
  */
 public void sendCommand(String arg) {

  try {
   vibrator.vibrate(100);

   arg = arg.replace(" ", "");
   String[] patternArray = arg.split(",");
   int[] pattern_intArray = new int[patternArray.length];

   for (int i = 0; i < patternArray.length; i++) {
    pattern_intArray[i] = Integer.parseInt(patternArray[i]);
   }

   IrCommand irCommand = new IrCommand(carrierFrequency, pattern_intArray);

   irManager.transmit(irCommand);
  } catch (Exception e) {
   e.printStackTrace();
   Log.e("Exception", e.getMessage());

  }
 }

 /**
  * When showInterstitialAd returns true the activity stays open until the ad is dismissed, after
  * which a reload is started, or until it fails; both cases finish. With no ad to show it finishes
  * at once.
  */
 @Override
 public void onBackPressed() {
  if (MainApplication.getInstance()
    .showInterstitialAd()) {
   MainApplication.getInstance()
     .interstitialAd.setAdListener(new InterstitialAdListener() {
    @Override
    public void onInterstitialDisplayed(Ad ad) {
     Log.e("TAG", "--> onInterstitialDisplayed");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
     reloadInterstitialAd();
     finish();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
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
   finish();
  }
 }

 /**
  * The permission and device checks run before setContentView and return early, so none of the
  * views or irManager exist on those paths.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  // When AppUtils.isDeviceBlocked() is true, the two native results are joined with "///" into
  // Splash_screen.nativeData before the relaunch below.
  if (AppUtils.isDeviceBlocked()) {
   Splash_screen.nativeData = unimplementedStringFromJNI();
   Splash_screen.nativeData = Splash_screen.nativeData + "///" + unimplementData();
  }
  if (!AppUtils.hasPermissions(this)) {
   AppUtils.relaunch(this);
   return;
  } else if (AppUtils.isDeviceBlocked()) {
   AppUtils.relaunch(this);
   return;
  }
  setContentView(R.layout.activity_acremote);

  findViewById(R.id.txt_notworking).setOnClickListener(
    new View.OnClickListener() {
     @Override
     public void onClick(View v) {
      startActivity(
        new Intent(RemoteACActivity.this,
          AddTicketActivity.class));
     }
    });

  analytics = FirebaseAnalytics.getInstance(this);

  headerText = findViewById(R.id.id_header);
  tempIcon = findViewById(R.id.img_temp_icon);
  tempIcon.setVisibility(View.GONE);
  headerText.setText(getIntent().getStringExtra("name"));

  temperatureText = findViewById(R.id.id_tempture);

  modeText = findViewById(R.id.id_mode_view);
  speedText = findViewById(R.id.id_speed_view);
  swingText = findViewById(R.id.id_swing_view);
  offLayout = findViewById(R.id.layout_off);

  powerButton = findViewById(R.id.id_power);
  tempUpButton = findViewById(R.id.id_tempture_up);
  tempDownButton = findViewById(R.id.id_tempture_down);
  switchButton = findViewById(R.id.switch_button);
  modeButton = findViewById(R.id.id_mode);
  speedButton = findViewById(R.id.id_speed);
  swingButton = findViewById(R.id.id_swing);


  vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

  // The same detected device is given to both the manager and the encoder.
  irManager = new IrManager(getApplication());
  IrDevice irDevice = irManager.detectDevice();
  irManager.setDevice(irDevice);

  // BACK BUTTON
  setupBackButton();
  signalEncoder = new IrEncoder(irDevice);
  // The analytics event is built from the "Company", "filename" and "index" extras, while the
  // config itself is loaded from the "file" extra.
  Bundle bundle = new Bundle();
  bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE,
    getIntent().getStringExtra("Company") + "==" + getIntent().getStringExtra(
      "filename")
  );
  bundle.putString("Company",
    getIntent().getStringExtra("Company") + "___" + getIntent().getStringExtra(
      "filename") + "==>" + getIntent().getIntExtra("index", 0)
  );
  analytics.logEvent("ACRemote_AC_Remote_Data", bundle);
  Log.e("AC_Remote_Data", "params_for_tvremote" + bundle);
  // Runs after all findViewById calls, because loadRemoteConfig may hide swingButton.
  loadRemoteConfig(getIntent().getStringExtra("file"));

  Typeface myTypeface =
    Typeface.createFromAsset(getAssets(), "font_ac.ttf");
  // The screen starts in the off state, with the status texts hidden until turnOn shows them.
  temperatureText.setText("Off");
  temperatureText.setTypeface(myTypeface);
  offLayout.setVisibility(View.GONE);
  modeText.setVisibility(View.GONE);
  swingText.setVisibility(View.GONE);
  speedText.setVisibility(View.GONE);

  powerButton.setOnTouchListener(this);
  tempUpButton.setOnTouchListener(this);
  tempDownButton.setOnTouchListener(this);
  modeButton.setOnTouchListener(this);
  speedButton.setOnTouchListener(this);
  swingButton.setOnTouchListener(this);

  // This listener replaces the one setupBackButton set on the same view.
  ImageView backButton = findViewById(R.id.id_back);
  ImageView moreButton = findViewById(R.id.id_more);

  backButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    onBackPressed();
   }
  });

  moreButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    Intent intent =
      new Intent(RemoteACActivity.this, AddTicketActivity.class);
    RemoteACActivity.this.startActivity(intent);
   }
  });

  // showShortcutButton is a static one-shot flag. Clearing it here means only this opening swaps
  // the more button for the shortcut button.
  if (AppUtils.showShortcutButton) {
   AppUtils.showShortcutButton = false;
   moreButton.setVisibility(View.GONE);
   switchButton.setVisibility(View.VISIBLE);
  }

  switchButton.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    AlertDialog.Builder builder = new AlertDialog.Builder(RemoteACActivity.this);
    builder.setTitle("Shortcut");
    builder.setMessage("Are you sure want to create shortcut ?");
    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog,
          int id) {
      createShortcut();
     }
    });
    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
     public void onClick(DialogInterface dialog,
          int id) {
      dialog.dismiss();
     }
    });
    builder.show();
   }
  });
 }

 /**
  * The banner is destroyed before super.onDestroy, and IR transmission is stopped after it.
  */
 @Override
 protected void onDestroy() {
  if (adBanner != null) {
   adBanner.destroy();
  }
  super.onDestroy();
  if (irManager != null) {
   irManager.stop();
  }
 }

 @Override
 protected void onPause() {
  super.onPause();
 }

 @Override
 protected void onResume() {
  // Each resume creates and loads a fresh banner in the placeholder, in place of the one before,
  // which is destroyed. IR transmission is started here and stopped in onDestroy.
  super.onResume();
  if (adBanner != null) {
   adBanner.destroy();
  }
  adBanner = new AdView(this, getResources().getString(
    R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
  FrameLayout adPlaceholder =
    findViewById(R.id.fl_adplaceholder);
  adPlaceholder.removeAllViews();
  adPlaceholder.addView(adBanner);
  adBanner.loadAd();
  // Preloads the shared interstitial so onBackPressed has one to show.
  if (!MainApplication.getInstance().isInterstitialAdLoaded()) {
   MainApplication.getInstance().loadInterstitialAd();
  }
  if (irManager != null) {
   irManager.start();
  }
 }

 @Override
 protected void onStop() {
  super.onStop();
 }

 /**
  * Acts only on ACTION_DOWN, so one press sends once, and returns true for every event, which
  * consumes the whole gesture.
  */
 @Override
 public boolean onTouch(View v, MotionEvent event) {
  switch (v.getId()) {
   case R.id.id_power:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      // Every listed button vibrates on press even while off; sendKey and sendCommand vibrate
      // again when they actually transmit.
      vibrator.vibrate(100);
      if (powerOn) {
       powerOn = false;
       turnOff();
      } else {
       powerOn = true;
       turnOn();
      }
     }
    }
    break;
   case R.id.id_mode:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      vibrator.vibrate(100);
      if (powerOn) {
       Mode(v);
      }
     }
    }
    break;
   case R.id.id_speed:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      vibrator.vibrate(100);
      if (powerOn) {
       Fan(v);
      }
     }
    }
    break;
   case R.id.id_swing:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      vibrator.vibrate(100);
      if (powerOn) {
       Swing(v);
      }
     }
    }
    break;
   case R.id.id_tempture_up:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      vibrator.vibrate(100);
      if (powerOn) {
       TempUp(v);
      }
     }
    }
    break;
   case R.id.id_tempture_down:
    switch (event.getAction()) {
     case MotionEvent.ACTION_DOWN: {
      vibrator.vibrate(100);
      if (powerOn) {
       TempDown(v);
      }
     }
    }
    break;
   default:
    return true;
  }
  return true;
 }

 /**
  * Only the display and the power state change; indexes, codes and temperature keep their values
  * for the next turnOn.
  */
 public void turnOff() {
  sendKey("Power Off");
  modeText.setVisibility(View.GONE);
  swingText.setVisibility(View.GONE);
  speedText.setVisibility(View.GONE);
  offLayout.setVisibility(View.GONE);
  tempIcon.setVisibility(View.GONE);
  temperatureText.setText("Off");
 }

 /**
  * Shows Cool, Fan Medium and 26 and sets modeIndex to 1. The temperature field and tempCode are
  * not reset, so the next temperature step starts from their stored values.
  */
 public void turnOn() {
  sendKey("Power On");
  modeText.setText("Cool");
  modeIndex = 1;
  speedText.setText("Fan Medium");
  temperatureText.setText("26");
  modeText.setVisibility(View.VISIBLE);
  tempIcon.setVisibility(View.VISIBLE);
  swingText.setVisibility(View.GONE);
  speedText.setVisibility(View.VISIBLE);
  offLayout.setVisibility(View.VISIBLE);
  // The alignment below applies only to typed "raw" configs, whose handlers index the option
  // lists.
  if (remoteData != null) {
   if (remoteData.has("raw")) {
    if (remoteData.has("type")) {
     // Points fanIndex at "Fan Medium" so the list position matches the text shown; if that option
     // is missing, fanIndex keeps its old value.
     if (fanOptions.size() != 0) {
      for (int i = 0; i < fanOptions.size(); i++) {
       if (fanOptions.get(i)
         .equalsIgnoreCase("Fan Medium")) {
        fanIndex = i;
        break;
       }
      }
     }

     // Start at index 0 when there are no swing options or "swing auto" is among them
     Boolean swingStartsAtFirst = true;
     if (swingOptions.size() != 0) {
      swingStartsAtFirst = false;
      for (int i = 0; i < swingOptions.size(); i++) {
       if (swingOptions.get(i)
         .equalsIgnoreCase("swing auto")) {
        swingStartsAtFirst = true;
        break;
       }
      }
     }
     if (swingStartsAtFirst) {
      swingIndex = 0;
     } else {
      swingIndex = 1;
     }

     // Overrides the modeIndex of 1 set above, so typed "raw" mode cycling starts from the first
     // list entry.
     modeIndex = 0;
    }
   }
  }
 }

 /**
  * Does nothing when the config is null, lacks the key or holds an empty value for it. Otherwise
  * it vibrates and hands the stored string to sendPattern.
  */
 public void sendKey(String keyEvent) {
  try {
   if (remoteData != null && remoteData.has(keyEvent) && !remoteData.getString(
     keyEvent)
     .equalsIgnoreCase("")) {
    vibrator.vibrate(100);
    sendPattern(remoteData.getString(keyEvent));
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

}

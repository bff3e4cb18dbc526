package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.Splash_screen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppUtils {

    /* SharedPreferences key of the device-type list */
    public static String remoteListKey = "remote_list";

    /* position of the device type tapped last in the grid */
    public static int selectedPosition;

    /* set when a remote is opened from the saved list; RemoteACActivity reads and clears it */
    public static boolean showShortcutButton = false;

    /* brand names as shown; each is the name of a "<brand>.json" entry in the type's zip */
    public static String[] tvBrands = {"Samsung", "LG", "Sony", "Panasonic", "Philips", "TCL", "Hisense", "Sharp", "Toshiba", "Vizio"};
    public static String[] setTopBoxBrands = {"Tata Sky", "Dish TV", "Airtel", "Sun Direct", "Videocon D2H", "Humax", "Arris"};
    public static String[] acBrands = {"Samsung", "LG", "Daikin", "Voltas", "Hitachi", "Carrier", "Blue Star", "Whirlpool", "Mitsubishi"};
    public static String[] cameraBrands = {"Canon", "Nikon", "Sony", "Pentax", "Olympus", "Fujifilm"};
    public static String[] solmeRixBrands = {"Yamaha", "Denon", "Onkyo", "Pioneer", "Marantz", "Sony", "Harman Kardon"};
    public static String[] projectorBrands = {"Epson", "BenQ", "Optoma", "ViewSonic", "Acer", "NEC", "InFocus"};
    public static String[] dvdBrands = {"Sony", "Philips", "Samsung", "LG", "Panasonic", "Pioneer", "Toshiba"};
    public static String[] fanBrands = {"Havells", "Crompton", "Orient", "Usha", "Bajaj", "Dyson"};
    public static String[] wifiDeviceBrands = {"Xiaomi", "TP-Link", "Philips Hue", "Wipro", "Syska"};

    /* places an su binary is found on a rooted device */
    private static final String[] suPaths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    /**
     * True when both storage permissions are granted.
     */
    public static boolean hasPermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True on a rooted device.
     */
    public static boolean isDeviceBlocked() {
        for (String path : suPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the user back through the launcher screen, in a new task, and closes the caller.
     */
    public static void relaunch(Activity activity) {
        Intent intent = new Intent(activity, Splash_screen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void launch(Activity activity, Intent intent, boolean finishCaller) {
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Ads are requested only when they can be fetched.
     */
    public static boolean canShowAds(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * The remotes of one brand: the JSON array in entry fileName of
     * <external files dir>/Remotes/<id>.zip.
     */
    public static JSONArray loadRemoteArray(Context context, String fileName, String id) throws IOException, JSONException {
        try (ZipFile zipFile = new ZipFile(new File(context.getExternalFilesDir(null), "Remotes/" + id + ".zip"))) {
            ZipEntry entry = zipFile.getEntry(fileName);
            if (entry == null) {
                throw new FileNotFoundException(fileName);
            }
            return new JSONArray(readText(zipFile.getInputStream(entry)));
        }
    }

    /**
     * A saved remote: the JSON object in <files dir>/Favourites/<fileName>.
     */
    public static JSONObject loadJson(Context context, String fileName) throws IOException, JSONException {
        return new JSONObject(readText(new FileInputStream(new File(context.getFilesDir(), "Favourites/" + fileName))));
    }

    /**
     * Turns a Pronto learned code ("0000 FFFF NNNN MMMM" and the burst pairs, in hex words) into
     * "<carrier Hz>,<cycles>,<cycles>,...".
     */
    public static String prontoToPattern(String pronto) {
        String[] words = pronto.trim().split("\\s+");
        StringBuilder pattern = new StringBuilder();
        pattern.append((int) (1000000 / (Integer.parseInt(words[1], 16) * 0.241246)));
        for (int i = 4; i < words.length; i++) {
            pattern.append(',').append(Integer.parseInt(words[i], 16));
        }
        return pattern.toString();
    }

    private static String readText(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}

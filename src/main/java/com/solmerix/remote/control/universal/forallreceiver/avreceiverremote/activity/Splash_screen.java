/*
 * Entry screen that opens the saved remotes once both storage permissions are granted, asking for
 * them when needed. On a rooted device it just closes.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;

/**
 * The launcher screen: every other screen comes back here when a gate fails. It asks for the
 * storage permission and then opens the saved remotes.
 */
public class Splash_screen extends AppCompatActivity {

    public static String nativeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It finishes instead of calling relaunch, which ends the chain, since relaunch itself
        // opens this screen.
        if (AppUtils.isDeviceBlocked()) {
            finish();
            return;
        }
        if (AppUtils.hasPermissions(this)) {
            openHome();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are not read; the permission check simply runs again, so a partial
        // grant counts as denied.
        if (AppUtils.hasPermissions(this)) {
            openHome();
        } else {
            Toast.makeText(this, "Please allow storage permission", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, SaveRemoteActivity.class));
        // Finishing here keeps Back on the saved list from returning to this screen.
        finish();
    }
}

/*
 * Saves the device-type list as one Gson JSON string per key in a private preferences file named
 * after the package, and reads it back as RemoteModel objects.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.RemoteModel;

import java.util.ArrayList;

/**
 * Keeps the device-type list in the app's SharedPreferences as JSON.
 */
public class ActivityBootstrap {

    private final SharedPreferences preferences;

    public ActivityBootstrap(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns an empty list when nothing is stored under the key.
     */
    public ArrayList<RemoteModel> getList(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, so Gson builds RemoteModel objects rather than
        // generic maps.
        return new Gson().fromJson(json, new TypeToken<ArrayList<RemoteModel>>() {}.getType());
    }

    public void saveList(String key, ArrayList<RemoteModel> list) {
        // apply writes in the background, but a read right after it still sees the new value.
        preferences.edit().putString(key, new Gson().toJson(list)).apply();
    }
}

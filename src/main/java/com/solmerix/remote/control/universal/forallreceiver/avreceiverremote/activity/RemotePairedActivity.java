/*
 * Stores a brand remote that the user confirmed as working in a favourite file. After the
 * permission and rooted-device gates, onCreate fills the header, the icon and a default name from
 * the intent's "name", "type" and "imagename" extras. saveRemote maps the "id" extra to a
 * file-name keyword and pulls the remote at "index" out of the brand's JSON in the type's zip. It
 * then writes that remote to the Favourites folder and restarts at the saved list.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the remote that worked under a name, as <files dir>/Favourites/<keyword>@<name>@<index>.
 */
public class RemotePairedActivity extends AppCompatActivity {

    /* the keyword in a saved file's name tells SaveRemoteActivity the device type */
    private static final String[] deviceTypes = {"av", "camera", "ac", "tv", "project", "stb", "dvd"};
    /**
     * Parallel to deviceTypes: the type at position i is saved under the keyword at the same
     * position, so both arrays must keep the same length and order.
     */
    private static final String[] keywords = {"animations", "controls", "fonts", "objects", "proj", "sounds", "customs"};

    EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.hasPermissions(this) || AppUtils.isDeviceBlocked()) {
            AppUtils.relaunch(this);
            return;
        }
        setContentView(R.layout.activity_remote_paired);

        String title = getIntent().getStringExtra("name") + " " + getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.id_header)).setText(title);
        int iconId = getResources().getIdentifier(getIntent().getStringExtra("imagename"), "drawable", getPackageName());
        ((ImageView) findViewById(R.id.id_remote_icon)).setImageResource(iconId);
        nameEditText = findViewById(R.id.ed_remote_name);
        // The editable default name is the header text, e.g. "Sony DVD" for name "Sony" and type
        // "DVD".
        nameEditText.setText(title);

        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRemote();
            }
        });
    }

    private void saveRemote() {
        String remoteName = nameEditText.getText().toString().trim();
        if (remoteName.isEmpty()) {
            Toast.makeText(this, "Please enter remote name", Toast.LENGTH_SHORT).show();
            return;
        }
        String id = getIntent().getStringExtra("id");
        String keyword = null;
        // The match ignores case, so id "DVD" finds "dvd" at position 6 and yields keyword
        // "customs". An id that is not in the list leaves keyword null.
        for (int i = 0; i < deviceTypes.length; i++) {
            if (deviceTypes[i].equalsIgnoreCase(id)) {
                keyword = keywords[i];
            }
        }
        if (keyword == null) {
            Toast.makeText(this, "This remote can't be saved yet", Toast.LENGTH_SHORT).show();
            return;
        }
        int index = getIntent().getIntExtra("index", 0);
        try {
            // The array element at index must itself be an object that holds the remote under the
            // index as a string key, e.g. element 3 under key "3". Any missing part throws
            // JSONException and ends in the catch.
            String remote = AppUtils.loadRemoteArray(this, getIntent().getStringExtra("filename"), id)
                    .getJSONObject(index).getJSONObject(String.valueOf(index)).toString();
            File folder = new File(getFilesDir(), "Favourites");
            // The folder is created on the first save, because FileOutputStream fails when the
            // parent folder is missing.
            folder.mkdirs();
            // Saving "Sony DVD" at index 3 as a DVD writes Favourites/customs@Sony DVD@3. Saving
            // the same name, type and index again overwrites that file.
            try (FileOutputStream out = new FileOutputStream(new File(folder, keyword + "@" + remoteName + "@" + index))) {
                out.write(remote.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Remote could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SaveRemoteActivity.class);
        // Clearing the task leaves the saved list as the only screen, so Back does not return to
        // this screen or to the ones before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}

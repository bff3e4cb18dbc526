/*
 * Lets the user describe a remote that does not work and hands that text, headed by the saved
 * remote's name, to whichever app the user picks in the share chooser. onCreate first runs the
 * permission and rooted-device gates and then wires the back and send buttons. sendTicket checks
 * the text, builds the message and closes the screen.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;

/**
 * Reports a remote that is not working: the description goes out as a support message through
 * the share chooser.
 */
public class AddTicketActivity extends AppCompatActivity {

    EditText descriptionEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both gates send the user back through the launcher screen. The return keeps the layout
        // from being set up on an activity that is already finishing.
        if (!AppUtils.hasPermissions(this) || AppUtils.isDeviceBlocked()) {
            AppUtils.relaunch(this);
            return;
        }
        setContentView(R.layout.activity_add_ticket);
        ((TextView) findViewById(R.id.id_header)).setText("Remote not working");
        descriptionEditText = findViewById(R.id.ed_description);
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTicket();
            }
        });
    }

    private void sendTicket() {
        String description = descriptionEditText.getText().toString().trim();
        // Because of the trim, text made only of spaces counts as empty: it shows the toast and
        // nothing is sent.
        if (description.isEmpty()) {
            Toast.makeText(this, "Please describe what is not working", Toast.LENGTH_SHORT).show();
            return;
        }
        // The remote most recently opened from the saved list; none when opened from a shortcut.
        String remoteName = SaveRemoteActivity.selectedRemote != null ? SaveRemoteActivity.selectedRemote.getName() : "";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // With remote "Living Room" and the text "No power", the body is "Remote: Living Room",
        // then a blank line, then "No power". With no remote it starts "Remote: " followed by
        // nothing.
        intent.putExtra(Intent.EXTRA_TEXT, "Remote: " + remoteName + "\n\n" + description);
        startActivity(Intent.createChooser(intent, "Send with"));
        // The screen closes as soon as the chooser starts, so returning from the chosen app does
        // not come back here.
        finish();
    }
}

/*
 * Turns a saved remote's JSON into a column of buttons and sends the matching infrared code when a
 * button is tapped. onCreate gates the screen and sets up the IR manager with its detected device
 * and an encoder. It then loads the favourite named by the "file" extra and adds one button per
 * key. sendKey reads that same remoteData to build a signal, which the encoder and the manager
 * then transmit.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;

import org.json.JSONObject;

import java.util.Iterator;

import lib.infrared.core.IrManager;
import lib.infrared.core.pattern.IrEncoder;
import lib.infrared.core.pattern.IrProtocol;
import lib.infrared.core.pattern.IrSignal;
import lib.infrared.core.transmit.IrDevice;
import lib.ircode.protocol.generator.IrCodeGenerator;

/**
 * A saved remote other than an AC: one button per key of the remote, each sending its code. The
 * set-top box, DVD, projector, camera and A/V receiver screens are this one.
 */
public class RemoteTVActivity extends AppCompatActivity {

    /**
     * Button labels map to codes, with optional "type" and "freq" entries. When loading fails this
     * stays null, and the screen keeps only its header and back button.
     */
    JSONObject remoteData;
    Vibrator vibrator;
    IrEncoder irEncoder;
    private IrManager irManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppUtils.hasPermissions(this) || AppUtils.isDeviceBlocked()) {
            AppUtils.relaunch(this);
            return;
        }
        setContentView(R.layout.activity_remote_tv);
        ((TextView) findViewById(R.id.id_header)).setText(getIntent().getStringExtra("name"));
        findViewById(R.id.id_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        irManager = new IrManager(getApplication());
        // The detected device is given to the manager and also used to build the encoder, so
        // signals are encoded for the same hardware that sends them.
        IrDevice irDevice = irManager.detectDevice();
        irManager.setDevice(irDevice);
        irEncoder = new IrEncoder(irDevice);

        try {
            remoteData = AppUtils.loadJson(this, getIntent().getStringExtra("file"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LinearLayout keysLayout = findViewById(R.id.layout_keys);
        Iterator<String> keys = remoteData.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // "type" and "freq" tell how the codes are sent; every other key is a button.
            if (key.equals("type") || key.equals("freq")) {
                continue;
            }
            Button button = new Button(this);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendKey(key);
                }
            });
            keysLayout.addView(button);
        }
    }

    /**
     * Sends a key as RemoteMatchActivity sends power: with "type", its integer code through the
     * generator of that type; without, a cycle string or Pronto hex.
     */
    void sendKey(String key) {
        // The 100 ms buzz comes before the try, so the tap is felt even when the code can't be
        // built or sent.
        vibrator.vibrate(100);
        try {
            IrSignal irSignal;
            if (remoteData.has("type")) {
                String type = remoteData.getString("type");
                // In this form every key must hold an integer. A text value throws, and that key
                // sends nothing.
                int code = remoteData.getInt(key);
                IrCodeGenerator generated;
                if (type.equalsIgnoreCase("rc5")) {
                    // RC5 and RC6 take their carrier from the remote's "freq" entry. Any other
                    // type falls through to the NEC generator, which does not read "freq".
                    generated = IrCodeGenerator.Rc5Generator.encode(remoteData.getInt("freq"), code);
                } else if (type.equalsIgnoreCase("rc6")) {
                    generated = IrCodeGenerator.Rc6Generator.encode(remoteData.getInt("freq"), code);
                } else {
                    generated = IrCodeGenerator.NecGenerator.encode(32, code);
                }
                irSignal = new IrSignal(IrProtocol.Cycles, generated.frequency, generated.pattern);
            } else {
                String cycle = remoteData.getString(key);
                if (cycle.startsWith("0000 ")) {
                    cycle = AppUtils.prontoToPattern(cycle);
                }
                // Spaces are dropped before the split, so "38000, 10, 20, 30" gives frequency
                // 38000 and pattern [10, 20, 30]. A Pronto code has already been converted to this
                // form above.
                String[] values = cycle.replace(" ", "").split(",");
                int[] pattern = new int[values.length - 1];
                for (int i = 1; i < values.length; i++) {
                    pattern[i - 1] = Integer.parseInt(values[i]);
                }
                irSignal = new IrSignal(IrProtocol.Cycles, Integer.parseInt(values[0]), pattern);
            }
            irManager.transmit(irEncoder.encode(irSignal));
        } catch (Exception e) {
            // Any parsing, lookup or transmit failure is only logged; the user gets no message.
            e.printStackTrace();
        }
    }
}

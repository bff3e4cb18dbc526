package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity;

/**
 * Shares the TV remote screen.
 */
public class RemoteDVDActivity extends RemoteTVActivity {
}

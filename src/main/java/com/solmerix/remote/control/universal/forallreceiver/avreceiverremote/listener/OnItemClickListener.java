/*
 * Callback for a tap on a row, given its view and adapter position.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}

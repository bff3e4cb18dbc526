/*
 * Callback for a long press on a row, given its view and position.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}

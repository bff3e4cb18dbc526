/*
 * Lists saved remotes with RemoteAdapter's ViewHolder and the item_list layout, taking each row's
 * icon from its image name and its text from its name. Taps and long presses are passed on, with
 * the row's current adapter position, to listeners the owner sets after construction. Either
 * listener may be left unset.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener.OnItemClickListener;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.listener.OnItemLongClickListener;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.SavedRemote;

import java.util.ArrayList;

/**
 * The saved remotes, one row each with the icon of its type and its name.
 */
public class SavedRemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<SavedRemote> remotes;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public SavedRemoteAdapter(Context context, ArrayList<SavedRemote> remotes) {
        this.context = context;
        // The list is held, not copied, so the owner's later changes show once it notifies the
        // adapter.
        this.remotes = remotes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @NonNull
    @Override
    public RemoteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RemoteAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RemoteAdapter.ViewHolder holder, int position) {
        SavedRemote remote = remotes.get(position);
        holder.bind(remote.getImageName(), remote.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time so it matches the list even after rows
                    // have been removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even with no listener, so the ordinary
                // click does not fire as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return remotes.size();
    }
}

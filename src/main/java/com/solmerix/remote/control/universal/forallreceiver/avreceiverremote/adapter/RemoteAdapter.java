/*
 * Drives a RecyclerView in one of two modes, fixed by the constructor that was used. In
 * device-type mode, a tap on an enabled type records its position in AppUtils and calls the
 * listener. In brand mode, a tap opens RemoteMatchActivity with the type, icon and zip entry taken
 * from SelectCompanyActivity's static fields. Each method picks its mode by whether remotes is
 * null, and both modes bind through the shared ViewHolder.
 */
package com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.R;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.RemoteMatchActivity;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.activity.SelectCompanyActivity;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.extra.AppUtils;
import com.solmerix.remote.control.universal.forallreceiver.avreceiverremote.model.RemoteModel;

import java.util.ArrayList;

/**
 * Two forms: the grid of device types (MainActivity) and the list of brands of one type
 * (SelectCompanyActivity).
 */
public class RemoteAdapter extends RecyclerView.Adapter<RemoteAdapter.ViewHolder> {

    public interface OnRemoteSelectedListener {
        void onRemoteSelected(RemoteModel remote);
    }

    private final Context context;
    private ArrayList<RemoteModel> remotes;
    private ArrayList<String> brands;
    private OnRemoteSelectedListener listener;

    public RemoteAdapter(Context context, ArrayList<RemoteModel> remotes, OnRemoteSelectedListener listener) {
        this.context = context;
        this.remotes = remotes;
        this.listener = listener;
    }

    /**
     * Brand mode leaves remotes and listener null, so getItemCount and binding depend on brands
     * being non-null.
     */
    public RemoteAdapter(Context context, ArrayList<String> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * Shows the search results, and the no-data view when there are none.
     */
    public void updateList(ArrayList<String> list) {
        brands = list;
        // SelectCompanyActivity.noDataView is reached statically, so it must already exist when
        // the search results arrive.
        SelectCompanyActivity.noDataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts need the img_item and txt_item views that the holder looks up.
        int layout = remotes != null ? R.layout.item_remote : R.layout.item_list;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (remotes != null) {
            final RemoteModel remote = remotes.get(position);
            holder.bind(remote.getIcon(), remote.getName());
            // A type whose codes are not downloaded is dimmed and can't be chosen.
            holder.itemView.setAlpha(remote.isEnabled() ? 1.0f : 0.4f);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (remote.isEnabled()) {
                        // The position is read when the tap happens, not when the row was bound,
                        // so it stays correct after rows move. It is stored before the listener
                        // runs so the listener can read it.
                        AppUtils.selectedPosition = holder.getAdapterPosition();
                        listener.onRemoteSelected(remote);
                    }
                }
            });
        } else {
            final String brand = brands.get(position);
            holder.bind(SelectCompanyActivity.imageName, brand);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RemoteMatchActivity.class);
                    // For type "dvd" and brand "Sony" this sends id "dvd", type "DVD" and filename
                    // "Sony.json", matching the "<brand>.json" entry in the type's zip.
                    intent.putExtra("id", SelectCompanyActivity.deviceType);
                    intent.putExtra("imagename", SelectCompanyActivity.imageName);
                    intent.putExtra("name", brand);
                    intent.putExtra("type", SelectCompanyActivity.deviceType.toUpperCase());
                    intent.putExtra("filename", brand + ".json");
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return remotes != null ? remotes.size() : brands.size();
    }

    /**
     * A row or cell with an icon, looked up by drawable name, and a text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img_item);
            text = itemView.findViewById(R.id.txt_item);
        }

        /**
         * The icon is looked up by drawable name on each bind, so the same holder serves both
         * modes and SavedRemoteAdapter.
         */
        void bind(String iconName, String label) {
            Context context = itemView.getContext();
            image.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
            text.setText(label);
        }
    }
}

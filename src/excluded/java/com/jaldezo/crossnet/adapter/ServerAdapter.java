/*
 * Inflates item_rv_server rows and wraps each one in a ServerHolder. Binding gets a Glide request
 * manager from the row's context.
 */
package com.jaldezo.crossnet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaldezo.crossnet.R;

public class ServerAdapter extends RecyclerView.Adapter {

    /**
     * An empty callback interface that declares no methods.
     */
    public interface ServerListener{

    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false so that RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_server, viewGroup, false);
        ServerHolder holder = new ServerHolder(itemView);
        ImageView img = itemView.findViewById(R.id.imgFlag);
        TextView title = itemView.findViewById(R.id.tv_title);
        return holder;
    }

    @Override
    public final int getItemCount() {
        throw null;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ServerHolder holder = (ServerHolder) viewHolder;
        Glide.with(holder.itemView.getContext());
        throw null;
    }

    /**
     * Holds only the row view and declares no cached child views.
     */
    public class ServerHolder extends RecyclerView.ViewHolder {

        public ServerHolder(View itemView) {
            super(itemView);
        }
    }
}

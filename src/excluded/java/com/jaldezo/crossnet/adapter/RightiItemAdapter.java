/*
 * Draws one country's servers as labelled grid cells, taking each label from the Chinese or
 * English city name and falling back to a numbered label. RightAdapter creates one per row, sets
 * servers, useChineseName and listener, and receives clicks through RightItemListener.
 */
package com.jaldezo.crossnet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldezo.crossnet.R;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.List;

public class RightiItemAdapter extends RecyclerView.Adapter {
    public View itemView;
    public List<ServerBean> servers;
    public RightItemListener listener;
    /**
     * When true, labels try citycn first and then cityen; when false, only cityen is tried before
     * the numbered fallback.
     */
    public boolean useChineseName;

    public interface RightItemListener {
        void onItemClick(ServerBean serverBean, int position);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_right_item, viewGroup, false);
        RithtItemHolder holder = new RithtItemHolder(itemView);
        holder.cityName = itemView.findViewById(R.id.tv_server);
        return holder;
    }

    @Override
    public final int getItemCount() {
        // servers must be set before the adapter is attached; RightAdapter assigns it right after
        // construction.
        return servers.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RithtItemHolder holder = (RithtItemHolder) viewHolder;
        //是否显示中文名
        if (useChineseName){
            //如果中文名不为空则显示中文名 反之显示英文名 反之显示节点数
            if (!TextUtils.isEmpty(servers.get(i).getCitycn())){
                holder.cityName.setText(servers.get(i).getCitycn());
            }else if (!TextUtils.isEmpty(servers.get(i).getCityen())){
                holder.cityName.setText(servers.get(i).getCityen());
            }else {
                // The fallback number is 1-based, so position 0 with both names null or empty
                // shows 节点1.
                holder.cityName.setText("节点" + (i + 1));
            }

        }else {
            //如果英文名不为空则显示英文名 反之显示节点数
            if (!TextUtils.isEmpty(servers.get(i).getCityen())){
                holder.cityName.setText(servers.get(i).getCityen());
            }else {
                // The English fallback is also 1-based, so position 2 shows node3.
                holder.cityName.setText("node" + (i + 1));
            }
        }
        // The lambda captures this bind's position i and looks up the server only on click, so the
        // list must still hold that index. A null listener ignores the click.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null){
                listener.onItemClick(servers.get(i), i);
            }
        });
    }

    public class RithtItemHolder extends RecyclerView.ViewHolder {
        public TextView cityName;
        public RithtItemHolder(View itemView) {
            super(itemView);

        }
    }

}

/*
 * Shows a two-level list: each row holds a country name above a nested three-column grid of that
 * country's servers, which RightiItemAdapter draws. A click on a server travels from the child
 * adapter's listener to this adapter's RightListener. The caller fills countries, showCityName and
 * listener as public fields, and countries must be non-null before the RecyclerView asks for a
 * count.
 */
package com.jaldezo.crossnet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldezo.crossnet.R;
import com.jaldezo.crossnet.bean.CountryBean;
import com.jaldezo.crossnet.bean.ServerBean;

import java.util.List;

public class RightAdapter extends RecyclerView.Adapter {
    public List<CountryBean> countries;
    public RightListener listener;

    /**
     * Copied into each child adapter when a row binds, so rows already on screen keep the old
     * value until they are rebound.
     */
    public boolean showCityName;

    public interface RightListener{
        void onServerClick(ServerBean serverBean);
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_right, viewGroup, false);
        RithtHolder holder = new RithtHolder(view);
        holder.countryName =  view.findViewById(R.id.tv_country);
        holder.serverList = view.findViewById(R.id.rv_item_server);
        return holder;
    }

    @Override
    public final int getItemCount() {
        return countries.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RithtHolder holder = (RithtHolder) viewHolder;
        // 解决港澳台名称显示问题
        String name = countries.get(i).getName();
        // The checks run in order and the first match wins. For example, "HongKong-1" lowercases
        // to contain "hongkong" and becomes "ChinaHongKong". Lowercasing leaves the Chinese
        // keywords unchanged.
        if (name != null){
            if (name.toLowerCase().contains("hongkong")){
                name = "ChinaHongKong";
            }else if (name.toLowerCase().contains("香港")){
                name = "中国香港";
            }else if (name.toLowerCase().contains("taiwan")){
                name = "ChinaTaiWan";
            }else if (name.toLowerCase().contains("台湾")){
                name = "中国台湾";
            }else if (name.toLowerCase().contains("macao")){
                name = "ChinaMacao";
            }else if (name.toLowerCase().contains("澳门")){
                name = "中国澳门";
            }
        }
        //国家名称

        holder.countryName.setText(name+"");
        //当前Item服务器列表
        GridLayoutManager layoutManager = new GridLayoutManager(holder.itemView.getContext(),
                3, GridLayoutManager.VERTICAL, false);
        List<ServerBean> servers = countries.get(i).getServers();
        // A new grid manager and child adapter are built on every bind, so a recycled holder never
        // keeps another country's servers.
        RightiItemAdapter itemAdapter = new RightiItemAdapter();
        itemAdapter.servers = servers;
        itemAdapter.useChineseName = showCityName;
        holder.serverList.setLayoutManager(layoutManager);
        holder.serverList.setAdapter(itemAdapter);
        //item点击事件
        holder.itemView.setOnClickListener(v -> {
        });

        // The listener field is read at click time, so it may be assigned after binding, and a
        // null listener turns clicks into no-ops. The position argument is dropped before
        // forwarding.
        itemAdapter.listener = (serverBean, position) -> {
            if (listener != null){
                listener.onServerClick(serverBean);
            }
        };
    }

    /**
     * The child views are looked up once in onCreateViewHolder and stored here for reuse on every
     * bind.
     */
    public class RithtHolder extends RecyclerView.ViewHolder {
        public TextView countryName;
        public RecyclerView serverList;

        public RithtHolder(View view) {
            super(view);
        }
    }
}

/*
 * RecyclerView adapter showing AppEntry rows, each with an icon, a label and a switch that mirrors
 * the entry's enabled flag. onCreateViewHolder inflates item_rv_apps and looks up the three views.
 * onBindViewHolder fills them and attaches an AppToggleListener, which writes switch changes back
 * to the entry and to stored preferences. replaceItems swaps the whole list and uses DiffUtil so
 * only changed rows are notified.
 */
package app.appslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jaldezo.crossnet.R;

import java.util.ArrayList;

import model.AppEntry;

public final class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own copy of the entries. AppToggleListener indexes into it by adapter
     * position, so any change to it needs matching adapter notifications.
     */
    public final ArrayList items = new ArrayList();

    public AppListAdapter(ArrayList items) {
        // A null argument leaves the list empty instead of throwing.
        if (items != null) {
            this.items.addAll(items);
        }
    }
    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        Context context = appViewHolder.itemView.getContext();
        // Load the icon
        Drawable icon = ((AppEntry) this.items.get(position)).getIcon();
        Glide.with(context).load(icon).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(appViewHolder.iconView);
        appViewHolder.nameView.setText(((AppEntry) this.items.get(position)).getLabel());
        // Remove the onCheckedChangeListener, temporarily
        appViewHolder.switchView.setOnCheckedChangeListener(null);
        // The old listener was removed first. Without that, setChecked on a recycled row would
        // fire the previous row's toggle and write that state to preferences.
        if (((AppEntry) this.items.get(position)).isEnabled()) {
            appViewHolder.switchView.setChecked(true);
        } else {
            appViewHolder.switchView.setChecked(false);
        }
        com.bumptech.glide.c_2.tintSwitch(appViewHolder.switchView);
        // Now add the onCheckedChangeListener
        appViewHolder.switchView.setOnCheckedChangeListener(new AppToggleListener(
                this, appViewHolder
        ));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_apps, viewGroup, false);
        AppViewHolder appViewHolder = new AppViewHolder(view);
        // These IDs must exist in item_rv_apps; otherwise the fields stay null and binding fails.
        appViewHolder.switchView = view.findViewById(R.id.switchc);
        appViewHolder.iconView = view.findViewById(R.id.imgLauncher);
        appViewHolder.nameView = view.findViewById(R.id.tv_app_name);
        return appViewHolder;
    }

    public final void replaceItems(ArrayList items) {
        // Copies the argument, so later changes by the caller do not reach the adapter's list.
        ArrayList newItems = new ArrayList<>(items);
        // Order matters here. The diff is computed while items still holds the old entries, and
        // dispatchUpdatesTo runs only after the new ones are installed. This keeps the
        // notifications consistent with what getItemCount reports.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ServerDiffCallback(this, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
    }
}

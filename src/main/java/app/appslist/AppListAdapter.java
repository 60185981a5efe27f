package app.appslist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.jaldezo.crossnet.R;

import java.util.ArrayList;

import imageload.LoadOptions;

import model.AppEntry;

import recycler.DiffOutcome;
import recycler.ListAdapterBase;
import recycler.ListDiff;
import recycler.ListItemHolder;

import checks.Preconditions;

import imagecache.CacheStrategy;

/**
 * Items are AppEntry objects. The list is owned here, and AppToggleListener reads it by adapter
 * position.
 */
public final class AppListAdapter extends ListAdapterBase {
    public final ArrayList items = new ArrayList();

    /**
     * Copies the given list, so later changes to the caller's list do not show. Null gives an
     * empty adapter.
     */
    public AppListAdapter(ArrayList items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }
    @Override
    public final int itemCount() {
        return items.size();
    }

    @Override
    public final void bindHolder(ListItemHolder holder, int position) {
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        Context context = appViewHolder.itemView.getContext();
        Preconditions.checkAttached(context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() " +
                "returns null (which usually occurs when getActivity() is called before the Fragment " +
                "is attached or after the Fragment is destroyed).");
        // Load the icon
        RequestManager requestManager = Glide.b(context).A.b(context);
        Drawable icon = ((AppEntry) this.items.get(position)).getIcon();
        new RequestBuilder(requestManager.v, requestManager, Drawable.class, requestManager.w).y(icon).a((LoadOptions)
        new LoadOptions().withCacheStrategy(CacheStrategy.PRESET)).v(appViewHolder.iconView);
        appViewHolder.nameView.setText(((AppEntry) this.items.get(position)).getLabel());
        // Remove the onCheckedChangeListener, temporarily
        appViewHolder.switchView.setOnCheckedChangeListener(null);
        if (((AppEntry) this.items.get(position)).isEnabled()) {
            appViewHolder.switchView.setChecked(true);
        } else {
            appViewHolder.switchView.setChecked(false);
        }
        com.bumptech.glide.c_2.T(appViewHolder.switchView);
        // Now add the onCheckedChangeListener
        appViewHolder.switchView.setOnCheckedChangeListener(new AppToggleListener(
                this, appViewHolder
        ));
    }

    @Override
    public final ListItemHolder createHolder(ViewGroup viewGroup, int viewType) {
        // The layout must provide switchc, imgLauncher and tv_app_name, or the holder's fields
        // stay null and binding fails.
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rv_apps, viewGroup, false);
        AppViewHolder appViewHolder = new AppViewHolder(view);
        appViewHolder.switchView = view.findViewById(R.id.switchc);
        appViewHolder.iconView = view.findViewById(R.id.imgLauncher);
        appViewHolder.nameView = view.findViewById(R.id.tv_app_name);
        return appViewHolder;
    }

    /**
     * The diff is computed while items still holds the old contents, so it must run before the
     * clear. The input is copied first, so the caller's list can change afterwards.
     */
    public final void replaceItems(ArrayList items) {
        ArrayList newItems = new ArrayList<>(items);
        DiffOutcome diffResult = ListDiff.calculate(new ServerDiffCallback(this, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        diffResult.dispatchTo(this);
    }
}

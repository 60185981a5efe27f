package app.appslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import recycler.ListItemHolder;

/**
 * The three view fields stay null until AppListAdapter.createHolder assigns them.
 */
public final class AppViewHolder extends ListItemHolder {
    public TextView nameView;
    public ImageView iconView;
    public SwitchCompat switchView;
    public AppViewHolder(View view) {
        super(view);
    }
}

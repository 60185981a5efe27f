/*
 * Holds one app row's label, icon and switch views. The fields start null and are filled by
 * AppListAdapter.onCreateViewHolder after construction.
 */
package app.appslist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public ImageView iconView;
    public SwitchCompat switchView;
    public AppViewHolder(View view) {
        super(view);
    }
}

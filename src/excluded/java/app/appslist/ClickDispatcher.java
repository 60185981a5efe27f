/*
 * Routes a click to one of two behaviours fixed by kind at construction. Kind 0 passes the bound
 * Server to the owning ServerListAdapter's listener. Any other kind forwards the click to the
 * target and then calls dispatch(1) on the owner.
 */
package app.appslist;

import android.view.View;

import com.google.android.material.datepicker.n_2;

import app.dispatch.DispatchTarget;
import app.dispatch.ServiceListener;

import model.Server;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object target;
    public ClickDispatcher(Object owner,  int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }
    @Override
    public final void onClick(View view) {
        // Owner and target must have the types this branch casts them to, or the click ends in a
        // ClassCastException.
        switch (kind) {
            case 0:
                final ServerListAdapter serverListAdapter = (ServerListAdapter)this.owner;
                final Server server = (Server) target;
                serverListAdapter.listener.onServerClicked(server);
                return;
            default:
                final DispatchTarget serviceListener = (ServiceListener)this.owner;
                ((n_2) target).onClick(view);
                serviceListener.dispatch(1);
        }
    }
}

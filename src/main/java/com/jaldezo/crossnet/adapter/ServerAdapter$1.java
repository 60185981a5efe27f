/*
 * A package-private View.OnClickListener implementation in the adapter package.
 */
package com.jaldezo.crossnet.adapter;

import android.view.View;

class ServerAdapter$1 implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        throw null;
    }
}

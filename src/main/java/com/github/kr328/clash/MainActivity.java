/*
 * Entry activity that does no work of its own: on creation it starts the MainActivity in a
 * separate ui package and finishes at once.
 */
package com.github.kr328.clash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class MainActivity extends Activity {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CLEAR_TOP together with SINGLE_TOP brings a running target instance forward instead of
        // stacking a new copy.
        startActivity(new Intent(this, com.jaldezo.crossnet.ui.MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        finish();
    }
}

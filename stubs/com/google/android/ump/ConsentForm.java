package com.google.android.ump;

/** Stand-in (consent SDK not served): no form is ever shown. */
public final class ConsentForm {
    private ConsentForm() {
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}

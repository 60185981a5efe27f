package com.google.android.ump;

import android.app.Activity;

/** Stand-in (consent SDK not served): consent is not required, so ads may always be requested. */
public final class ConsentInformation {
    ConsentInformation() {
    }

    /** The update always succeeds, later and on the main thread like the SDK's. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        UserMessagingPlatform.MAIN.post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean canRequestAds() {
        return true;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}

/*
 * One object acts as the update-success, update-failure and form-dismissed listener. It passes
 * itself to the form call, so the form's close comes back here with the same activity.
 */
package app.ads

import android.app.Activity
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Answer of the consent-info update started by AdManager.requestConsent. On success the consent
 * form is shown if the user still has to answer it; either way the flow ends in finishConsentFlow.
 */
class ConsentCallback(val activity: Activity) : ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener, ConsentForm.OnConsentFormDismissedListener {
    override fun onConsentInfoUpdateSuccess() {
        // When no form is required, the platform reports a dismissal right away, so
        // onConsentFormDismissed still ends the flow.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, this)
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        AdManager.finishConsentFlow(activity)
    }

    /**
     * error is null after a normal close. It is not inspected, so an error and a normal close end
     * the same way.
     */
    override fun onConsentFormDismissed(error: FormError?) {
        AdManager.finishConsentFlow(activity)
    }
}

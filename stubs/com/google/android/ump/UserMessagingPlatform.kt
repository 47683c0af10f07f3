// Stand-in for the consent SDK (com.google.android.ump), which no registry serves: only the members
// that MainActivity calls. No consent form exists here; an update always succeeds.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/** Error that the consent listeners receive; the stand-in never reports one. */
class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }
        fun build() = ConsentRequestParameters(underAge)
    }
}

/**
 * The consent state, kept in the app's preferences as the real SDK keeps it, so that a later
 * session can request ads before its own update has finished.
 */
class ConsentInformation internal constructor(context: Context) {
    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }

    private val prefs = context.applicationContext.getSharedPreferences("consent_stand_in", Context.MODE_PRIVATE)

    /** Answers on the main looper, as the real update does once its request returns. */
    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        Handler(Looper.getMainLooper()).post {
            // Ignores the activity and parameters and always allows ads here; the SDK asks its
            // server and can report a failure.
            prefs.edit().putBoolean("can_request_ads", true).apply()
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    fun canRequestAds(): Boolean = prefs.getBoolean("can_request_ads", false)
}

object UserMessagingPlatform {
    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }

    @JvmStatic
    fun getConsentInformation(context: Context) = ConsentInformation(context)

    /** No form is required here, so the listener is called at once with no error. */
    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }
}

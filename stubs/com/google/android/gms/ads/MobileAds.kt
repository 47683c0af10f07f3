// Stand-in for the ads SDK (com.google.android.gms.ads), which no registry serves: only the members
// that the app calls. It serves blank ads and fetches nothing.
package com.google.android.gms.ads

import android.content.Context
import android.os.Bundle

object MobileAds {
    /** The application the SDK was started for; ads load only there. */
    internal var initializedApp: Context? = null
    private var requestConfiguration = RequestConfiguration()

    @JvmStatic
    fun initialize(context: Context) {
        // Only records the application in this stub; the SDK's initialize also starts its
        // mediation adapters.
        initializedApp = context.applicationContext
    }

    @JvmStatic
    fun getRequestConfiguration() = requestConfiguration

    @JvmStatic
    fun setRequestConfiguration(configuration: RequestConfiguration) {
        requestConfiguration = configuration
    }
}

class RequestConfiguration(
    val tagForChildDirectedTreatment: Int = TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED,
    val maxAdContentRating: String = ""
) {
    fun toBuilder() = Builder(this)

    class Builder(from: RequestConfiguration) {
        private var tag = from.tagForChildDirectedTreatment
        private var rating = from.maxAdContentRating
        fun setTagForChildDirectedTreatment(tag: Int) = apply { this.tag = tag }
        fun setMaxAdContentRating(rating: String) = apply { this.rating = rating }
        fun build() = RequestConfiguration(tag, rating)
    }

    companion object {
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED = -1
        const val TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1
        const val MAX_AD_CONTENT_RATING_G = "G"
    }
}

class AdRequest private constructor(val networkExtras: Map<Class<*>, Bundle>) {
    class Builder {
        private val extras = HashMap<Class<*>, Bundle>()
        fun addNetworkExtrasBundle(adapter: Class<*>, extras: Bundle) = apply { this.extras[adapter] = extras }
        fun build() = AdRequest(extras)
    }
}

class LoadAdError(val code: Int, val message: String)

/**
 * Only two callbacks in this stub; the SDK's class also has ones for a failed show, a click and an
 * impression.
 */
open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

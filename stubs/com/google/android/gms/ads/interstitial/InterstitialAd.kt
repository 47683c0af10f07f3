// Stand-in for the ads SDK's interstitial ad: a blank ad that is shown and dismissed at once.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds

open class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class InterstitialAd private constructor(val adUnitId: String) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Calls both callbacks at once and shows nothing in this stub. The SDK shows a full-screen ad
     * and reports dismissal only when the user closes it.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Answers on the main looper: an ad once MobileAds was started for this app, else an error. */
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (MobileAds.initializedApp === context.applicationContext) {
                    callback.onAdLoaded(InterstitialAd(adUnitId))
                } else {
                    callback.onAdFailedToLoad(LoadAdError(0, "MobileAds.initialize was not called"))
                }
            }
        }
    }
}

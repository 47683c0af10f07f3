/*
 * Sets the adventure activity's btnlock to 0 both when a full-screen ad is shown and when it is
 * dismissed.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import com.google.android.gms.ads.FullScreenContentCallback

class AdventureAdCallback(
    private val activity: AdventureActivity
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        activity.btnlock = 0
    }

    override fun onAdShowedFullScreenContent() {
        activity.btnlock = 0
    }
}

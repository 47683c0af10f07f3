/*
 * Runs one adventure round on the fragment chain inherited from CalcActivity. The flash fragment
 * is shown in onCreate and started once its view exists, and the answer and judge steps then
 * follow from the base class.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Intent
import android.os.Bundle

/**
 * One adventure round at the current step: flash, answer and judge; next returns to the map.
 */
class AdventureCalcActivity : CalcActivity() {

    private val flashFragment = FlashFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(flashFragment)
    }

    /** The fragment's view is made in onStart, so the flash begins after it. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        flashFragment.startFlash()
    }

    /** ads asks the map for an ad or a review request before the next round. */
    override fun retryJudge(ads: Int) {
        val intent = Intent(this, AdventureActivity::class.java)
        intent.putExtra("InterstitialDisp", ads)
        startActivity(intent)
        // Finishing right after the start keeps this finished round off the stack under the new
        // map.
        finish()
    }
}

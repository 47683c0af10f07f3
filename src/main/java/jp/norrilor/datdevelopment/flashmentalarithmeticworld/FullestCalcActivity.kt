/*
 * Free practice host. selectNext swaps in a flash fragment and starts it, selectBack ends the
 * activity, and retryJudge swaps a new select fragment back in, so each round begins from the
 * select screen.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.Bundle

/**
 * Free practice: the select screen, then flash, answer and judge; next goes back to the select
 * screen for another round.
 */
class FullestCalcActivity : CalcActivity(), SelectFragment.SelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(SelectFragment())
    }

    override fun selectNext() {
        val flashFragment = FlashFragment()
        showFragment(flashFragment)
        flashFragment.startFlash()
    }

    override fun selectBack() {
        finish()
    }

    override fun retryJudge(ads: Int) {
        showFragment(SelectFragment())
    }
}

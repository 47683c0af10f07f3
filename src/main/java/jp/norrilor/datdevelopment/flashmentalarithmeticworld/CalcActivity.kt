/*
 * Drives one round through fragments that take turns in the same container. The flash fragment
 * reports the answer through flashNext, the answer fragment reports the typed number through
 * nextJudge, and the judge ends through finishJudge or through retryJudge, which each subclass
 * supplies. Every step replaces the previous fragment before it starts the new one.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Host of one round: flash, answer and judge, each a fragment in activity_calc. The free practice
 * and adventure hosts add how a round begins and where the judge's next button leads.
 */
abstract class CalcActivity : AppCompatActivity(), FlashFragment.FlashListener, AnswerFragment.AnswerListener,
    JudgeFragment.JudgeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calc)
    }

    /**
     * While the activity runs, commitNow creates the fragment's view at once, so the fragment's
     * start call may follow it directly.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.layout_calc, fragment).commitNow()
    }

    override fun flashNext(ans: Int) {
        val answerFragment = AnswerFragment()
        showFragment(answerFragment)
        answerFragment.startAnswer(ans)
    }

    override fun nextJudge(ans: Int, inputnum: Long) {
        val judgeFragment = JudgeFragment()
        showFragment(judgeFragment)
        // ans is widened to Long because startJudge takes both values as Long.
        judgeFragment.startJudge(ans.toLong(), inputnum)
    }

    /** The menu lies under this activity, so finishing returns to it. */
    override fun finishJudge() {
        finish()
    }
}

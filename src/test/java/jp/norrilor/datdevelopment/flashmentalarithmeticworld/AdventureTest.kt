/*
 * Robolectric tests that drive the adventure map through the real activities. Each test opens the
 * map from the menu or builds it directly, taps views by id, moves time on with passTime, and
 * checks images, popup texts and saved values.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdventureTest {
    /**
     * The step image ids in map order, and n below is the position in this list.
     */
    private val steps = listOf(R.id.imgViewStep1, R.id.imgViewStep2, R.id.imgViewStep3, R.id.imgViewStep4,
        R.id.imgViewStep5, R.id.imgViewStep6, R.id.imgViewStep7, R.id.imgViewStep8)

    /**
     * Opens the map the way a user reaches it, through the menu's adventure button.
     */
    private fun openMap(): AdventureActivity {
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_adventure)
        return follow(menu, AdventureActivity::class.java)
    }

    @Test
    fun releasedSeasonSwitchesTheMapAndLockedOnesShowTheReleaseToast() {
        // These summer seeds make btn_speed2 selectable while btn_speed3 stays disabled.
        savedValues("adv_summer_pos" to 5, "adv_summer_combo" to 1)
        val map = openMap().window.decorView
        assertEquals(R.drawable.mountain1, image(map, R.id.imgViewBackground))
        assertEquals(R.drawable.button_disabled, background(map, R.id.btn_speed3))

        // A released mode switches the background and step images and marks its button pressed at
        // once. The popup only appears on the timer's tick.
        tap(map, R.id.btn_speed2)
        assertEquals(R.drawable.mountain2, image(map, R.id.imgViewBackground))
        assertEquals(R.drawable.button_press, background(map, R.id.btn_speed2))
        assertEquals(R.drawable.step1, image(map, R.id.imgViewStep1))
        assertEquals(R.drawable.step0_3_1, image(map, R.id.imgViewStep2))
        assertEquals(R.drawable.step0, image(map, R.id.imgViewStep3))
        assertEquals(string(R.string.btn_start), text(map, R.id.btn_start))
        // 300 ms reaches the toast's first tick, and 1200 ms more passes its 1200 ms countdown, so
        // the popup has closed by the next check.
        passTime(300)
        assertEquals(string(R.string.popup_adventure_mode2), popupText(R.id.txtViewToast))
        passTime(1200)
        assertFalse(popup().isShowing)
        assertEquals(2, savedInt("adv_mode"))

        for (locked in listOf(R.id.btn_speed3, R.id.btn_speed4)) {
            tap(map, locked)
            passTime(300)
            assertEquals(string(R.string.toast_release), popupText(R.id.txtViewToast))
            passTime(1200)
            assertEquals(2, app().getAdventureMode())
            assertEquals(R.drawable.mountain2, image(map, R.id.imgViewBackground))
        }
    }

    @Test
    fun stepTapShowsThatStepsDigitsQuestionsAndSpeed() {
        val map = openMap().window.decorView
        // Step 8 is checked against literal strings as well, not only against the app helpers the
        // loop below uses.
        tap(map, R.id.imgViewStep8)
        assertEquals(listOf(string(R.string.digit_1), string(R.string.questions_10), string(R.string.speed_normal)),
            listOf(R.id.txtViewValueDigit, R.id.txtViewValueQuestions, R.id.txtViewValueSpeed).map { popupText(it) })
        steps.forEachIndexed { n, step ->
            tap(map, step)
            assertTrue(popup().isShowing)
            // Step n + 1 is compared with the helpers at index 3 * n, so imgViewStep3, for
            // example, is checked against index 6.
            assertEquals(app().getQuestionsAdventureString(3 * n), popupText(R.id.txtViewValueQuestions))
            assertEquals(app().getSpeedAdventureString(3 * n), popupText(R.id.txtViewValueSpeed))
            tap(popup().contentView, R.id.btn_close)
        }
    }

    @Test
    fun characterTapTogglesItsAbilityWithAShortPopup() {
        // Only spring is cleared, so character 2 can be chosen while character 3 stays a
        // silhouette.
        savedValues("adv_spring_clear" to 1)
        val map = openMap().window.decorView
        tap(map, R.id.imgViewChara2)
        assertEquals(1, app().getCharaAbility(2))
        assertEquals(R.drawable.character_background, background(map, R.id.imgViewChara2))
        assertTrue(popupText(R.id.txtViewToast).startsWith(string(R.string.btn_ability_on) + " " + string(R.string.popup_ability2)))
        // 2400 ms is long enough for this ability popup to have closed.
        passTime(2400)
        assertFalse(popup().isShowing)
        tap(map, R.id.imgViewChara2)
        assertEquals(0, app().getCharaAbility(2))
        tap(map, R.id.imgViewChara3)
        assertEquals(0, app().getCharaAbility(3))
        assertEquals(R.drawable.silhouette, image(map, R.id.imgViewChara3))
    }

    @Test
    fun rightAnswerRaisesTheStepsComboAndAWrongOneClearsIt() {
        var map = openMap()
        // Each pair is the offset added to the flashed sum and the step 1 image expected after
        // that round: an offset of 0 raises the combo and 1 clears it.
        for ((offset, combo) in listOf(0 to R.drawable.step0_1_1, 1 to R.drawable.step0_1_0)) {
            tap(map.window.decorView, R.id.btn_start)
            assertTrue(map.isFinishing)
            val calc = follow(map, AdventureCalcActivity::class.java)
            type(calc, watchFlash(calc).sumOf { it.toInt() } + offset)
            // 1000 ms reaches the combo toast, and 1800 ms more lets the judge's popups end before
            // next is tapped.
            passTime(1000)
            val toast = if (offset == 0) R.string.popup_combo_start else R.string.popup_combo_failure
            assertEquals(string(toast), popupText(R.id.txtViewToast))
            passTime(1800)
            tap(calc.window.decorView, R.id.btn_next)
            assertTrue(calc.isFinishing)
            map = follow(calc, AdventureActivity::class.java)
            // Only the first round checks the extra, and after that right answer the judge passes
            // 0 through retryJudge.
            if (offset == 0) assertEquals(0, map.intent.getIntExtra("InterstitialDisp", -1))
            assertEquals(combo, image(map.window.decorView, R.id.imgViewStep1))
        }
    }

    @Test
    fun startAndBackStayLockedUntilTheAdOrReviewBranchReleasesThem() {
        // The map is built directly with InterstitialDisp 1, so its ad or review branch runs
        // without a round being played.
        val intent = Intent(app(), AdventureActivity::class.java).putExtra("InterstitialDisp", 1)
        fun lockedUntilTheLoadAnswers() {
            val map = Robolectric.buildActivity(AdventureActivity::class.java, intent).create().get()
            tap(map.window.decorView, R.id.btn_start)
            tap(map.window.decorView, R.id.btn_back)
            assertNull(shadowOf(map).nextStartedActivity)
            assertFalse(map.isFinishing)
            // 10 ms lets the load answer, and after that back is released.
            passTime(10)
            tap(map.window.decorView, R.id.btn_back)
            assertTrue(map.isFinishing)
        }
        // no ads SDK started: the load fails, which releases the lock
        lockedUntilTheLoadAnswers()
        // the ads SDK started by the menu: the ad is shown and its callback releases the lock
        launch(MainActivity::class.java)
        passTime(10)
        lockedUntilTheLoadAnswers()

        // the fifth answer asks for a review instead and releases the lock at once
        repeat(2) { app().setAnswerCount() }
        val review = Robolectric.buildActivity(AdventureActivity::class.java, intent).create().get()
        tap(review.window.decorView, R.id.btn_back)
        assertTrue(review.isFinishing)
        assertEquals(5, savedInt("VAL_SET_USER_ANSWER"))
    }
}

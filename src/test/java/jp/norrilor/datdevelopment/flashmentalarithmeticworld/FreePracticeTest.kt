/*
 * Robolectric tests of free practice opened from the menu. Each test picks options on the select
 * screen, watches the flashed numbers and types an answer, then checks the judge, the score
 * popups, the combo, the saved values and the history before next, end or back.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FreePracticeTest {
    /** Opens free practice from the menu and starts 1 digit, plus, 3 numbers, slow. */
    private fun startRound(): FullestCalcActivity {
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_full)
        val calc = follow(menu, FullestCalcActivity::class.java)
        val screen = calc.window.decorView
        // Start is tapped last, so the chosen options are in place when the flash begins.
        listOf(R.id.btn_digit1, R.id.btn_sign1, R.id.btn_questions1, R.id.btn_speed1, R.id.btn_start).forEach { tap(screen, it) }
        return calc
    }

    @Test
    fun rightSumScoresRaisesTheComboAndNextOpensTheSelectScreen() {
        // A saved combo of 4 makes this the fifth right answer in a row. Both the 1.25 bonus and
        // the 5 combos toast depend on it.
        savedValues("fullest_combo" to 4)
        val calc = startRound()
        val shown = watchFlash(calc)
        val numbers = shown.map { it.toInt() }
        // With one digit every shown number lies in 1..9, so zero never appears.
        numbers.forEach { assertTrue(it in 1..9) }
        type(calc, numbers.sum())

        val screen = calc.window.decorView
        assertEquals(R.drawable.right, image(screen, R.id.imgViewJudge))
        assertEquals(numbers.sum().toString(), text(screen, R.id.txtViewInput))
        // The timings chain: 700 ms to the score popup, 2100 ms more to the combos toast, then
        // 1200 ms more until the screen values update.
        passTime(700)
        // 1.0 x 1.0 x 0.5 x 0.5 x 10 x combo bonus 1.25 (combo 4)
        assertEquals("3", popupText(R.id.txtViewScoreScore))
        assertEquals("1.25", popupText(R.id.txtViewComboBonus))
        passTime(2100)
        assertEquals("5 " + string(R.string.popup_combos_achievement), popupText(R.id.txtViewToast))
        passTime(1200)
        assertEquals("3", text(screen, R.id.txtViewScore))
        assertEquals("5", text(screen, R.id.txtViewCombo))
        assertEquals(3L, prefs().getLong("score_set", 0))
        assertEquals(5, savedInt("fullest_combo"))
        val history = screen.findViewById<RecyclerView>(R.id.recycler_history)
        // The history list keeps the flashed numbers in their order, one row per number.
        assertEquals(shown, (0 until 3).map { text(history.getChildAt(it), R.id.txtViewHistory) })

        tap(screen, R.id.btn_next)
        // Finding btn_digit1 again shows that next swapped the select screen back in within the
        // same activity.
        assertTrue(calc.window.decorView.findViewById<View>(R.id.btn_digit1) != null)
    }

    @Test
    fun wrongSumResetsTheComboAndEndReturnsToTheMenu() {
        savedValues("fullest_combo" to 4)
        val calc = startRound()
        type(calc, watchFlash(calc).sumOf { it.toInt() } + 1)
        val screen = calc.window.decorView
        assertEquals(R.drawable.wrong, image(screen, R.id.imgViewJudge))
        passTime(1000)
        assertEquals(string(R.string.popup_combo_failure), popupText(R.id.txtViewToast))
        passTime(2000)
        assertEquals("0", text(screen, R.id.txtViewCombo))
        // A miss stores -1 while the screen shows 0.
        assertEquals(-1, savedInt("fullest_combo"))
        tap(screen, R.id.btn_end)
        assertTrue(calc.isFinishing)
    }

    @Test
    fun lockedOptionsShowTheReleaseToastAndBackReturnsToTheMenu() {
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_full)
        val calc = follow(menu, FullestCalcActivity::class.java)
        val screen = calc.window.decorView
        for (locked in listOf(R.id.btn_questions4, R.id.btn_speed4)) {
            tap(screen, locked)
            // 100 ms is enough for the release toast's first tick.
            passTime(100)
            assertEquals(string(R.string.toast_release), popupText(R.id.txtViewToast))
            passTime(1200)
            assertFalse(popup().isShowing)
        }
        assertEquals(1, app().getQuestions())
        assertEquals(1, app().getSpeed())
        tap(screen, R.id.btn_back)
        assertTrue(calc.isFinishing)
    }

    @Test
    fun backDuringTheCountdownEndsTheRoundWithNoFlash() {
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_full)
        // The controller is kept so the activity can be paused, stopped and destroyed the way a
        // real back press would do it.
        val controller = followController(menu, FullestCalcActivity::class.java)
        tap(controller.get().window.decorView, R.id.btn_start)
        // Back is pressed 1000 ms into the countdown, before any number has been flashed.
        passTime(1000)
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.pause().stop().destroy()
        // 10000 ms covers any flash that could still be scheduled, and an empty history shows that
        // none ran.
        passTime(10000)
        assertTrue(app().getHistory().isEmpty())
    }
}

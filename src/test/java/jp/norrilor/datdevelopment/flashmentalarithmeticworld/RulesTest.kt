/*
 * Checks the game rules of SelectDataManager and the flash-round screens of FullestCalcActivity
 * under Robolectric. The rules covered are score multipliers and combo bands, runs and bests,
 * adventure steps and season clears, unlocks and ranks. Each rule test wipes the saved preferences
 * through state(), so only the keys it names exist, and reads them into the one application
 * object. The screen tests set abilities on that application, launch the calculation activity and
 * tap through a round of 1 digit, 3 numbers at slow speed. Each then compares the flashed numbers
 * with the answer that judging shows.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /** Replaces the saved values with these and reads them, as a new process does. */
    private fun state(vararg values: Pair<String, Number>): SelectDataManager {
        // Uses commit rather than apply, so the file is empty before savedValues writes and the
        // values are read back.
        prefs().edit().clear().commit()
        savedValues(*values)
        // getSetValue has to run after the writes: app() is the same object on every call, so
        // without it a later state() call in one test would keep what the previous call loaded.
        return app().also { it.getSetValue() }
    }

    @Test
    fun scoreMultipliesTheSettingsAndTheComboBonusBand() {
        // Each pair is fullest_combo and its expected bonus at a band edge. The bonus is 1.0 up to
        // 1 (and for -1), 1.25 from 2, 1.75 from 10, 2.0 at 100, 3.0 from 200, 5.0 at 500, 8.0
        // from 800 to 999 and 10.0 at 1000.
        val bands = listOf(-1 to 1.0, 1 to 1.0, 2 to 1.25, 9 to 1.25, 10 to 1.75, 99 to 1.75, 100 to 2.0,
            200 to 3.0, 499 to 3.0, 500 to 5.0, 800 to 8.0, 999 to 8.0, 1000 to 10.0)
        bands.forEach { (combo, bonus) -> assertEquals(bonus, state("fullest_combo" to combo).getScoreComboBonus(), 0.0) }

        // 2 digits 2.0, mixed 3.0, 10 numbers 2.0, fast 2.0, base 10, combo 5 1.25
        val app = state("digit_set" to 2, "sign_set" to 3, "questions_set" to 3, "speed_set" to 3, "fullest_combo" to 5)
        // 2.0 × 3.0 × 2.0 × 2.0 × 10 × 1.25 = 300; a miss, argument 0, scores nothing.
        assertEquals(300L, app.judgeScore(1))
        assertEquals(0L, app.judgeScore(0))
        // 1 digit, plus, 3 numbers 0.5, slow 0.5: 2.5 is cut to 2
        assertEquals(2L, state("fullest_combo" to 0).judgeScore(1))
        // The multiplier getters return text: digit 3, sign 2, questions 4 and speed 4 give 4.0,
        // 1.5, 4.0 and 4.0.
        assertEquals(listOf("4.0", "1.5", "4.0", "4.0"), state("digit_set" to 3, "sign_set" to 2, "questions_set" to 4,
            "speed_set" to 4).let { listOf(it.getScoreDigit(), it.getScoreSign(), it.getScoreQuestions(), it.getScoreSpeed()) })
    }

    @Test
    fun aMissResetsTheRunAndComboButKeepsTheBestAndOnlySavedValuesSurviveARestart() {
        // Traced with default settings, 2.5 per hit before the bonus. Combo 1 has bonus 1.0, so
        // the hit scores 2. Combo 2 has 1.25, so 3.125 is cut to 3. The run reaches 5, which only
        // equals the saved best, while the combo climbs to 3 and passes the saved best of 2.
        val app = state("fullest_combo" to 1, "fullest_max_combo" to 2, "fullest_max_score" to 5L)
        repeat(2) { app.judgeScore(1); app.putSetCombo(1); app.putSetScore(1) }
        assertEquals(3, app.getCombo(1))
        assertEquals(3, app.getCombo(2))
        assertEquals(5L, app.getScore(1))
        assertEquals(5L, app.getScore(2))
        // The third hit, at combo 3, adds 3 more, so the run of 8 becomes the new best.
        app.judgeScore(1); app.putSetCombo(1); app.putSetScore(1)
        assertEquals(8L, app.getScore(2))

        // Index 1 holds the current combo and score and index 2 the bests: the miss zeroes the
        // first pair and the bests stay at 4 and 8.
        app.judgeScore(0); app.putSetCombo(0); app.putSetScore(0)
        assertEquals(0, app.getCombo(1))
        assertEquals(4, app.getCombo(2))
        assertEquals(0L, app.getScore(1))
        assertEquals(8L, app.getScore(2))
        // the next hit after a miss only starts the combo
        app.putSetCombo(1)
        assertEquals(0, app.getCombo(1))

        // The total counts every added hit: 2 + 3 + 3 = 8.
        assertEquals(8L, app.getTotalScore())
        // judgeScore without putSetScore saves nothing, so reloading gives total 8 and bests 4 and
        // 8 again.
        app.judgeScore(1)
        app.getSetValue()
        assertEquals(8L, app.getTotalScore())
        assertEquals(4, app.getCombo(2))
        assertEquals(8L, app.getScore(2))
    }

    @Test
    fun threeRightAnswersMoveAStepAndTheTopClearsTheSeason() {
        val app = state()
        // Mode 1 is the season saved under the adv_spring keys, as the savedInt reads below show.
        app.setAdventureMode(1)
        // A step takes three right answers: the first two return 0 and the third moves and returns
        // 1. A move landing on a multiple of 3 returns 2 instead, as the third step here does.
        assertEquals(listOf(0, 0, 1), (1..3).map { app.clearAdventureMode() })
        assertEquals(listOf(0, 0, 1), (1..3).map { app.clearAdventureMode() })
        assertEquals(listOf(0, 0, 2), (1..3).map { app.clearAdventureMode() })
        assertEquals(3, app.getAdventurePos(0))
        // One right answer after step 3 leaves the count at 1. Clearing and saving the count
        // writes 0, while the position stays 3.
        app.clearAdventureMode()
        assertEquals(1, app.getAdventureCombo(0))
        app.clearAdventureCombo()
        app.putSetAdventureCombo()
        assertEquals(0, app.getAdventureCombo(0))
        assertEquals(0, savedInt("adv_spring_combo"))
        assertEquals(3, app.getAdventurePos(0))

        // Quick Step: every right answer moves, and the lap counts as helped
        app.setCharaAbility(3, 1)
        // With Quick Step on, checkAbilityOn presets the count to 2, so every right answer
        // completes a step.
        app.checkAbilityOn()
        assertEquals(2, app.getAdventureCombo(0))
        // One call for each position from 4 to 29: 2 where the new position is a multiple of 3,
        // else 1.
        assertEquals((4..29).map { if (it % 3 == 0) 2 else 1 }, (4..29).map { app.clearAdventureMode() })
        // Reaching the top returns 3. The clear count becomes 1, the position goes back to 0 and
        // the rank reads 4. The saved clear is 1, but clearall stays 0 because an ability helped.
        assertEquals(3, app.clearAdventureMode())
        assertEquals(listOf(1, 0, 4), listOf(app.getAdventureClear(1), app.getAdventurePos(0), app.getAdventureRank(1)))
        assertEquals(1, savedInt("adv_spring_clear"))
        assertEquals(0, savedInt("adv_spring_clearall"))

        // a lap with no ability counts as a clear of all
        app.setCharaAbility(3, 0)
        // Without the ability a lap is 30 steps of three answers, 90 calls, and the last returns
        // 3. Clears reach 2, the rank 5 and clearall 1, which makes checkAdventureTop give 1.
        assertEquals(3, (1..90).map { app.clearAdventureMode() }.last())
        assertEquals(listOf(2, 5), listOf(app.getAdventureClear(1), app.getAdventureRank(1)))
        assertEquals(1, savedInt("adv_spring_clearall"))
        assertEquals(1, app.checkAdventureTop(0))
    }

    @Test
    fun unlocksFollowScoresCombosAndSeasonProgress() {
        // With score 9999 and best combo 19 neither unlock opens; at 10000 and 20 both do.
        assertEquals(listOf(0, 0), state("score_set" to 9999L, "fullest_max_combo" to 19).let { listOf(it.checkQuestionsRelease(), it.checkSpeedRelease()) })
        assertEquals(listOf(1, 1), state("score_set" to 10000L, "fullest_max_combo" to 20).let { listOf(it.checkQuestionsRelease(), it.checkSpeedRelease()) })
        // Character 6 needs best combo 100 and score 10000 together; 9999 keeps it hidden.
        assertEquals(0, state("fullest_max_combo" to 100, "score_set" to 9999L).checkDispCharacter(6))
        assertEquals(1, state("fullest_max_combo" to 100, "score_set" to 10000L).checkDispCharacter(6))

        // From an empty state only the first two seasons are open.
        assertEquals(listOf(1, 1, 0, 0), state().let { s -> (1..4).map { s.checkAdventureRelease(it) } })
        // Season 3 needs a spring clear and summer position 27, so 26 is one short; season 4 below
        // opens from autumn position 27 alone.
        assertEquals(0, state("adv_spring_clear" to 1, "adv_summer_pos" to 26).checkAdventureRelease(3))
        var app = state("adv_spring_clear" to 1, "adv_summer_pos" to 27, "adv_autumn_pos" to 26)
        assertEquals(listOf(1, 0), listOf(app.checkAdventureRelease(3), app.checkAdventureRelease(4)))
        // With this progress characters 2 and 3 show, and 4 to 6 stay hidden.
        assertEquals(listOf(1, 1, 0, 0, 0), (2..6).map { app.checkDispCharacter(it) })
        assertEquals(1, state("adv_autumn_pos" to 27).checkAdventureRelease(4))

        // getAdventureRelease gives 1 once spring reaches position 27, or in mode 2 once summer is
        // cleared.
        app = state("adv_spring_pos" to 26)
        assertEquals(0, app.getAdventureRelease())
        assertEquals(1, state("adv_spring_pos" to 27).getAdventureRelease())
        assertEquals(1, state("adv_mode" to 2, "adv_summer_clear" to 1).getAdventureRelease())
    }

    @Test
    fun ranksAndSeasonStepsAsTheScoreScreenShowsThem() {
        // From no progress upward, each row reaches exactly its rank. Score and season progress
        // both count, and rank 1 needs both the winter clear and a score of one million.
        val ranks = listOf(
            listOf<Pair<String, Number>>() to R.string.score_rank12,
            listOf("score_set" to 1000L) to R.string.score_rank11,
            listOf("adv_summer_pos" to 7) to R.string.score_rank10,
            listOf("score_set" to 5000L) to R.string.score_rank9,
            listOf("adv_spring_pos" to 16) to R.string.score_rank8,
            listOf("score_set" to 10000L) to R.string.score_rank7,
            listOf("adv_summer_pos" to 27) to R.string.score_rank6,
            listOf("adv_spring_pos" to 27, "score_set" to 100000L) to R.string.score_rank5,
            listOf("adv_summer_clear" to 1) to R.string.score_rank4,
            listOf("adv_autumn_clear" to 1, "score_set" to 300000L) to R.string.score_rank3,
            listOf("adv_winter_clear" to 1) to R.string.score_rank2,
            listOf("adv_winter_clear" to 1, "score_set" to 1000000L) to R.string.score_rank1)
        ranks.forEach { (values, rank) -> assertEquals(string(rank), state(*values.toTypedArray()).getYourAbitity()) }

        // Below position 27 the step reads against 27 and the rank is 0. From 27 it reads against
        // 30, and the rank counts positions past 26.
        val steps = listOf(26 to (0 to "26 / 27"), 27 to (1 to "27 / 30"), 28 to (2 to "28 / 30"), 29 to (3 to "29 / 30"))
        steps.forEach { (pos, expected) ->
            val app = state("adv_autumn_pos" to pos)
            assertEquals(expected, app.getAdventureRank(3) to app.getAdventureStep(3))
        }
        // After the season is cleared the step reads against 30 from the start, and the rank
        // equals the position.
        val cleared = state("adv_winter_clear" to 1, "adv_winter_pos" to 4)
        assertEquals(4 to "4 / 30", cleared.getAdventureRank(4) to cleared.getAdventureStep(4))
    }

    /** Plays a free practice round of 1 digit, 3 numbers, slow with this sign button, up to the answer screen. */
    private fun playRound(sign: Int, vararg abilities: Int): Pair<FullestCalcActivity, List<String>> {
        // Abilities are set on the application before the launch. The five taps then pick digit,
        // sign, questions and speed and press start.
        abilities.forEach { app().setCharaAbility(it, 1) }
        val calc = launch(FullestCalcActivity::class.java)
        listOf(R.id.btn_digit1, sign, R.id.btn_questions1, R.id.btn_speed1, R.id.btn_start).forEach { tap(calc.window.decorView, it) }
        return calc to watchFlash(calc)
    }

    private fun judgedAnswer(calc: FullestCalcActivity): String {
        // Judging writes the right answer into txtViewAnswer, which is read after the tap.
        tap(calc.window.decorView, R.id.btn_judge)
        return text(calc.window.decorView, R.id.txtViewAnswer)
    }

    @Test
    fun theAnswerFollowsEachSignSetting() {
        // Sign 2 flashes only minus numbers and sign 3 either sign, each one digit from 1 to 9.
        for ((sign, shape) in listOf(R.id.btn_sign2 to Regex("-[1-9]"), R.id.btn_sign3 to Regex("[+-][1-9]"))) {
            val (calc, shown) = playRound(sign)
            shown.forEach { assertTrue(it, it.matches(shape)) }
            assertEquals(shown.sumOf { it.toInt() }.toString(), judgedAnswer(calc))
        }
    }

    @Test
    fun zeroBreakFlashesAZeroBetweenNumbers() {
        // Ability 2 makes the middle of three flashes +0, never the first or last.
        val (calc, shown) = playRound(R.id.btn_sign1, 2)
        assertEquals("+0", shown[1])
        assertNotEquals("+0", shown[0])
        assertNotEquals("+0", shown[2])
        assertEquals(shown.sumOf { it.toInt() }.toString(), judgedAnswer(calc))
    }

    @Test
    fun zeroClearWipesTheNumbersBeforeItOncePerFlash() {
        // Ability 5 flashes X0 exactly once, never first, and only the numbers after it make up
        // the answer.
        val (calc, shown) = playRound(R.id.btn_sign1, 5)
        val clear = shown.indexOf("X0")
        assertTrue(clear >= 1)
        assertEquals(1, shown.count { it == "X0" })
        assertEquals(shown.drop(clear + 1).sumOf { it.toInt() }.toString(), judgedAnswer(calc))
    }

    @Test
    fun answerPadSignsAndErasesAndTheHintHidesTheLastDigit() {
        // Ability 4 shows a hint: the answer with its last digit replaced by ?.
        val (calc, shown) = playRound(R.id.btn_sign1, 4)
        val screen = calc.window.decorView
        val hint = screen.findViewById<View>(R.id.txtViewAnswerSkill)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals(shown.sumOf { it.toInt() }.toString().dropLast(1) + "?", text(screen, R.id.txtViewAnswerSkill))
        // Pairs of key and expected input. A lone 0 is replaced by the next digit, and minus
        // toggles a leading sign or turns a lone - back into 0. Erasing the only digit leaves 0,
        // sign included.
        val keys = listOf(R.id.btn_tenkey0 to "0", R.id.btn_tenkeyminus to "-", R.id.btn_tenkeyminus to "0",
            R.id.btn_tenkey1 to "1", R.id.btn_tenkey2 to "12", R.id.btn_tenkeyminus to "-12", R.id.btn_tenkeyminus to "12",
            R.id.btn_tenkeyminus to "-12", R.id.btn_tenkeyback to "-1", R.id.btn_tenkeyback to "0", R.id.btn_tenkeyminus to "-",
            R.id.btn_tenkey5 to "-5", R.id.btn_tenkeyback to "0", R.id.btn_tenkeyminus to "-")
        keys.forEach { (key, typed) ->
            tap(screen, key)
            assertEquals(typed, text(screen, R.id.txtViewAnswer))
        }
        // After this typing the hint is hidden.
        assertEquals(View.INVISIBLE, hint.visibility)
        // Judges a lone minus; the test expects txtViewInput to read 0 afterwards.
        judgedAnswer(calc)
        assertEquals("0", text(calc.window.decorView, R.id.txtViewInput))
    }
}

/*
 * Robolectric tests of the main menu. They cover character images and ability choices for seeded
 * progress, the ad start-up settings, the help popups, the score screen, ending the app and the
 * link button. Each test seeds saved values, launches MainActivity, taps views by id and checks
 * views, popups and app() state.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Intent
import android.view.View
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    /**
     * charas and backs run in step: index i holds the image of character i + 2 and the view that
     * turns visible when that character's ability is on.
     */
    private val charas = listOf(R.id.imgViewChara2, R.id.imgViewChara3, R.id.imgViewChara4, R.id.imgViewChara5, R.id.imgViewChara6)
    private val backs = listOf(R.id.imgViewChara2View, R.id.imgViewChara3View, R.id.imgViewChara4View, R.id.imgViewChara5View, R.id.imgViewChara6View)

    @Test
    fun freshInstallShowsCharacterOneAndFiveSilhouettes() {
        // Nothing is seeded, so only character 1 is unlocked and its view is visible.
        val menu = launch(MainActivity::class.java).window.decorView
        assertEquals(R.drawable.character1, image(menu, R.id.imgViewChara1))
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.imgViewChara1View).visibility)
        charas.forEach { assertEquals(R.drawable.silhouette, image(menu, it)) }
        backs.forEach { assertEquals(View.INVISIBLE, menu.findViewById<View>(it).visibility) }
    }

    @Test
    fun adsStartChildDirectedOnceConsentIsGiven() {
        // Resetting to an empty RequestConfiguration first means the values read later can only
        // come from the menu's start-up.
        MobileAds.setRequestConfiguration(RequestConfiguration())
        launch(MainActivity::class.java)
        // 100 ms lets the start-up finish before the configuration is read.
        passTime(100)
        val configuration = MobileAds.getRequestConfiguration()
        assertEquals(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, configuration.tagForChildDirectedTreatment)
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_G, configuration.maxAdContentRating)
    }

    @Test
    fun abilitiesTurnOnExclusivelyAndStaySaved() {
        // spring and summer cleared: characters 2 and 3 are unlocked, 4 is not
        savedValues("adv_spring_clear" to 1, "adv_summer_clear" to 1)
        val menu = launch(MainActivity::class.java).window.decorView
        assertEquals(R.drawable.character2, image(menu, R.id.imgViewChara2))

        tap(menu, R.id.imgViewChara2)
        assertTrue(popup().isShowing)
        assertEquals(string(R.string.popup_ability2), popupText(R.id.txtViewAbility))
        assertEquals(string(R.string.popup_abilitymode2), popupText(R.id.txtViewAbilityMode))
        assertEquals(string(R.string.popup_explain2), popupText(R.id.txtViewExplanation))
        assertEquals(string(R.string.btn_ability_on), popupText(R.id.btn_ability))
        tap(popup().contentView, R.id.btn_ability)
        assertFalse(popup().isShowing)
        assertEquals(View.VISIBLE, menu.findViewById<View>(R.id.imgViewChara2View).visibility)

        // Choosing character 3 turns character 2 off, so without character 6 only one ability is
        // on at a time.
        tap(menu, R.id.imgViewChara3)
        tap(popup().contentView, R.id.btn_ability)
        assertEquals(0, app().getCharaAbility(2))
        assertEquals(1, app().getCharaAbility(3))
        assertEquals(View.INVISIBLE, menu.findViewById<View>(R.id.imgViewChara2View).visibility)

        // Character 4 is still locked here, so its popup hides the ability button and leaves only
        // close.
        tap(menu, R.id.imgViewChara4)
        assertEquals(View.INVISIBLE, popup().contentView.findViewById<View>(R.id.btn_ability).visibility)
        tap(popup().contentView, R.id.btn_close)
        assertFalse(popup().isShowing)

        // a new process reads the saved choice back
        app().getSetValue()
        // Relaunching after getSetValue shows the choice was read back from saved values and not
        // kept by the old screen.
        val again = launch(MainActivity::class.java).window.decorView
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.imgViewChara3View).visibility)
        tap(again, R.id.imgViewChara3)
        assertEquals(string(R.string.btn_ability_off), popupText(R.id.btn_ability))
    }

    @Test
    fun characterSixLetsAbilitiesCombineAndClearsThemWhenTurnedOff() {
        // The seeds are set so that characters 2, 3 and 6 can all be switched on.
        savedValues("adv_spring_clear" to 1, "adv_summer_clear" to 1, "fullest_max_combo" to 100, "score_set" to 10000L)
        val menu = launch(MainActivity::class.java).window.decorView
        // Character 6 is switched on first, and with it on, turning 2 and 3 on keeps all three on
        // together.
        for (chara in listOf(R.id.imgViewChara6, R.id.imgViewChara2, R.id.imgViewChara3)) {
            tap(menu, chara)
            tap(popup().contentView, R.id.btn_ability)
        }
        assertEquals(listOf(1, 1, 1), listOf(6, 2, 3).map { app().getCharaAbility(it) })
        tap(menu, R.id.imgViewChara6)
        tap(popup().contentView, R.id.btn_ability)
        assertEquals(listOf(0, 0, 0), listOf(6, 2, 3).map { app().getCharaAbility(it) })
        backs.forEach { assertEquals(View.INVISIBLE, menu.findViewById<View>(it).visibility) }
    }

    @Test
    fun helpButtonsShowTheirTexts() {
        val menu = launch(MainActivity::class.java).window.decorView
        tap(menu, R.id.imgBtnQfullest)
        assertEquals(string(R.string.popup_fullest), popupText(R.id.txtViewMessage))
        tap(popup().contentView, R.id.btn_close)
        assertFalse(popup().isShowing)
        tap(menu, R.id.imgBtnQadventure)
        assertEquals(string(R.string.popup_adventure), popupText(R.id.txtViewMessage))
    }

    @Test
    fun scoreScreenShowsRankScoresAndSeasons() {
        // Each seed drives a check below: spring cleared twice and fully, summer at 28, and the
        // free practice combo and scores.
        savedValues("adv_spring_clear" to 2, "adv_spring_clearall" to 1, "adv_summer_pos" to 28,
            "fullest_max_combo" to 12, "score_set" to 2500L, "fullest_max_score" to 300L)
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_score)
        val score = follow(menu, ScoreActivity::class.java)
        val view = score.window.decorView
        assertEquals(string(R.string.score_rank4), text(view, R.id.txtViewYouRank))
        assertEquals("2500", text(view, R.id.txtViewFullestScore))
        assertEquals("300", text(view, R.id.txtViewFullestComboScore))
        assertEquals("12", text(view, R.id.txtViewFullestCombo))
        assertEquals(R.drawable.medal, image(view, R.id.imgViewCrown1))
        assertEquals("2", text(view, R.id.txtViewAdventure1clear))
        // Spring reads 0 / 30 because only its clear values were seeded and no position.
        assertEquals("0 / 30", text(view, R.id.txtViewAdventure1step))
        assertEquals(R.drawable.crown_blond, image(view, R.id.imgViewCrown2))
        assertEquals("28 / 30", text(view, R.id.txtViewAdventure2step))
        // The third season has no seeds, so its crown stays blank.
        assertEquals(R.drawable.blank, image(view, R.id.imgViewCrown3))
        // The fourth season counts out of 27 steps, while the others shown count out of 30.
        assertEquals("0 / 27", text(view, R.id.txtViewAdventure4step))
        tap(view, R.id.btn_back)
        assertTrue(score.isFinishing)
    }

    @Test
    fun endButtonClosesTheApp() {
        val menu = launch(MainActivity::class.java)
        tap(menu.window.decorView, R.id.btn_end)
        assertTrue(menu.isFinishing)
    }

    @Test
    fun linkButtonOpensTheAddress() {
        val menu = launch(MainActivity::class.java)
        // The link sends an ACTION_VIEW intent whose data is the btn_adsview string, so the
        // address is kept in resources.
        tap(menu.window.decorView, R.id.imgBtnAds)
        val intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(string(R.string.btn_adsview), intent.dataString)
    }
}

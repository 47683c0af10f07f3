/*
 * Works out pixel sizes and offsets for the game's screens from the device display size, which is
 * read once when the object is built. Callers create it with a Context. They pass a view and a
 * ViewParts key to mSetLayoutProperty to write its width and height, and pass a key and a PosDir
 * to mGetPosLayoutProperty to get an offset that they apply themselves. Most values are integer
 * fractions of dispWidth or dispHeight; some add dp margins converted through the screen density.
 * Adventure map points scale fixed coordinates from a 420×700 base image and subtract a centring
 * shift. The display size is never read again after init, so a changed window size needs a new
 * instance.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Context
import android.graphics.Point
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class LayoutDisplaySize(context: Context) {
    /**
     * Kept only so convertDpToPx can read the display density.
     */
    private var mContext: Context
    /**
     * Pixel size of the default display as Display.getSize reports it for the current rotation. It
     * is filled in init, so every getter sees the values taken at construction.
     */
    private var dispWidth: Int = 0
    private var dispHeight: Int = 0

    /**
     * Size of the adventure base image. The AdvStep coordinates are in this space, and
     * mGetAdventureResize and mGetAdventureAlignment map them onto the display.
     */
    private val baseWidth = 420
    private val baseHeight = 700

    /**
     * Keys for both public entry points. Plain names such as MainButtonGame or MainViewCharacter
     * are used by mSetLayoutProperty for size only. Numbered names such as MainButtonGame1 or
     * MainViewCharacter3 are used by mGetPosLayoutProperty for position only, so one view may need
     * two different keys.
     */
    enum class ViewParts {
        MainView,

        MainButtonGame, MainButtonGame1, MainButtonGame2,

        MainButtonMenu, MainButtonMenu1, MainButtonMenu2,

        MainViewCharacter, MainViewCharacter1, MainViewCharacter2,
        MainViewCharacter3, MainViewCharacter4, MainViewCharacter5, MainViewCharacter6,

        MainButtonQuestion, MainButtonQuestionFullest, MainButtonQuestionAdventure,

        SelectButton1, SelectButton2,

        SelectButtonStart, SelectButtonBack,

        AdventureButtonTop, AdventureButtonDown,

        AdventureView,

        AdventureStep, AdventureStep1, AdventureStep2, AdventureStep3, AdventureStep4,
        AdventureStep5, AdventureStep6, AdventureStep7, AdventureStep8, AdventureStep9,
        AdventureStep10, AdventureStepAbility, AdventureLyAbility, AdventureLyView,

        FlashViewNumber, FlashViewOperator, FlashViewCountDown,

        ScoreButton, ScoreView, ScoreText,

        AnswerTextScoreTitle, AnswerTextScore, AnswerTextComboTitle, AnswerTextCombo,
        AnswerTextAnswer, AnswerViewLayout, AnswerViewTenkey, AnswerButton,

        JudgeTextScoreTitle, JudgeTextScore, JudgeTextComboTitle, JudgeTextCombo,
        JudgeTextAnswerTitle, JudgeTextAnswer, JudgeTextInputTitle, JudgeTextInput,
        JudgeViewJudge, JudgeRecyHistory, JudgeButtonNext, JudgeButtonEnd,

        PopupMessage, PopupMessageSimple, PopupMessageToast,
        PopupButton, PopupValue,

        AdsView,
    }

    /**
     * Picks the axis for mGetPosLayoutProperty. Which edge the value is measured from depends on
     * the key: for example, Vertical gives a bottom margin for MainButtonMenu1 and Horizontal
     * gives an end margin for SelectButtonStart.
     */
    enum class PosDir {
        Vertical, Horizontal
    }

    /**
     * Anchor points in the 420×700 base image: start is the x coordinate and top is the y
     * coordinate. For example, step1 sits near the bottom-left and step10 at top 5, near the top
     * edge.
     */
    enum class AdvStep(val start: Int, val top: Int) {
        step1(16, 528), step2(120, 512), step3(204, 468), step4(264, 404), step5(276, 320),
        step6(204, 264), step7(120, 228), step8(108, 156), step9(148, 84), step10(148, 5),
    }

    init {
        mContext = context
        // The size comes from the default display's WindowManager service, not from any view, so
        // it is available before layout runs.
        val display: Display = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        dispWidth = point.x
        dispHeight = point.y
    }

    /**
     * Chooses a banner height by comparing the pixel height with dp thresholds, which is the same
     * as comparing the height in dp. At density 2 with dispHeight 1280: 400dp is 800px and 720dp
     * is 1440px, so 1280 ≤ 1440 selects 50dp, which is 100px.
     */
    fun getHeightAdsView(): Int {
        return when {
            (dispHeight <= convertDpToPx(400)) -> convertDpToPx(32)

            (dispHeight <=  convertDpToPx(720)) -> convertDpToPx(50)

            else -> convertDpToPx(90)
        }
    }

    // Main
    fun mGetPosTopMainView() = 10
    /**
     * Fixed 10px left edge of the character row. With each character (dispWidth − 20) / 6 wide,
     * the six characters end about 10px from the right edge.
     */
    fun mGetPosLeftMainViewCharacter() = 10
    /**
     * A width of 4/5 with a left offset of 1/10 centres the main view. At 1080 wide: width 864,
     * left 108, and 108 + 864 + 108 = 1080.
     */
    fun mGetWidthMainView() = 4 * dispWidth / 5
    fun mGetHeightMainView() = 3 * dispHeight / 8
    fun mGetPosLeftMainView() = dispWidth / 10

    fun mGetWidthMainButtonGame() = 2 * dispWidth / 3
    /**
     * This height is shared by the game buttons and the menu buttons.
     */
    fun mGetHeightMainButton() = dispHeight / 10
    /**
     * A width of 2/3 with a left offset of 1/6 centres the game buttons.
     */
    fun mGetPosLeftMainButtonGame() = dispWidth / 6
    /**
     * Game1 sits 10px below the character row. Adding the character width works because characters
     * are sized square. At 1080×1920: the character row top is 10 + 720 + 10 = 740, the width is
     * 176, so Game1 top = 740 + 176 + 10 = 926.
     */
    fun mGetPosTopMainButtonGame1() = mGetPosTopMainViewCharacter() + mGetWidthMainViewCharacter() + 10
    /**
     * Adds 4/3 of a button height, leaving a third of a button as the gap. At 1920 tall the height
     * is 192, so Game2 top = 926 + 256 = 1182.
     */
    fun mGetPosTopMainButtonGame2() = mGetPosTopMainButtonGame1() + 4 * mGetHeightMainButton() / 3

    fun mGetWidthMainButtonMenu() = dispWidth / 4
    /**
     * Menu buttons are 1/4 wide at 1/8 and 5/8, giving 1/8 outer margins and a 1/4 gap between
     * them.
     */
    fun mGetPosLeftMainButtonMenu1() = dispWidth / 8
    fun mGetPosLeftMainButtonMenu2() = 5 * dispWidth / 8
    /**
     * This is a bottom offset, used as the Vertical value for both menu buttons.
     */
    fun mGetPosBottomMainButtonMenu() = dispHeight / 20

    /**
     * At 1080 wide: (1080 − 20) / 6 = 176 after integer truncation.
     */
    fun mGetWidthMainViewCharacter() = (dispWidth - 20) / 6
    /**
     * The character row starts 10px below the main view.
     */
    fun mGetPosTopMainViewCharacter() = mGetPosTopMainView() + mGetHeightMainView() + 10

    /**
     * The square question button fills the last sixth of the width minus 30px, and a left offset
     * of 5/6 + 15 centres it there. At 1080: size 150, left 915, right 1065.
     */
    fun mGetWidthMainButtonQuestion() = dispWidth / 6 - 30
    fun mGetPosLeftMainButtonQuestion() = 5 * dispWidth / 6 + 15
    /**
     * Centres the question button vertically on its game button. At 1920 tall: (192 − 150) / 2 =
     * 21, giving 926 + 21 = 947.
     */
    fun mGetPosTopMainButtonQuestion1() = mGetPosTopMainButtonGame1() + (mGetHeightMainButton() - mGetWidthMainButtonQuestion()) / 2
    fun mGetPosTopMainButtonQuestion2() = mGetPosTopMainButtonGame2() + (mGetHeightMainButton() - mGetWidthMainButtonQuestion()) / 2

    // Select
    fun mGetWidthSelectButton1() = dispWidth / 4
    fun mGetWidthSelectButton2() = dispWidth / 3
    fun mGetHeightSelectButton() = dispHeight / 12
    /**
     * Back is 10dp from the start edge and Start is 10dp from the end edge. Both sit 10dp above
     * the ad banner height, so they stay clear of the banner on every size class.
     */
    fun mGetPosStartSelectButtonBack() = convertDpToPx(10)
    fun mGetPosBottomSelectButtonBack() = mGetHeightAdsView() + convertDpToPx(10)
    fun mGetPosEndSelectButtonStart() = convertDpToPx(10)
    fun mGetPosBottomSelectButtonStart() = mGetHeightAdsView() + convertDpToPx(10)

    // Adventure
    fun mGetWidthAdventureButtonTop() = dispWidth / 4
    fun mGetWidthAdventureButtonDown() = dispWidth / 3
    fun mGetHeightAdventureButton() = dispHeight / 12
    fun mGetHeightAdventureView() = 5 * dispHeight / 6
    /**
     * Takes the larger of the two scale factors, so the base image covers the whole display and
     * overflows on the other axis. At 1080×1920: 1080/420 ≈ 2.571 and 1920/700 ≈ 2.743, so 2.743
     * is returned.
     */
    fun mGetAdventureResize() : Double {
        // Base image size 420 * 700
        val resizeWidth = dispWidth / baseWidth.toDouble()
        val resizeHeight = dispHeight / baseHeight.toDouble()

        return if (resizeWidth >= resizeHeight)
            resizeWidth
        else
            resizeHeight
    }

    /**
     * Returns half of the overflow on the axis that overflows after cover scaling. Subtracting it
     * from a scaled coordinate matches an image centred on that axis. At 1080×1920 the horizontal
     * value is (420 × 2.743 − 1080) / 2 = (1152 − 1080) / 2 = 36, and the vertical value is 0.
     */
    fun mGetAdventureAlignment(dir: PosDir) : Int {
        // Base image size 420 * 700
        val resizeWidth = dispWidth / baseWidth.toDouble()
        val resizeHeight = dispHeight / baseHeight.toDouble()
        // Stays 0 for the axis that fits exactly, and for both axes when the two factors are
        // equal.
        var alignment: Double = 0.0
        when(dir) {
            // Vertical : Shift on y-Axis
            PosDir.Vertical -> {
                if (resizeWidth >= resizeHeight) {
                    alignment = ((baseHeight * resizeWidth) - dispHeight) / 2
                }
            }
            // Horizontal : Shift on x-Axis
            PosDir.Horizontal -> {
                if (resizeWidth < resizeHeight) {
                    alignment = ((baseWidth * resizeHeight) - dispWidth) / 2
                }
            }
        }

        // Truncates toward zero, so odd overflows lose half a pixel.
        return alignment.toInt()
    }

    /**
     * The ability strip is sized from the height, not the width, so its width changes with the
     * screen height.
     */
    fun mGetWidthAdventureStepAbility() = 5 * dispHeight / 12
    fun mGetHeightAdventureStepAbility() = dispHeight / 12
    /**
     * The ability column is one adventure button wide (dispHeight / 12) and five times as tall.
     * The view slot is a square of the same side.
     */
    fun mGetWidthAdventureLyAbility() = mGetHeightAdventureButton()
    fun mGetHeightAdventureLyAbility() = mGetWidthAdventureLyAbility() * 5
    fun mGetWidthAdventureLyView() = mGetWidthAdventureLyAbility()
    fun mGetHeightAdventureLyView() = mGetWidthAdventureLyAbility()

    // Flash
    fun mGetWidthFlashViewNumber() = dispWidth / 2
    /**
     * The number square is half the width and centred vertically. Its left offset of 3/8 makes it
     * span 3/8 to 7/8. At 1080×1920: size 540, top (1920 − 540) / 2 = 690.
     */
    fun mGetPosTopFlashViewNumber() = (dispHeight - mGetWidthFlashViewNumber()) / 2
    fun mGetPosLeftFlashViewNumber() = 3 * dispWidth / 8

    fun mGetWidthFlashViewOperator() = dispWidth / 4
    /**
     * The operator square is a quarter of the width and spans 1/8 to 3/8, just left of the number.
     * Both squares are centred on the same horizontal line; at 1080×1920 the operator top is (1920
     * − 270) / 2 = 825.
     */
    fun mGetPosTopFlashViewOperator() = (dispHeight - mGetWidthFlashViewOperator()) / 2
    fun mGetPosLeftFlashViewOperator() = dispWidth / 8

    fun mGetWidthFlashViewCountDown() = dispWidth / 2
    fun mGetPosTopFlashViewCountDown() = (dispHeight - mGetWidthFlashViewCountDown()) / 2
    /**
     * The countdown is the same size as the number but centred horizontally, spanning 1/4 to 3/4.
     */
    fun mGetPosLeftFlashViewCountDown() = dispWidth / 4

    // Score Button
    fun mGetWidthScoreButton() = dispWidth / 3
    fun mGetHeightScoreButton() = dispHeight / 12
    /**
     * Splits the width left after one square score view (dispHeight / 12) into thirds. At
     * 1080×1920: (1080 − 160) / 3 = 306.
     */
    fun mGetWidthScoreText() = (dispWidth - mGetHeightScoreButton()) / 3

    // Answer
    fun mGetWidthAnswerTextScoreTitle() = dispWidth / 4
    /**
     * All answer text rows share this height. The tops are 10dp, then one row + 20dp, then two
     * rows + 30dp, so each row is separated by 10dp.
     */
    fun mGetHeightAnswerAll() = dispHeight / 12

    fun mGetPosTopAnswerTextScoreTitle() = convertDpToPx(10)
    fun mGetPosLeftAnswerTextScoreTitle() = dispWidth / 8
    fun mGetWidthAnswerTextScore() = 3 * dispWidth / 8
    fun mGetPosTopAnswerTextScore() = convertDpToPx(10)
    fun mGetPosLeftAnswerTextScore() = dispWidth / 2

    /**
     * The combo row reuses the score-title and score widths and left offsets, so it lines up under
     * the score row.
     */
    fun mGetPosTopAnswerTextComboTitle() = mGetHeightAnswerAll() + convertDpToPx(20)

    fun mGetWidthAnswerTextAnswer() = 3 * dispWidth / 4
    fun mGetPosTopAnswerTextAnswer() = 2 * mGetHeightAnswerAll() + convertDpToPx(30)
    fun mGetPosLeftAnswerTextAnswer() = dispWidth / 8

    /**
     * Both dimensions of the input panel derive from the width plus fixed dp padding. At 1080 wide
     * and density 2 the width is 648 + 48 = 696.
     */
    fun mGetWidthAnswerViewLayout() = 3 * dispWidth / 5 + convertDpToPx(24)
    fun mGetHeightAnswerViewLayout() = 4 * dispWidth / 5 + convertDpToPx(36)
    /**
     * The panel starts 10dp below the answer row.
     */
    fun mGetPosTopAnswerViewLayout() = mGetPosTopAnswerTextAnswer() + mGetHeightAnswerAll() + convertDpToPx(10)
    fun mGetPosLeftAnswerViewLayout() = dispWidth / 4
    fun mGetWidthAnswerViewTenkey() = dispWidth / 6

    /**
     * The answer button's Vertical value is a bottom margin: ad banner height + 8dp.
     */
    fun mGetPosBottomAnswerButton() = mGetHeightAdsView() + convertDpToPx(8)
    /**
     * The button has the panel's width, and this start offset centres it. At 1080 wide and density
     * 2: (1080 − 696) / 2 = 192.
     */
    fun mGetPosStartAnswerButton() = (dispWidth - mGetWidthAnswerViewLayout())/ 2

    // Judge
    fun mGetWidthJudgeTextTitle() = dispWidth/4
    /**
     * The judge rows repeat the answer screen's layout but use raw pixel gaps (10, 20, 30) instead
     * of dp.
     */
    fun mGetHeightJudgeAll() = dispHeight / 12

    fun mGetPosTopJudgeTextScoreTitle() = 10
    fun mGetPosLeftJudgeTextTitle() = dispWidth / 8
    fun mGetWidthJudgeTextValue() = 3 * dispWidth / 8
    fun mGetPosTopJudgeTextScore() = 10
    fun mGetPosLeftJudgeTextValue() = dispWidth / 2

    fun mGetPosTopJudgeTextComboTitle() = mGetHeightJudgeAll() + 20

    fun mGetWidthJudgeTextAnswerTitle() = dispWidth / 6
    fun mGetWidthJudgeTextAnswer() = dispWidth / 3 - 20
    /**
     * The answer and input row sits 10px below the judge view, so it moves with that view's
     * computed height.
     */
    fun mGetPosTopJudgeTextAnswer() = mGetPosTopJudgeViewJudge() + mGetHeightJudgeViewJudge() + 10
    fun mGetPosLeftJudgeTextAnswerTitle() = 10
    /**
     * Splits the row into two halves. Each half has a title 1/6 wide and a value 1/3 − 20 wide,
     * starting at 10px and at W/2 + 10 respectively.
     */
    fun mGetPosLeftJudgeTextAnswer() = dispWidth / 6 + 10
    fun mGetPosLeftJudgeTextInputTitle() = dispWidth / 2 + 10
    fun mGetPosLeftJudgeTextInput() = 2 * dispWidth / 3 + 10

    /**
     * Returns the smaller of 3/4 of the width and 3/4 of the 2/5-height box. At 1080×1920: 810
     * against 768 × 3/4 = 576, so 576 is returned.
     */
    fun mGetWidthJudgeViewJudge() : Int {
        val baseSize = 3 * dispWidth / 4
        // Divides by 5 before scaling by 3/4, so truncation can make the 3:4 width-to-height ratio
        // inexact.
        val baseSizeHeight = (2 * dispHeight / 5) * 3 / 4
        var matchSize: Int = baseSizeHeight

        if(baseSize < baseSizeHeight) matchSize = baseSize

        return matchSize        // 4 : 3
    }
    /**
     * Mirrors mGetWidthJudgeViewJudge with the same comparison. Height is 2/5 of the display
     * unless width limits the view, in which case it becomes width × 4/3. At 1080×1920: 810 < 576
     * is false, so 768 (576×768). At 720×1920: 540 < 576, so 540 × 4 / 3 = 720.
     */
    fun mGetHeightJudgeViewJudge() : Int {
        val baseSize = 3 * dispWidth / 4
        val baseSizeHeight = 2 * dispHeight / 5
        val baseSizeHeightFix = baseSizeHeight * 3 / 4
        var matchSize: Int = baseSizeHeight
        if(baseSize < baseSizeHeightFix) matchSize = (baseSize * 4 / 3)

        return matchSize       // 4 : 3
    }
    /**
     * Places the judge view below two judge rows and 30px of gaps.
     */
    fun mGetPosTopJudgeViewJudge() = 2 * mGetHeightJudgeAll() + 30
    /**
     * Centres the judge view horizontally using its computed width.
     */
    fun mGetPosLeftJudgeViewJudge() = (dispWidth - mGetWidthJudgeViewJudge()) / 2

    fun mGetWidthJudgeButton() = dispWidth / 3
    /**
     * The buttons sit one judge row plus 40px below the answer row.
     */
    fun mGetPosTopJudgeButton() = mGetPosTopJudgeTextAnswer() + mGetHeightJudgeAll() + 40
    /**
     * The buttons are 1/3 wide. End spans W/9 to 4W/9 and Next spans 5W/9 to 8W/9, giving equal
     * 1/9 margins and a 1/9 gap.
     */
    fun mGetPosLeftJudgeButtonNext() = 5 * dispWidth / 9
    fun mGetPosLeftJudgeButtonEnd() = dispWidth / 9

    // Popup
    fun mGetWidthPopupMessage() = 4 * dispWidth / 5
    /**
     * All popup variants share the 4/5 width and differ only in height.
     */
    fun mGetHeightPopupMessage() = dispHeight / 6
    fun mGetHeightPopupMessageSimple() = dispHeight / 12
    fun mGetHeightPopupMessageToast() = dispHeight / 6
    fun mGetWidthPopupButton() = dispWidth * 4 / 15
    fun mGetHeightPopupButton() = dispHeight / 12
    fun mGetWidthPopupValue() = dispWidth * 2 / 5

    // Ads
    fun mGetWidthAdsView() = dispWidth
    fun mGetHeightAdsView() = getHeightAdsView()

    // Base System
    fun mSetLayoutProperty(view: View, pno: ViewParts) {
        var params: ViewGroup.LayoutParams? = view.layoutParams
        when(pno) {
            ViewParts.MainView -> {
                params!!.width = mGetWidthMainView()
                params.height = mGetHeightMainView()
            }
            ViewParts.MainButtonGame -> {
                params!!.width = mGetWidthMainButtonGame()
                params.height = mGetHeightMainButton()
            }
            ViewParts.MainButtonMenu -> {
                params!!.width = mGetWidthMainButtonMenu()
                params.height = mGetHeightMainButton()
            }
            ViewParts.MainViewCharacter -> {
                params!!.width = mGetWidthMainViewCharacter()
                params.height = mGetWidthMainViewCharacter()
            }
            ViewParts.MainButtonQuestion -> {
                params!!.width = mGetWidthMainButtonQuestion()
                params.height = mGetWidthMainButtonQuestion()
            }
            ViewParts.SelectButton1 -> {
                params!!.width = mGetWidthSelectButton1()
                params.height = mGetHeightSelectButton()
            }
            ViewParts.SelectButton2 -> {
                params!!.width = mGetWidthSelectButton2()
                params.height = mGetHeightSelectButton()
            }
            ViewParts.AdventureButtonTop -> {
                params!!.width = mGetWidthAdventureButtonTop()
                params.height = mGetHeightAdventureButton()
            }
            ViewParts.AdventureButtonDown -> {
                params!!.width = mGetWidthAdventureButtonDown()
                params.height = mGetHeightAdventureButton()
            }
            ViewParts.AdventureView -> {
                params!!.height = mGetHeightAdventureView()
            }
            ViewParts.AdventureStep -> {
                // Each step marker is a square one adventure button tall.
                params!!.width = mGetHeightAdventureButton()
                params.height = mGetHeightAdventureButton()
            }
            ViewParts.AdventureStepAbility -> {
                params!!.width = mGetWidthAdventureStepAbility()
                params.height = mGetHeightAdventureStepAbility()
            }
            ViewParts.AdventureLyAbility -> {
                params!!.width = mGetWidthAdventureLyAbility()
                params.height = mGetHeightAdventureLyAbility()
            }
            ViewParts.AdventureLyView -> {
                params!!.width = mGetWidthAdventureLyView()
                params.height = mGetHeightAdventureLyView()
            }
            ViewParts.FlashViewNumber -> {
                params!!.width = mGetWidthFlashViewNumber()
                params.height = mGetWidthFlashViewNumber()
            }
            ViewParts.FlashViewOperator -> {
                params!!.width = mGetWidthFlashViewOperator()
                params.height = mGetWidthFlashViewOperator()
            }
            ViewParts.FlashViewCountDown -> {
                params!!.width = mGetWidthFlashViewCountDown()
                params.height = mGetWidthFlashViewCountDown()
            }
            ViewParts.ScoreButton -> {
                params!!.width = mGetWidthScoreButton()
                params.height = mGetHeightScoreButton()
            }
            ViewParts.ScoreView -> {
                // The score view is a square sized by the score button height, which is also what
                // mGetWidthScoreText subtracts.
                params!!.width = mGetHeightScoreButton()
                params.height = mGetHeightScoreButton()
            }
            ViewParts.ScoreText -> {
                params!!.width = mGetWidthScoreText()
                params.height = mGetHeightScoreButton()
            }
            ViewParts.AnswerTextScoreTitle -> {
                params!!.width = mGetWidthAnswerTextScoreTitle()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.AnswerTextScore -> {
                params!!.width = mGetWidthAnswerTextScore()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.AnswerTextComboTitle -> {
                params!!.width = mGetWidthAnswerTextScoreTitle()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.AnswerTextCombo -> {
                params!!.width = mGetWidthAnswerTextScore()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.AnswerTextAnswer -> {
                params!!.width = mGetWidthAnswerTextAnswer()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.AnswerViewLayout -> {
                params!!.width = mGetWidthAnswerViewLayout()
                params.height = mGetHeightAnswerViewLayout()
            }
            ViewParts.AnswerViewTenkey -> {
                params!!.width = mGetWidthAnswerViewTenkey()
                params.height = mGetWidthAnswerViewTenkey()
            }
            ViewParts.AnswerButton -> {
                // The answer button uses the panel width so that mGetPosStartAnswerButton centres
                // it.
                params!!.width = mGetWidthAnswerViewLayout()
                params.height = mGetHeightAnswerAll()
            }
            ViewParts.JudgeTextScoreTitle -> {
                params!!.width = mGetWidthJudgeTextTitle()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextScore -> {
                params!!.width = mGetWidthJudgeTextValue()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextComboTitle -> {
                params!!.width = mGetWidthJudgeTextTitle()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextCombo -> {
                params!!.width = mGetWidthJudgeTextValue()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextAnswerTitle -> {
                params!!.width = mGetWidthJudgeTextAnswerTitle()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextAnswer -> {
                params!!.width = mGetWidthJudgeTextAnswer()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextInputTitle -> {
                params!!.width = mGetWidthJudgeTextAnswerTitle()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeTextInput -> {
                params!!.width = mGetWidthJudgeTextAnswer()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeViewJudge -> {
                params!!.width = mGetWidthJudgeViewJudge()
                params.height = mGetHeightJudgeViewJudge()
            }
            ViewParts.JudgeRecyHistory -> {
                // Only the height is set, matching the judge view height.
                params!!.height = mGetHeightJudgeViewJudge()
            }
            ViewParts.JudgeButtonNext -> {
                params!!.width = mGetWidthJudgeButton()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.JudgeButtonEnd -> {
                params!!.width = mGetWidthJudgeButton()
                params.height = mGetHeightJudgeAll()
            }
            ViewParts.PopupMessage -> {
                params!!.width = mGetWidthPopupMessage()
                params.height = mGetHeightPopupMessage()
            }
            ViewParts.PopupMessageSimple -> {
                params!!.width = mGetWidthPopupMessage()
                params.height = mGetHeightPopupMessageSimple()
            }
            ViewParts.PopupMessageToast -> {
                params!!.width = mGetWidthPopupMessage()
                params.height = mGetHeightPopupMessageToast()
            }
            ViewParts.PopupButton -> {
                params!!.width = mGetWidthPopupButton()
                params.height = mGetHeightPopupButton()
            }
            ViewParts.PopupValue -> {
                params!!.width = mGetWidthPopupValue()
            }
            ViewParts.AdsView -> {
                params!!.width = mGetWidthAdsView()
                params.height = mGetHeightAdsView()
            }
            else -> {}
        }
        // Assigning through the setter rather than only mutating params lets the view request a
        // new layout with the new size.
        view.layoutParams = params
    }

    /**
     * Returns an offset and does not apply it. Keys without a branch fall to else and return 0,
     * which looks the same as a real 0 offset. This includes size-only keys such as
     * MainButtonGame, AnswerViewTenkey and JudgeRecyHistory.
     */
    fun mGetPosLayoutProperty(pno: ViewParts, dir: PosDir) : Int {
        val pos = when(pno) {
            ViewParts.MainView -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainView()
                    PosDir.Horizontal -> mGetPosLeftMainView()
                }
            }

            // Game1 and Game2 share a left offset and differ only in top.
            ViewParts.MainButtonGame1 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainButtonGame1()
                    PosDir.Horizontal -> mGetPosLeftMainButtonGame()
                }
            }
            ViewParts.MainButtonGame2 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainButtonGame2()
                    PosDir.Horizontal -> mGetPosLeftMainButtonGame()
                }
            }
            ViewParts.MainButtonMenu1 -> {
                when(dir){
                    // For both menu buttons, Vertical is the bottom margin.
                    PosDir.Vertical   -> mGetPosBottomMainButtonMenu()
                    PosDir.Horizontal -> mGetPosLeftMainButtonMenu1()
                }
            }
            ViewParts.MainButtonMenu2 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosBottomMainButtonMenu()
                    PosDir.Horizontal -> mGetPosLeftMainButtonMenu2()
                }
            }
            ViewParts.MainViewCharacter1 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter()
                }
            }
            ViewParts.MainViewCharacter2 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    // Character n has left offset 10 + (n − 1) × width. At 1080 wide, Character6
                    // is at 10 + 5 × 176 = 890 and ends at 1066.
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter() + mGetWidthMainViewCharacter()
                }
            }
            ViewParts.MainViewCharacter3 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter() + mGetWidthMainViewCharacter()*2
                }
            }
            ViewParts.MainViewCharacter4 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter() + mGetWidthMainViewCharacter()*3
                }
            }
            ViewParts.MainViewCharacter5 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter() + mGetWidthMainViewCharacter()*4
                }
            }
            ViewParts.MainViewCharacter6 -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainViewCharacter()
                    PosDir.Horizontal -> mGetPosLeftMainViewCharacter() + mGetWidthMainViewCharacter()*5
                }
            }

            ViewParts.MainButtonQuestionFullest -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainButtonQuestion1()
                    PosDir.Horizontal -> mGetPosLeftMainButtonQuestion()
                }
            }
            ViewParts.MainButtonQuestionAdventure -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopMainButtonQuestion2()
                    PosDir.Horizontal -> mGetPosLeftMainButtonQuestion()
                }
            }
            ViewParts.SelectButtonStart -> {
                when(dir){
                    // For Start, Horizontal is a margin from the end edge; for Back it is a margin
                    // from the start edge.
                    PosDir.Vertical   -> mGetPosBottomSelectButtonStart()
                    PosDir.Horizontal -> mGetPosEndSelectButtonStart()
                }
            }
            ViewParts.SelectButtonBack -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosBottomSelectButtonBack()
                    PosDir.Horizontal -> mGetPosStartSelectButtonBack()
                }
            }
            ViewParts.AdventureStep1 -> {
                when(dir){
                    // Each step scales its base coordinate, truncates it, then subtracts the
                    // centring shift for that axis. For step1 at 1080×1920: top 528 × 2.743 ≈ 1448
                    // − 0 = 1448, and left 16 × 2.743 ≈ 43 − 36 = 7.
                    PosDir.Vertical   -> (AdvStep.step1.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step1.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep2 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step2.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step2.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep3 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step3.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step3.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep4 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step4.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step4.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep5 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step5.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step5.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep6 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step6.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step6.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep7 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step7.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step7.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep8 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step8.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step8.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep9 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step9.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step9.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStep10 -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step10.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    PosDir.Horizontal -> (AdvStep.step10.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal)
                }
            }
            ViewParts.AdventureStepAbility -> {
                when(dir){
                    PosDir.Vertical   -> (AdvStep.step9.top   * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Vertical)
                    // The ability strip shares step9's top and is moved left by two adventure
                    // button heights. At 1080×1920: top 84 × 2.743 ≈ 230, and left 148 × 2.743 ≈
                    // 405 − 36 − 320 = 49.
                    PosDir.Horizontal -> (AdvStep.step9.start * mGetAdventureResize()).toInt() - mGetAdventureAlignment(PosDir.Horizontal) - 2 * mGetHeightAdventureButton()
                }
            }
            ViewParts.FlashViewNumber -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopFlashViewNumber()
                    PosDir.Horizontal -> mGetPosLeftFlashViewNumber()
                }
            }
            ViewParts.FlashViewOperator -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopFlashViewOperator()
                    PosDir.Horizontal -> mGetPosLeftFlashViewOperator()
                }
            }
            ViewParts.FlashViewCountDown -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopFlashViewCountDown()
                    PosDir.Horizontal -> mGetPosLeftFlashViewCountDown()
                }
            }
            ViewParts.AnswerTextScoreTitle -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerTextScoreTitle()
                    PosDir.Horizontal -> mGetPosLeftAnswerTextScoreTitle()
                }
            }
            ViewParts.AnswerTextScore -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerTextScore()
                    PosDir.Horizontal -> mGetPosLeftAnswerTextScore()
                }
            }
            ViewParts.AnswerTextComboTitle -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerTextComboTitle()
                    // The combo title and combo value reuse the score-row left offsets, so they
                    // form columns under the score row.
                    PosDir.Horizontal -> mGetPosLeftAnswerTextScoreTitle()
                }
            }
            ViewParts.AnswerTextCombo -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerTextComboTitle()
                    PosDir.Horizontal -> mGetPosLeftAnswerTextScore()
                }
            }
            ViewParts.AnswerTextAnswer -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerTextAnswer()
                    PosDir.Horizontal -> mGetPosLeftAnswerTextAnswer()
                }
            }
            ViewParts.AnswerViewLayout -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopAnswerViewLayout()
                    PosDir.Horizontal -> mGetPosLeftAnswerViewLayout()
                }
            }

            ViewParts.AnswerButton -> {
                when(dir){
                    // For the answer button, Vertical is a bottom margin above the ad banner, not
                    // a top offset.
                    PosDir.Vertical   -> mGetPosBottomAnswerButton()
                    PosDir.Horizontal -> mGetPosStartAnswerButton()
                }
            }
            ViewParts.JudgeTextScoreTitle -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextScoreTitle()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextTitle()
                }
            }
            ViewParts.JudgeTextScore -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextScore()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextValue()
                }
            }
            ViewParts.JudgeTextComboTitle -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextComboTitle()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextTitle()
                }
            }
            ViewParts.JudgeTextCombo -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextComboTitle()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextValue()
                }
            }
            ViewParts.JudgeTextAnswerTitle -> {
                when(dir){
                    // All four answer and input texts share one top, which follows the judge
                    // view's computed height.
                    PosDir.Vertical   -> mGetPosTopJudgeTextAnswer()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextAnswerTitle()
                }
            }
            ViewParts.JudgeTextAnswer -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextAnswer()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextAnswer()
                }
            }
            ViewParts.JudgeTextInputTitle -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextAnswer()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextInputTitle()
                }
            }
            ViewParts.JudgeTextInput -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeTextAnswer()
                    PosDir.Horizontal -> mGetPosLeftJudgeTextInput()
                }
            }
            ViewParts.JudgeViewJudge -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeViewJudge()
                    PosDir.Horizontal -> mGetPosLeftJudgeViewJudge()
                }
            }
            ViewParts.JudgeButtonNext -> {
                when(dir){
                    // Next and End share a top and differ only in left offset.
                    PosDir.Vertical   -> mGetPosTopJudgeButton()
                    PosDir.Horizontal -> mGetPosLeftJudgeButtonNext()
                }
            }
            ViewParts.JudgeButtonEnd -> {
                when(dir){
                    PosDir.Vertical   -> mGetPosTopJudgeButton()
                    PosDir.Horizontal -> mGetPosLeftJudgeButtonEnd()
                }
            }

            else -> 0
        }
        return pos
    }

    private fun convertDpToPx(dp: Int): Int {
        // Multiplies by density, adds 0.5 and truncates, which rounds to the nearest pixel for
        // non-negative dp. At density 2.625: 10dp gives 26.25 + 0.5 = 26.75, so 26px; 50dp gives
        // 131px.
        val pixel = (dp * mContext.resources.displayMetrics.density + 0.5).toInt()
        return pixel
    }
}

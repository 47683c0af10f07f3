/*
 * Drives the adventure map screen. It reads the player's progress from the application-wide
 * SelectDataManager, draws step markers and an ability marker over a mountain background, and lets
 * the player pick one of four modes, inspect each step's settings in a popup, toggle character
 * abilities, and start or leave a run. onCreate builds every view, popup, sound and listener, and
 * passes the separate listener objects the same views that the public handleStep and handleMode
 * methods take. Those handlers, onCreate and setViewStep share the fields advmode, advpos, advtop
 * and advcombo, so the fields must be refreshed before step images are redrawn. The btnlock field
 * blocks the Start and Back buttons while the review prompt or interstitial ad path started at the
 * end of onCreate is pending.
 */
package jp.norrilor.datdevelopment.flashmentalarithmeticworld

import android.content.Intent
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.play.core.review.ReviewManagerFactory
import kotlin.jvm.internal.Ref

/**
 * Adventure Activity
 */
class AdventureActivity : AppCompatActivity() {

    /**
     * Shared progress and settings store. It is the Application object cast to SelectDataManager,
     * so the app's manifest must name that class as its application or onCreate fails with a
     * ClassCastException. Internal rather than private, so other classes in the module can reach
     * it through this activity.
     */
    internal lateinit var mSelectData: SelectDataManager

    /**
     * Position reached within the current mode. setViewStep reads it in groups of three: step n
     * covers positions 3(n-1) to 3(n-1)+2. For example, position 13 falls in step 5, which covers
     * 12 to 14.
     */
    private var advpos = 0
    /**
     * Non-zero means the mode's top has been reached. setViewStep then shows the finished image on
     * every step, and the Start button reads "start again" instead of "start".
     */
    private var advtop = 0
    /**
     * Chooses one of three images for the step holding the current position. Only 0, 1 and 2 have
     * images in setViewStep; any other value leaves that step's image unchanged.
     */
    private var advcombo = 0
    /**
     * Selected mode, 1 to 4. It picks the background, the pressed speed button, and the character
     * whose unlock decides the ability marker (advmode+1). The initial 1 is replaced in onCreate
     * before any use.
     */
    private var advmode = 1

    /**
     * Assigned only in onAdLoaded. Because it is lateinit, calling showInterstitial before a load
     * has succeeded throws UninitializedPropertyAccessException.
     */
    private lateinit var interstitialAd: InterstitialAd
    /**
     * Copy of the InterstitialDisp intent extra. Zero means neither the review prompt nor an ad is
     * attempted; any other value starts one of them at the end of onCreate.
     */
    private var mInterstitialVal: Int = 0
    /**
     * Start and Back act only while this is 0. Within this file it is cleared by the review branch
     * and by a failed ad load. It is internal, so other classes in the module can also write it
     * through this activity.
     */
    internal var btnlock: Int = 1

    /**
     * Set to 1 by the load-complete listener and never reset. It becomes 1 after the first sample
     * finishes loading, without regard to which sample it was or its load status, and every play
     * call checks it.
     */
    private var soundflg: Int = 0
    /**
     * Kept as a field, unlike the other sample ids, because the handleStep and handleMode methods
     * outside onCreate play it.
     */
    private var info: Int = 0
    /**
     * Created in onCreate and released in onDestroy; no sound may be played after release.
     */
    private lateinit var soundPool: SoundPool

    /**
     * Builds the whole screen in one pass. It loads mode and progress, sets up sounds and the
     * three popups, positions and paints the step markers, wires the mode, start, back and
     * character buttons, and finally starts the review or ad path when the extra asks for it. The
     * background, the ability marker and the speed-button highlight all depend on advmode, so it
     * must be read before they are painted.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adventure)

        // A missing extra defaults to 0, which leaves the buttons unlocked and skips both the
        // review and the ad.
        mInterstitialVal = intent.getIntExtra("InterstitialDisp", 0);
        // The buttons start locked exactly when a review or ad path will run. For example, an
        // extra of 1 blocks Start and Back until that path clears btnlock.
        btnlock = mInterstitialVal

        val mLayout = LayoutDisplaySize(this)

        // SelectDataManagerの取得
        mSelectData = application as SelectDataManager
        // Progress fields are read here with argument 0, while the mode handlers re-read them with
        // the chosen mode number. setViewStep depends on these values, so they are loaded before
        // any step is painted.
        advmode = mSelectData.getAdventureMode()
        advpos = mSelectData.getAdventurePos(0)
        advtop = mSelectData.checkAdventureTop(0)
        advcombo = mSelectData.getAdventureCombo(0)

        val mConstraint: ConstraintLayout = findViewById(R.id.constrain_adventure)
        val mConstraintSet = ConstraintSet()

        // layout position
        mLayout.mSetLayoutProperty(mConstraint, LayoutDisplaySize.ViewParts.AdventureView)

        // SoundPool
        val mAudioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
        // At most two sounds can overlap. USAGE_GAME in the attributes above marks the playback as
        // game audio.
        soundPool = SoundPool.Builder()
            .setAudioAttributes(mAudioAttributes)
            .setMaxStreams(2).build()
        // Fires per loaded sample; the first completion is enough to enable playback for all
        // sounds.
        soundPool.setOnLoadCompleteListener { _, _, _ -> soundflg = 1 }
        info = soundPool.load(this, R.raw.info, 1)
        // The button, activate and cancel ids stay local because only the lambdas created in
        // onCreate use them, and those lambdas capture them.
        val btn = soundPool.load(this, R.raw.button, 1)
        val check = soundPool.load(this, R.raw.activate, 1)
        val cancel = soundPool.load(this, R.raw.cancel, 1)

        //Popup Window
        // Inflated with no parent because the view becomes the content of a popup window, not part
        // of the activity layout.
        val inputlayout: View = layoutInflater.inflate(R.layout.popup_adventure, null)
        // One popup is shared by all step markers. Each step click overwrites its digit, questions
        // and speed fields before showing it, so the popup always reflects the step last tapped.
        val inputwindow: PopupWindow = PopupWindow(this)
        inputwindow.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
        inputwindow.setContentView(inputlayout)
        val titledigit: TextView = inputlayout.findViewById(R.id.txtViewTitleDigit)
        mLayout.mSetLayoutProperty(titledigit, LayoutDisplaySize.ViewParts.PopupValue)
        val valuedigit: TextView = inputlayout.findViewById(R.id.txtViewValueDigit)
        mLayout.mSetLayoutProperty(valuedigit, LayoutDisplaySize.ViewParts.PopupValue)
        val titlequestions: TextView = inputlayout.findViewById(R.id.txtViewTitleQuestions)
        mLayout.mSetLayoutProperty(titlequestions, LayoutDisplaySize.ViewParts.PopupValue)
        val valuequestions: TextView = inputlayout.findViewById(R.id.txtViewValueQuestions)
        mLayout.mSetLayoutProperty(valuequestions, LayoutDisplaySize.ViewParts.PopupValue)
        val titlespeed: TextView = inputlayout.findViewById(R.id.txtViewTitleSpeed)
        mLayout.mSetLayoutProperty(titlespeed, LayoutDisplaySize.ViewParts.PopupValue)
        val valuespeed: TextView = inputlayout.findViewById(R.id.txtViewValueSpeed)
        mLayout.mSetLayoutProperty(valuespeed, LayoutDisplaySize.ViewParts.PopupValue)
        // With a background drawable set and focus enabled, a tap outside the popup dismisses it,
        // in addition to the close button.
        inputwindow.isOutsideTouchable = true
        inputwindow.isFocusable = true
        val closeButtonIn: Button = inputlayout.findViewById(R.id.btn_close)
        mLayout.mSetLayoutProperty(closeButtonIn, LayoutDisplaySize.ViewParts.PopupButton)
        // Dismisses the step popup. It is not gated by btnlock, so it works while the ad path is
        // pending.
        closeButtonIn.setOnClickListener {
            if (soundflg != 0) { soundPool.play(btn, 1.0f, 1.0f, 0, 0, 1.0f) }
            inputwindow.dismiss()
        }

        // Message popup for the mode buttons. Its text view and window are handed to the mode
        // listeners, which pass them on to the toast timers.
        val toastlayout : View = layoutInflater.inflate(R.layout.popup_toast, null)
        val toastwindow: PopupWindow = PopupWindow(this)
        toastwindow.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
        toastwindow.setContentView(toastlayout)
        val messagetoast : TextView = toastlayout.findViewById(R.id.txtViewToast)
        mLayout.mSetLayoutProperty(messagetoast, LayoutDisplaySize.ViewParts.PopupMessageToast)
        toastwindow.isOutsideTouchable = true
        toastwindow.isFocusable = true

        // Separate popup for ability messages. Its text view has the same id as the one in
        // popup_toast, but it is looked up inside toast4layout, so it resolves to this popup's
        // view.
        val toast4layout : View = layoutInflater.inflate(R.layout.popup_toast_adventure, null)
        val toast4window: PopupWindow = PopupWindow(this)
        toast4window.setBackgroundDrawable(getDrawable(R.drawable.popup_background))
        toast4window.setContentView(toast4layout)
        val messagetoast2 : TextView = toast4layout.findViewById(R.id.txtViewToast)
        mLayout.mSetLayoutProperty(messagetoast2, LayoutDisplaySize.ViewParts.PopupMessageToast)
        toast4window.isOutsideTouchable = true
        toast4window.isFocusable = true

        val background: ImageView = findViewById(R.id.imgViewBackground)
        mLayout.mSetLayoutProperty(background, LayoutDisplaySize.ViewParts.AdventureView)
        // No else branch: a mode outside 1 to 4 keeps whatever image the layout declares.
        when (advmode) {
            1 -> background.setImageResource(R.drawable.mountain1)
            2 -> background.setImageResource(R.drawable.mountain2)
            3 -> background.setImageResource(R.drawable.mountain3)
            4 -> background.setImageResource(R.drawable.mountain4)
        }

        // Each step marker follows the same order: set its image from the progress fields, size
        // it, pin it with the constraint set, then attach its click listener.
        val step1: ImageView = findViewById(R.id.imgViewStep1)
        setViewStep(step1, 1)
        mLayout.mSetLayoutProperty(step1, LayoutDisplaySize.ViewParts.AdventureStep)
        // Each step clones the current constraints, so positions applied for earlier steps are
        // kept. Then it pins this view to the parent's top and start with margins from the
        // display size helper.
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step1.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep1, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step1.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep1, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        // Step n gets index 3(n-1) (0, 3, 6, …, 21 for steps 1 to 8), which is the first position
        // setViewStep assigns to that step. The popup therefore shows the settings of the step's
        // first position.
        step1.setOnClickListener(AdventureStep1ClickListener(this, 0, valuedigit, valuequestions, valuespeed, inputwindow, step1))

        val step2: ImageView = findViewById(R.id.imgViewStep2)
        setViewStep(step2, 2)
        mLayout.mSetLayoutProperty(step2, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step2.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep2, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step2.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep2, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        // Index 3 is the first of positions 3 to 5 that step 2 covers.
        step2.setOnClickListener(AdventureStep2ClickListener(this, 3, valuedigit, valuequestions, valuespeed, inputwindow, step2))

        val step3: ImageView = findViewById(R.id.imgViewStep3)
        setViewStep(step3, 3)
        mLayout.mSetLayoutProperty(step3, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step3.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep3, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step3.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep3, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step3.setOnClickListener(AdventureStep3ClickListener(this, 6, valuedigit, valuequestions, valuespeed, inputwindow, step3))

        val step4: ImageView = findViewById(R.id.imgViewStep4)
        setViewStep(step4, 4)
        mLayout.mSetLayoutProperty(step4, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step4.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep4, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step4.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep4, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step4.setOnClickListener(AdventureStep4ClickListener(this, 9, valuedigit, valuequestions, valuespeed, inputwindow, step4))

        val step5: ImageView = findViewById(R.id.imgViewStep5)
        setViewStep(step5, 5)
        mLayout.mSetLayoutProperty(step5, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step5.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep5, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step5.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep5, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step5.setOnClickListener(AdventureStep5ClickListener(this, 12, valuedigit, valuequestions, valuespeed, inputwindow, step5))

        val step6: ImageView = findViewById(R.id.imgViewStep6)
        setViewStep(step6, 6)
        mLayout.mSetLayoutProperty(step6, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step6.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep6, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step6.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep6, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step6.setOnClickListener(AdventureStep6ClickListener(this, 15, valuedigit, valuequestions, valuespeed, inputwindow, step6))

        val step7: ImageView = findViewById(R.id.imgViewStep7)
        setViewStep(step7, 7)
        mLayout.mSetLayoutProperty(step7, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step7.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep7, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step7.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep7, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step7.setOnClickListener(AdventureStep7ClickListener(this, 18, valuedigit, valuequestions, valuespeed, inputwindow, step7))

        val step8: ImageView = findViewById(R.id.imgViewStep8)
        setViewStep(step8, 8)
        mLayout.mSetLayoutProperty(step8, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step8.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep8, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step8.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep8, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        step8.setOnClickListener(AdventureStep8ClickListener(this, 21, valuedigit, valuequestions, valuespeed, inputwindow, step8))

        val stepAbility : ImageView = findViewById(R.id.imgViewStepAbility)
        mLayout.mSetLayoutProperty(stepAbility, LayoutDisplaySize.ViewParts.AdventureStepAbility)
        // Mode m is tied to character m+1. For example, in mode 2 the marker shows ability_after
        // once character 3 is unlocked.
        if (mSelectData.checkDispCharacter(advmode+1) != 0) {
            stepAbility.setImageResource(R.drawable.ability_after)
        } else {
            stepAbility.setImageResource(R.drawable.ability_before)
        }
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(stepAbility.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStepAbility, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(stepAbility.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStepAbility, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        val step9: ImageView = findViewById(R.id.imgViewStep9)
        setViewStep(step9, 9)
        mLayout.mSetLayoutProperty(step9, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step9.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep9, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step9.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep9, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)

        // Step 9 uses an inline listener with the same body as the handleStep methods and a fixed
        // index of 24, the first of its positions 24 to 26.
        step9.setOnClickListener {
            if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
            valuedigit.text = mSelectData.getDigitAdventureString(24)
            valuequestions.text = mSelectData.getQuestionsAdventureString(24)
            valuespeed.text = mSelectData.getSpeedAdventureString(24)
            inputwindow.showAtLocation(step9, Gravity.CENTER,0, 0)
        }

        val step10 : ImageView = findViewById(R.id.imgViewStep10)
        setViewStep(step10, 10)
        mLayout.mSetLayoutProperty(step10, LayoutDisplaySize.ViewParts.AdventureStep)
        mConstraintSet.clone(mConstraint)
        mConstraintSet.connect(step10.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep10, LayoutDisplaySize.PosDir.Vertical))
        mConstraintSet.connect(step10.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, mLayout.mGetPosLayoutProperty(LayoutDisplaySize.ViewParts.AdventureStep10, LayoutDisplaySize.PosDir.Horizontal)
        )
        mConstraintSet.applyTo(mConstraint)
        // setViewStep has already painted step 10, but the marker is hidden (GONE) when the extra
        // step is not released. The mode handlers repeat this check whenever the mode changes.
        if (mSelectData.getAdventureRelease() == 0) step10.visibility = View.GONE
        // Index 27 is the first of step 10's positions 27 to 29.
        step10.setOnClickListener {
            if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
            valuedigit.text = mSelectData.getDigitAdventureString(27)
            valuequestions.text = mSelectData.getQuestionsAdventureString(27)
            valuespeed.text = mSelectData.getSpeedAdventureString(27)
            inputwindow.showAtLocation(step10, Gravity.CENTER,0, 0)
        }


        val startButton: Button = findViewById(R.id.btn_start)
        mLayout.mSetLayoutProperty(startButton, LayoutDisplaySize.ViewParts.AdventureButtonDown)
        // Same label rule as the mode handlers: a reached top offers "start again".
        if (advtop != 0) {
            startButton.text = getString(R.string.btn_startagain)
        } else {
            startButton.text = getString(R.string.btn_start)
        }

        val speedButton1: Button = findViewById(R.id.btn_speed1)
        mLayout.mSetLayoutProperty(speedButton1, LayoutDisplaySize.ViewParts.AdventureButtonTop)
        val speedButton2: Button = findViewById(R.id.btn_speed2)
        mLayout.mSetLayoutProperty(speedButton2, LayoutDisplaySize.ViewParts.AdventureButtonTop)
        val speedButton3: Button = findViewById(R.id.btn_speed3)
        mLayout.mSetLayoutProperty(speedButton3, LayoutDisplaySize.ViewParts.AdventureButtonTop)
        // Speed buttons 3 and 4 look disabled until their modes are released. The mode handlers
        // never reset these backgrounds while the mode is locked, so the look stays.
        if (mSelectData.checkAdventureRelease(3) == 0) {
            speedButton3.setBackgroundResource(R.drawable.button_disabled)
        }
        val speedButton4: Button = findViewById(R.id.btn_speed4)
        mLayout.mSetLayoutProperty(speedButton4, LayoutDisplaySize.ViewParts.AdventureButtonTop)
        if (mSelectData.checkAdventureRelease(4) == 0) {
            speedButton4.setBackgroundResource(R.drawable.button_disabled)
        }
        // Runs after the disabled backgrounds are set, so the current mode's button always shows
        // as pressed, even if it was just given the disabled look.
        when (mSelectData.getAdventureMode()) {
            1 -> speedButton1.setBackgroundResource(R.drawable.button_press)
            2 -> speedButton2.setBackgroundResource(R.drawable.button_press)
            3 -> speedButton3.setBackgroundResource(R.drawable.button_press)
            4 -> speedButton4.setBackgroundResource(R.drawable.button_press)
        }

        // Each mode listener receives its mode number and every view that a mode change repaints:
        // background, all four speed buttons, every step, the ability marker, the Start button,
        // and the message popup.
        speedButton1.setOnClickListener(AdventureMode1ClickListener(this, 1, background, speedButton1, speedButton2, speedButton3, speedButton4, step1, step2, step3, step4, step5, step6, step7, step8, step9, stepAbility, step10, startButton, messagetoast, toastwindow))

        speedButton2.setOnClickListener(AdventureMode2ClickListener(this, 2, background, speedButton1, speedButton2, speedButton3, speedButton4, step1, step2, step3, step4, step5, step6, step7, step8, step9, stepAbility, step10, startButton, messagetoast, toastwindow))

        speedButton3.setOnClickListener(AdventureMode3ClickListener(this, 3, background, speedButton1, speedButton2, speedButton3, speedButton4, step1, step2, step3, step4, step5, step6, step7, step8, step9, stepAbility, step10, startButton, messagetoast, toastwindow))

        speedButton4.setOnClickListener(AdventureMode4ClickListener(this, 4, background, speedButton1, speedButton2, speedButton3, speedButton4, step1, step2, step3, step4, step5, step6, step7, step8, step9, stepAbility, step10, startButton, messagetoast, toastwindow))

        // Ignored while btnlock is non-zero, so a tap during a pending ad does nothing and plays
        // no sound.
        startButton.setOnClickListener{
            if (btnlock == 0) {
                if (soundflg != 0) { soundPool.play(btn, 1.0f, 1.0f, 0, 0, 1.0f) }
                // The flash mode is stored before the calculation screen starts, and this activity
                // finishes so that going back does not return to a stale map.
                mSelectData.setFlashMode(2)
                val intent = Intent(this, AdventureCalcActivity::class.java)
                startActivity(intent)
                finish()
            }
        }

        val backButton: Button = findViewById(R.id.btn_back)
        mLayout.mSetLayoutProperty(backButton, LayoutDisplaySize.ViewParts.AdventureButtonDown)
        // Back is gated by btnlock in the same way as Start.
        backButton.setOnClickListener{
            if (btnlock == 0) {
                if (soundflg != 0) { soundPool.play(btn, 1.0f, 1.0f, 0, 0, 1.0f) }
                finish()
            }
        }

        // One timer instance is shared by all five character buttons. Every ability toggle calls
        // start on this same object.
        val mAbilityTimer = AdventureAbilityTimer(toast4window)

        val Charalayout: LinearLayout = findViewById(R.id.layout_chara)
        mLayout.mSetLayoutProperty(Charalayout, LayoutDisplaySize.ViewParts.AdventureLyAbility)
        val Chara6: ImageView = findViewById(R.id.imgViewChara6)
        mLayout.mSetLayoutProperty(Chara6, LayoutDisplaySize.ViewParts.AdventureLyView)
        // Taps on a character that is not yet displayable do nothing. The same guard applies to
        // characters 2 to 5.
        Chara6.setOnClickListener{
            if (mSelectData.checkDispCharacter(6) != 0) {
                var messagebrk = ""
                if (mSelectData.getCharaAbility(6) == 0) {
                    if (soundflg != 0) soundPool.play(check,1.0f, 1.0f, 0, 0, 1.0f)
                    // Turning ability 6 on does not touch the others; this is what allows several
                    // of abilities 2 to 5 to be on together.
                    mSelectData.setCharaAbility(6, 1)
                    messagebrk = getString(R.string.btn_ability_on)
                } else {
                    if (soundflg != 0) soundPool.play(cancel,1.0f, 1.0f, 0, 0, 1.0f)
                    // Turning ability 6 off also turns off abilities 2 to 5, so none of them stay
                    // combined without it.
                    mSelectData.setCharaAbility(6, 0)
                    mSelectData.setCharaAbility(2, 0)
                    mSelectData.setCharaAbility(3, 0)
                    mSelectData.setCharaAbility(4, 0)
                    mSelectData.setCharaAbility(5, 0)
                    messagebrk = getString(R.string.btn_ability_off)
                }
                // Message format: on/off label, a space, the ability name, a blank line, then the
                // explanation. For example: "ON <ability6 name>\n\n<explain6 text>".
                messagebrk += " "
                messagebrk += getString(R.string.popup_ability6)
                messagebrk += "\n"
                messagebrk += "\n"
                messagebrk += getString(R.string.popup_explain6)
                messagetoast2.text = messagebrk
                toast4window.showAtLocation(Charalayout, Gravity.CENTER,0, 0)
                // The popup is shown first and the timer is then started with it; setImageAbility
                // afterwards repaints all five character backgrounds from the stored flags.
                mAbilityTimer.start()
                setImageAbility()
            }
        }
        val Chara5: ImageView = findViewById(R.id.imgViewChara5)
        mLayout.mSetLayoutProperty(Chara5, LayoutDisplaySize.ViewParts.AdventureLyView)
        // Character 5 toggle. Characters 2 to 5 follow the same rule, so only this one and 2 carry
        // full notes.
        Chara5.setOnClickListener{
            if (mSelectData.checkDispCharacter(5) != 0) {
                var messagebrk = ""
                if (mSelectData.getCharaAbility(5) == 0) {
                    if (soundflg != 0) soundPool.play(check,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(5, 1)
                    // Without ability 6, abilities 2 to 5 are mutually exclusive. Turning 5 on
                    // clears 2, 3 and 4. With 6 on, nothing is cleared, so any mix can be active.
                    if (mSelectData.getCharaAbility(6) == 0) {
                        mSelectData.setCharaAbility(2, 0)
                        mSelectData.setCharaAbility(3, 0)
                        mSelectData.setCharaAbility(4, 0)
                    }
                    messagebrk = getString(R.string.btn_ability_on)
                } else {
                    // Turning an ability off clears only that ability and never changes ability 6.
                    if (soundflg != 0) soundPool.play(cancel,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(5, 0)
                    messagebrk = getString(R.string.btn_ability_off)
                }
                messagebrk += " "
                messagebrk += getString(R.string.popup_ability5)
                messagebrk += "\n"
                messagebrk += "\n"
                messagebrk += getString(R.string.popup_explain5)
                messagetoast2.text = messagebrk
                toast4window.showAtLocation(Charalayout, Gravity.CENTER,0, 0)
                mAbilityTimer.start()
                setImageAbility()
            }
        }
        val Chara4: ImageView = findViewById(R.id.imgViewChara4)
        mLayout.mSetLayoutProperty(Chara4, LayoutDisplaySize.ViewParts.AdventureLyView)
        // Same rule for character 4: turning it on clears 2, 3 and 5 unless ability 6 is on.
        Chara4.setOnClickListener{
            if (mSelectData.checkDispCharacter(4) != 0) {
                var messagebrk = ""
                if (mSelectData.getCharaAbility(4) == 0) {
                    if (soundflg != 0) soundPool.play(check,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(4, 1)
                    if (mSelectData.getCharaAbility(6) == 0) {
                        mSelectData.setCharaAbility(2, 0)
                        mSelectData.setCharaAbility(3, 0)
                        mSelectData.setCharaAbility(5, 0)
                    }
                    messagebrk = getString(R.string.btn_ability_on)
                } else {
                    if (soundflg != 0) soundPool.play(cancel,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(4, 0)
                    messagebrk = getString(R.string.btn_ability_off)
                }
                messagebrk += " "
                messagebrk += getString(R.string.popup_ability4)
                messagebrk += "\n"
                messagebrk += "\n"
                messagebrk += getString(R.string.popup_explain4)
                messagetoast2.text = messagebrk
                toast4window.showAtLocation(Charalayout, Gravity.CENTER,0, 0)
                mAbilityTimer.start()
                setImageAbility()
            }
        }
        val Chara3: ImageView = findViewById(R.id.imgViewChara3)
        mLayout.mSetLayoutProperty(Chara3, LayoutDisplaySize.ViewParts.AdventureLyView)
        // Same rule for character 3: turning it on clears 2, 4 and 5 unless ability 6 is on.
        Chara3.setOnClickListener{
            if (mSelectData.checkDispCharacter(3) != 0) {
                var messagebrk = ""
                if (mSelectData.getCharaAbility(3) == 0) {
                    if (soundflg != 0) soundPool.play(check,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(3, 1)
                    if (mSelectData.getCharaAbility(6) == 0) {
                        mSelectData.setCharaAbility(2, 0)
                        mSelectData.setCharaAbility(4, 0)
                        mSelectData.setCharaAbility(5, 0)
                    }
                    messagebrk = getString(R.string.btn_ability_on)
                } else {
                    if (soundflg != 0) soundPool.play(cancel,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(3, 0)
                    messagebrk = getString(R.string.btn_ability_off)
                }
                messagebrk += " "
                messagebrk += getString(R.string.popup_ability3)
                messagebrk += "\n"
                messagebrk += "\n"
                messagebrk += getString(R.string.popup_explain3)
                messagetoast2.text = messagebrk
                toast4window.showAtLocation(Charalayout, Gravity.CENTER,0, 0)
                mAbilityTimer.start()
                setImageAbility()
            }
        }
        val Chara2: ImageView = findViewById(R.id.imgViewChara2)
        mLayout.mSetLayoutProperty(Chara2, LayoutDisplaySize.ViewParts.AdventureLyView)
        // Same rule for character 2: turning it on clears 3, 4 and 5 unless ability 6 is on. The
        // off branch clears only 2.
        Chara2.setOnClickListener{
            if (mSelectData.checkDispCharacter(2) != 0) {
                var messagebrk = ""
                if (mSelectData.getCharaAbility(2) == 0) {
                    if (soundflg != 0) soundPool.play(check,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(2, 1)
                    if (mSelectData.getCharaAbility(6) == 0) {
                        mSelectData.setCharaAbility(3, 0)
                        mSelectData.setCharaAbility(4, 0)
                        mSelectData.setCharaAbility(5, 0)
                    }
                    messagebrk = getString(R.string.btn_ability_on)
                } else {
                    if (soundflg != 0) soundPool.play(cancel,1.0f, 1.0f, 0, 0, 1.0f)
                    mSelectData.setCharaAbility(2, 0)
                    messagebrk = getString(R.string.btn_ability_off)
                }
                messagebrk += " "
                messagebrk += getString(R.string.popup_ability2)
                messagebrk += "\n"
                messagebrk += "\n"
                messagebrk += getString(R.string.popup_explain2)
                messagetoast2.text = messagebrk
                toast4window.showAtLocation(Charalayout, Gravity.CENTER,0, 0)
                mAbilityTimer.start()
                setImageAbility()
            }
        }
        // Paints the character strip once from the stored flags. The click handlers above call
        // this again after each toggle.
        setImageAbility()

        // Runs only when the intent asked for it. Both branches play the info sound first.
        if(mInterstitialVal != 0) {
            // The value returned by setAnswerCount picks the path: 1 asks for an in-app review,
            // and anything else loads an interstitial ad.
            if (mSelectData.setAnswerCount() == 1) {
                if (soundflg != 0) {
                    soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f)
                }
                // Uses the Play In-App Review API. The request is asynchronous, so the code below
                // keeps running before any review appears.
                val manager = ReviewManagerFactory.create(this)
                val request = manager.requestReviewFlow()
                // A failed request is ignored, and no review is shown.
                request.addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        val reviewInfo = task.result
                        val flow = manager.launchReviewFlow(this, reviewInfo)
                        flow.addOnCompleteListener { _ ->
                            // Nothing to do after the review flow
                        }
                    }
                }
                // Set right after the asynchronous request is made, so the buttons unlock without
                // waiting for the review outcome.
                btnlock = 0
            } else {
                if (soundflg != 0) {
                    soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f)
                }
                val extras = Bundle()
                // Passed to the AdMob adapter as a network extra that limits the maximum ad
                // content rating to G.
                extras.putString("max_ad_content_rating", "G")
                val adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
                // The load is asynchronous. Until one of the callbacks below runs, btnlock keeps
                // the value the extra gave it.
                InterstitialAd.load(
                    baseContext,
                    getString(R.string.admob_id_adunit_adventure),
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        // Unlocks the buttons so a failed load cannot leave the screen stuck.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            // Unlock the buttons on failure
                            btnlock = 0
                        }
                        // Stores the ad before showInterstitial reads the lateinit field. The
                        // full-screen callback is attached before show, so it is in place when the
                        // ad appears.
                        override fun onAdLoaded(ad: InterstitialAd) {
                            interstitialAd = ad
                            // btnlock is not cleared in this branch within this file. The callback
                            // is handed the activity, through which it can reach btnlock.
                            interstitialAd.fullScreenContentCallback = AdventureAdCallback(this@AdventureActivity)
                            showInterstitial()
                        }
                    }
                )
            }
        }
    }

    /**
     * Fills the shared step popup with the digit, questions and speed strings for index, then
     * centers the popup over the given step view. The v parameter is unused. The other seven
     * handleStep methods repeat this body exactly.
     */
    fun handleStep1Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step1: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step1, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 3 for step 2.
     */
    fun handleStep2Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step2: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step2, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 6 for step 3.
     */
    fun handleStep3Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step3: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step3, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 9 for step 4.
     */
    fun handleStep4Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step4: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step4, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 12 for step 5.
     */
    fun handleStep5Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step5: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step5, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 15 for step 6.
     */
    fun handleStep6Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step6: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step6, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 18 for step 7.
     */
    fun handleStep7Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step7: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step7, Gravity.CENTER,0, 0)
    }

    /**
     * Identical to handleStep1Click; onCreate passes index 21 for step 8.
     */
    fun handleStep8Click(index: Int, valuedigit: TextView, valuequestions: TextView, valuespeed: TextView, inputwindow: PopupWindow, step8: ImageView, v: View) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        valuedigit.text = mSelectData.getDigitAdventureString(index)
        valuequestions.text = mSelectData.getQuestionsAdventureString(index)
        valuespeed.text = mSelectData.getSpeedAdventureString(index)
        inputwindow.showAtLocation(step8, Gravity.CENTER,0, 0)
    }

    /**
     * Switches to mode 1 without any release check, stores the choice, and repaints the
     * background, the speed buttons, every step, the ability marker, step 10's visibility and the
     * Start label. It then starts a toast timer. The mode is stored before progress is re-read
     * because setViewStep reads the fresh fields.
     */
    fun handleMode1Click(
        mode: Int, background: ImageView, speedButton1: Button, speedButton2: Button, speedButton3: Button, speedButton4: Button,
        step1: ImageView, step2: ImageView, step3: ImageView, step4: ImageView, step5: ImageView, step6: ImageView,
        step7: ImageView, step8: ImageView, step9: ImageView, stepAbility: ImageView, step10: ImageView,
        startButton: Button, messagetoast: TextView, toastwindow: PopupWindow, v: View
    ) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        // The mode comes from the listener, which onCreate builds with 1 for this button.
        advmode = mode
        mSelectData.setAdventureMode(advmode)
        background.setImageResource(R.drawable.mountain1)
        speedButton1.setBackgroundResource(R.drawable.button_press)
        speedButton2.setBackgroundResource(R.drawable.button_default)
        // Buttons 3 and 4 are reset to the default look only when their modes are released, so a
        // locked mode keeps its disabled background.
        if (mSelectData.checkAdventureRelease(3) != 0) {
            speedButton3.setBackgroundResource(R.drawable.button_default)
        }
        if (mSelectData.checkAdventureRelease(4) != 0) {
            speedButton4.setBackgroundResource(R.drawable.button_default)
        }
        // The progress fields are re-read for the new mode before any setViewStep call; painting
        // first would show the previous mode's progress.
        advpos = mSelectData.getAdventurePos(advmode)
        advtop = mSelectData.checkAdventureTop(advmode)
        advcombo = mSelectData.getAdventureCombo(advmode)
        setViewStep(step1, 1)
        setViewStep(step2, 2)
        setViewStep(step3, 3)
        setViewStep(step4, 4)
        setViewStep(step5, 5)
        setViewStep(step6, 6)
        setViewStep(step7, 7)
        setViewStep(step8, 8)
        setViewStep(step9, 9)
        // Same character link as in onCreate: mode 1 checks character 2.
        if (mSelectData.checkDispCharacter(advmode+1) != 0) {
            stepAbility.setImageResource(R.drawable.ability_after)
        } else {
            stepAbility.setImageResource(R.drawable.ability_before)
        }
        // Step 10 is repainted only when released; otherwise it is hidden and its image is left as
        // it was.
        if (mSelectData.getAdventureRelease() != 0) {
            setViewStep(step10, 10)
            step10.visibility = View.VISIBLE
        } else step10.visibility = View.GONE
        if (advtop != 0) {
            startButton.text = getString(R.string.btn_startagain)
        } else {
            startButton.text = getString(R.string.btn_start)
        }
        // A fresh IntRef is created for each click, so each timer gets its own counter box. The
        // timer receives the message view, the popup and this button.
        AdventureMode1ToastTimer(Ref.IntRef(), messagetoast, this, toastwindow, speedButton1).start()
    }

    /**
     * Same flow as handleMode1Click for mode 2: mountain2 background, button 2 pressed, and the
     * ability marker tied to character 3.
     */
    fun handleMode2Click(
        mode: Int, background: ImageView, speedButton1: Button, speedButton2: Button, speedButton3: Button, speedButton4: Button,
        step1: ImageView, step2: ImageView, step3: ImageView, step4: ImageView, step5: ImageView, step6: ImageView,
        step7: ImageView, step8: ImageView, step9: ImageView, stepAbility: ImageView, step10: ImageView,
        startButton: Button, messagetoast: TextView, toastwindow: PopupWindow, v: View
    ) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        advmode = mode
        mSelectData.setAdventureMode(advmode)
        background.setImageResource(R.drawable.mountain2)
        speedButton1.setBackgroundResource(R.drawable.button_default)
        speedButton2.setBackgroundResource(R.drawable.button_press)
        if (mSelectData.checkAdventureRelease(3) != 0) {
            speedButton3.setBackgroundResource(R.drawable.button_default)
        }
        if (mSelectData.checkAdventureRelease(4) != 0) {
            speedButton4.setBackgroundResource(R.drawable.button_default)
        }
        advpos = mSelectData.getAdventurePos(advmode)
        advtop = mSelectData.checkAdventureTop(advmode)
        advcombo = mSelectData.getAdventureCombo(advmode)
        setViewStep(step1, 1)
        setViewStep(step2, 2)
        setViewStep(step3, 3)
        setViewStep(step4, 4)
        setViewStep(step5, 5)
        setViewStep(step6, 6)
        setViewStep(step7, 7)
        setViewStep(step8, 8)
        setViewStep(step9, 9)
        if (mSelectData.checkDispCharacter(advmode+1) != 0) {
            stepAbility.setImageResource(R.drawable.ability_after)
        } else {
            stepAbility.setImageResource(R.drawable.ability_before)
        }
        if (mSelectData.getAdventureRelease() != 0) {
            setViewStep(step10, 10)
            step10.visibility = View.VISIBLE
        } else step10.visibility = View.GONE
        if (advtop != 0) {
            startButton.text = getString(R.string.btn_startagain)
        } else {
            startButton.text = getString(R.string.btn_start)
        }
        // As in mode 1, each click starts its own timer with a new IntRef, anchored on button 2.
        AdventureMode2ToastTimer(Ref.IntRef(), messagetoast, this, toastwindow, speedButton2).start()
    }

    /**
     * Like handleMode2Click, but the whole switch runs only when mode 3 is released. On a locked
     * mode, only the sound plays and the timer starts, and advmode and the views stay unchanged.
     */
    fun handleMode3Click(
        mode: Int, background: ImageView, speedButton1: Button, speedButton2: Button, speedButton3: Button, speedButton4: Button,
        step1: ImageView, step2: ImageView, step3: ImageView, step4: ImageView, step5: ImageView, step6: ImageView,
        step7: ImageView, step8: ImageView, step9: ImageView, stepAbility: ImageView, step10: ImageView,
        startButton: Button, messagetoast: TextView, toastwindow: PopupWindow, v: View
    ) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        if (mSelectData.checkAdventureRelease(mode) != 0) {
            advmode = mode
            mSelectData.setAdventureMode(advmode)
            background.setImageResource(R.drawable.mountain3)
            speedButton1.setBackgroundResource(R.drawable.button_default)
            speedButton2.setBackgroundResource(R.drawable.button_default)
            speedButton3.setBackgroundResource(R.drawable.button_press)
            if (mSelectData.checkAdventureRelease(4) != 0) {
                speedButton4.setBackgroundResource(R.drawable.button_default)
            }
            advpos = mSelectData.getAdventurePos(advmode)
            advtop = mSelectData.checkAdventureTop(advmode)
            advcombo = mSelectData.getAdventureCombo(advmode)
            setViewStep(step1, 1)
            setViewStep(step2, 2)
            setViewStep(step3, 3)
            setViewStep(step4, 4)
            setViewStep(step5, 5)
            setViewStep(step6, 6)
            setViewStep(step7, 7)
            setViewStep(step8, 8)
            setViewStep(step9, 9)
            if (mSelectData.checkDispCharacter(advmode+1) != 0) {
                stepAbility.setImageResource(R.drawable.ability_after)
            } else {
                stepAbility.setImageResource(R.drawable.ability_before)
            }
            if (mSelectData.getAdventureRelease() != 0) {
                setViewStep(step10, 10)
                step10.visibility = View.VISIBLE
            } else step10.visibility = View.GONE
            if (advtop != 0) {
                startButton.text = getString(R.string.btn_startagain)
            } else {
                startButton.text = getString(R.string.btn_start)
            }
        }
        // Started whether or not the mode switch happened; this timer class takes the activity
        // before the message view.
        AdventureMode3ToastTimer(Ref.IntRef(), this, messagetoast, toastwindow, speedButton3).start()
    }

    /**
     * Mode 4 version with the same release gate as mode 3. Buttons 1 to 3 are all reset to default
     * unconditionally, including button 3 even when mode 3 is still locked.
     */
    fun handleMode4Click(
        mode: Int, background: ImageView, speedButton1: Button, speedButton2: Button, speedButton3: Button, speedButton4: Button,
        step1: ImageView, step2: ImageView, step3: ImageView, step4: ImageView, step5: ImageView, step6: ImageView,
        step7: ImageView, step8: ImageView, step9: ImageView, stepAbility: ImageView, step10: ImageView,
        startButton: Button, messagetoast: TextView, toastwindow: PopupWindow, v: View
    ) {
        if (soundflg != 0) { soundPool.play(info, 1.0f, 1.0f, 0, 0, 1.0f) }
        if (mSelectData.checkAdventureRelease(mode) != 0) {
            advmode = mode
            mSelectData.setAdventureMode(advmode)
            background.setImageResource(R.drawable.mountain4)
            speedButton1.setBackgroundResource(R.drawable.button_default)
            speedButton2.setBackgroundResource(R.drawable.button_default)
            speedButton3.setBackgroundResource(R.drawable.button_default)
            // No release check is needed for button 4's own look here, since this block runs only
            // when mode 4 is released.
            speedButton4.setBackgroundResource(R.drawable.button_press)
            advpos = mSelectData.getAdventurePos(advmode)
            advtop = mSelectData.checkAdventureTop(advmode)
            advcombo = mSelectData.getAdventureCombo(advmode)
            setViewStep(step1, 1)
            setViewStep(step2, 2)
            setViewStep(step3, 3)
            setViewStep(step4, 4)
            setViewStep(step5, 5)
            setViewStep(step6, 6)
            setViewStep(step7, 7)
            setViewStep(step8, 8)
            setViewStep(step9, 9)
            if (mSelectData.checkDispCharacter(advmode+1) != 0) {
                stepAbility.setImageResource(R.drawable.ability_after)
            } else {
                stepAbility.setImageResource(R.drawable.ability_before)
            }
            if (mSelectData.getAdventureRelease() != 0) {
                setViewStep(step10, 10)
                step10.visibility = View.VISIBLE
            } else step10.visibility = View.GONE
            if (advtop != 0) {
                startButton.text = getString(R.string.btn_startagain)
            } else {
                startButton.text = getString(R.string.btn_start)
            }
        }
        // Runs even when mode 4 is locked, with a fresh IntRef and button 4 as its anchor.
        AdventureToastTimer(Ref.IntRef(), this, messagetoast, toastwindow, speedButton4).start()
    }

    /**
     * Releasing the pool frees its loaded samples. Any later play call on it is no longer valid.
     */
    override fun onDestroy(){
        super.onDestroy()
        soundPool.release()
    }

    /**
     * Assumes onAdLoaded has already set interstitialAd; it is called only from there in this
     * file.
     */
    fun showInterstitial() {
        interstitialAd.show(this@AdventureActivity)
    }

    /**
     * Picks the image for step marker step (1 to 10) from advtop, advpos and advcombo. When the
     * top is reached, every step shows step1, and step 10 shows step2. Otherwise, with base =
     * 3(step-1), positions below base show step0, positions base to base+2 show step0_k_c (where k
     * = advpos-base+1 and c = advcombo), and higher positions show step1. For example, advpos 13
     * with combo 1 gives step1 on steps 1 to 4, step0_2_1 on step 5, and step0 on steps 6 to 9.
     */
    fun setViewStep(imgv : ImageView, step : Int){
        when(step) {
            // Step 1 has base 0, so it has no step0 case and its first branch starts at position
            // 0.
            1 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    1 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    2 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            // Step 2 has base 3: positions 0 to 2 are not reached yet, 3 to 5 are current, and 6
            // or more are passed.
            2 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2 -> imgv.setImageResource(R.drawable.step0)
                    3 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    4 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    5 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            // Step 3 has base 6. The same three-way split holds for steps 4 to 9, with bases 9,
            // 12, 15, 18, 21 and 24.
            3 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5 -> imgv.setImageResource(R.drawable.step0)
                    6 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    7 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    8 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            4 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8 -> imgv.setImageResource(R.drawable.step0)
                    9 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    10 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    11 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            5 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8,9,10,11 -> imgv.setImageResource(R.drawable.step0)
                    12 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    13 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    14 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            6 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14 -> imgv.setImageResource(R.drawable.step0)
                    15 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    16 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    17 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            7 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17 -> imgv.setImageResource(R.drawable.step0)
                    18 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    19 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    20 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            8 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20 -> imgv.setImageResource(R.drawable.step0)
                    21 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    22 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    23 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            // Step 9 has base 24. Any position from 27 up shows it as passed.
            9 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step1)
                    return
                }
                when (advpos) {
                    0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23 -> imgv.setImageResource(R.drawable.step0)
                    24 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    25 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    26 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                    else -> imgv.setImageResource(R.drawable.step1)
                }
            }
            // Step 10 has base 27 and no else branch. A position above 29 or a combo outside 0 to
            // 2 leaves the image as it was, and a reached top shows step2 instead of step1.
            10 -> {
                if (advtop != 0) {
                    imgv.setImageResource(R.drawable.step2)
                    return
                }
                when (advpos) {
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26 -> imgv.setImageResource(R.drawable.step0)

                    27 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_1_0)
                        1 -> imgv.setImageResource(R.drawable.step0_1_1)
                        2 -> imgv.setImageResource(R.drawable.step0_1_2)
                    }
                    28 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_2_0)
                        1 -> imgv.setImageResource(R.drawable.step0_2_1)
                        2 -> imgv.setImageResource(R.drawable.step0_2_2)
                    }
                    29 -> when (advcombo) {
                        0 -> imgv.setImageResource(R.drawable.step0_3_0)
                        1 -> imgv.setImageResource(R.drawable.step0_3_1)
                        2 -> imgv.setImageResource(R.drawable.step0_3_2)
                    }
                }
            }
        }
    }

    /**
     * Repaints characters 2 to 6. It looks each view up again by id, so it can be called from any
     * click handler. For each character, the background shows whether its ability flag is set, and
     * the image shows the character once it is displayable, or a silhouette before that.
     */
    fun setImageAbility() {
        //Chara2
        val arChara2 : ImageView = findViewById(R.id.imgViewChara2)
        // An ability value of 0 gives a transparent background; any other value draws the
        // highlight background.
        if (mSelectData.getCharaAbility(2) == 0)
            arChara2.setBackgroundResource(R.color.colorTransparent)
        else arChara2.setBackgroundResource(R.drawable.character_background)
        // The unlock check is independent of the ability flag, so a character can be highlighted
        // while still showing its silhouette if the stored flags allow it.
        if (mSelectData.checkDispCharacter(2) != 0) {
            arChara2.setImageResource(R.drawable.character2)
        } else {
            arChara2.setImageResource(R.drawable.silhouette)
        }
        //Chara3
        val arChara3 : ImageView = findViewById(R.id.imgViewChara3)
        if (mSelectData.getCharaAbility(3) == 0)
            arChara3.setBackgroundResource(R.color.colorTransparent)
        else arChara3.setBackgroundResource(R.drawable.character_background)
        if (mSelectData.checkDispCharacter(3) != 0) {
            arChara3.setImageResource(R.drawable.character3)
        } else {
            arChara3.setImageResource(R.drawable.silhouette)
        }
        //Chara4
        val arChara4 : ImageView = findViewById(R.id.imgViewChara4)
        if (mSelectData.getCharaAbility(4) == 0)
            arChara4.setBackgroundResource(R.color.colorTransparent)
        else arChara4.setBackgroundResource(R.drawable.character_background)
        if (mSelectData.checkDispCharacter(4) != 0) {
            arChara4.setImageResource(R.drawable.character4)
        } else {
            arChara4.setImageResource(R.drawable.silhouette)
        }
        //Chara5
        val arChara5 : ImageView = findViewById(R.id.imgViewChara5)
        if (mSelectData.getCharaAbility(5) == 0)
            arChara5.setBackgroundResource(R.color.colorTransparent)
        else arChara5.setBackgroundResource(R.drawable.character_background)
        if (mSelectData.checkDispCharacter(5) != 0) {
            arChara5.setImageResource(R.drawable.character5)
        } else {
            arChara5.setImageResource(R.drawable.silhouette)
        }
        //Chara6
        val arChara6 : ImageView = findViewById(R.id.imgViewChara6)
        // Character 6 follows the same pattern; its flag is also the one that lets abilities 2 to
        // 5 combine.
        if (mSelectData.getCharaAbility(6) == 0)
            arChara6.setBackgroundResource(R.color.colorTransparent)
        else arChara6.setBackgroundResource(R.drawable.character_background)
        if (mSelectData.checkDispCharacter(6) != 0) {
            arChara6.setImageResource(R.drawable.character6)
        } else {
            arChara6.setImageResource(R.drawable.silhouette)
        }
    }

}      // class Adventure Activity End
